/*
 * Lists signing applications in a pull-to-refresh list paged by LoadDataHelper, with this fragment
 * as its page source through requestData. Accepting or refusing calls handleSignApply with code 9
 * or 3, plus the application's familys field, user id, account id and doctor id. Either reply,
 * with or without data, resets the pager and reloads the whole list rather than editing a row.
 * Tapping an avatar opens the patient's personal center by base patient id. Views are found in
 * onViewCreated, which Android runs before onActivityCreated builds the adapter and helper.
 */
package com.melnovex.app.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.melnovex.app.im.R;
import com.melnovex.app.im.activity.PatientPersonalCenterActivity;
import com.melnovex.app.im.adapter.ApplyNoticeAdapter;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.Sign;
import com.melnovex.doctor.lib.base.server.Server;
import com.pelveto.lib.base.RxLifeFragment;
import com.pelveto.lib.loadhelper.IListDataRequestEngine;
import com.pelveto.lib.loadhelper.LoadDataHelper;
import com.pelveto.pulllayout.SimplePullLayout;

public class SignApplyListFragment extends RxLifeFragment implements ApplyNoticeAdapter.OperateListener, ApplyNoticeAdapter.OnAvatarClickListener, IListDataRequestEngine {
    RecyclerView recyclerView;
    private SimplePullLayout mRefreshLayout;
    private LoadDataHelper<Sign> mLoadDataHelper;

    @Override
    protected int layout() {
        return R.layout.recyclerview_lin_with_pull;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshLayout = view.findViewById(R.id.pull_layout);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(Utils.createItemDecoration(getContext()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This fragment keeps no field for the adapter; its listeners route row buttons back to
        // onAccept, onRefuse and onAvatarClick.
        ApplyNoticeAdapter adapter = new ApplyNoticeAdapter();
        adapter.setOperateListener(this);
        adapter.setOnAvatarClickListener(this);
        recyclerView.setAdapter(adapter);
        // The helper is given the RecyclerView's parent, the adapter and this fragment as the
        // engine whose requestData loads each page.
        mLoadDataHelper = new LoadDataHelper<>(getContext(), (ViewGroup) recyclerView.getParent(), adapter, this);
        mLoadDataHelper.attachBasePullLayout(mRefreshLayout);
        // Posted after the helper is attached, since requestData passes mLoadDataHelper to its
        // subscriber and the field is null until the line above runs.
        mRefreshLayout.postRefresh();
    }

    public static SignApplyListFragment newInstance() {
        return new SignApplyListFragment();
    }

    @Override
    public void onAccept(final Sign sign) {
        subscribe(Server.service().handleSignApply(sign.familys, 9, Utils.getUserId(), sign.getAccountId(), Utils.getDoctorId())
                .subscribe(new RespSubscriber<Object>(this) {
                    @Override
                    protected void onSuccess(Object data) {
                        // The pager is reset and then a refresh is posted, so the handled
                        // application shows up through a full reload rather than a change to the
                        // tapped row.
                        mLoadDataHelper.resetPager();
                        mRefreshLayout.postRefresh();
                    }

                    @Override
                    protected void onDataNull() {
                        // A reply without data is treated like a success, so the list reloads
                        // either way.
                        mLoadDataHelper.resetPager();
                        mRefreshLayout.postRefresh();
                    }
                }));
    }

    @Override
    public void onRefuse(Sign sign) {
        subscribe(Server.service().handleSignApply(sign.familys, 3, Utils.getUserId(), sign.getAccountId(), Utils.getDoctorId())
                .subscribe(new RespSubscriber<Object>(this) {
                    @Override
                    protected void onSuccess(Object data) {
                        mLoadDataHelper.resetPager();
                        mRefreshLayout.postRefresh();
                    }

                    @Override
                    protected void onDataNull() {
                        // After refusing too, the list reloads whether or not the reply carries data.
                        mLoadDataHelper.resetPager();
                        mRefreshLayout.postRefresh();
                    }
                }));
    }

    @Override
    public void onAvatarClick(Sign sign) {
        // Uses the base patient id, not the account id that accept and refuse send to the server.
        startActivity(new Intent(activity(), PatientPersonalCenterActivity.class).putExtra("value", sign.getBasePatientId()));
    }

    @Override
    public void requestData(int page, int pageSize) {
        // Requests one page of sign applications for the current doctor, and the subscriber also
        // holds mLoadDataHelper.
        subscribe(Server.service().signManage(Utils.getDoctorId(), page, pageSize)
                .subscribe(new RespSubscriber2<Object, Sign>(this, mLoadDataHelper)));
    }
}
