/*
 * Lists the doctor's appointment requests in a pull-to-refresh list paged through LoadDataHelper,
 * with this fragment as its page source through requestData. Accepting or refusing a row sends
 * handleOrder with code 9 or 3. On reply, only that row's state changes in place, to "2" or "3",
 * without reloading the list. Tapping an avatar opens the patient's personal center. Views are
 * found in onViewCreated, which Android calls before onActivityCreated, so the adapter and helper
 * are built only after both views exist.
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
import com.melnovex.app.im.adapter.AppointmentListAdapter;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.Appointment;
import com.melnovex.doctor.lib.base.server.Server;
import com.pelveto.lib.base.RxLifeFragment;
import com.pelveto.lib.loadhelper.IListDataRequestEngine;
import com.pelveto.lib.loadhelper.LoadDataHelper;
import com.pelveto.pulllayout.SimplePullLayout;

public class AppointmentListFragment extends RxLifeFragment implements AppointmentListAdapter.OperateListener, AppointmentListAdapter.OnAvatarClickListener, IListDataRequestEngine {
    RecyclerView recyclerView;
    private SimplePullLayout mRefreshLayout;
    private AppointmentListAdapter mAdapter;
    private LoadDataHelper<Appointment> mLoadDataHelper;

    protected int layout() {
        return R.layout.recyclerview_lin_with_pull;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both listeners point back at this fragment, so button presses on a row land in onAccept,
        // onRefuse and onAvatarClick.
        mAdapter = new AppointmentListAdapter();
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOperateListener(this);
        mAdapter.setOnAvatarClickListener(this);
        // The helper is given the RecyclerView's parent, the adapter and this fragment as the
        // engine whose requestData fetches each page.
        mLoadDataHelper = new LoadDataHelper<>(getContext(), (ViewGroup) recyclerView.getParent(), mAdapter, this);
        mLoadDataHelper.attachBasePullLayout(mRefreshLayout);
        // Posted only after the helper is built and attached, because requestData hands
        // mLoadDataHelper to its subscriber.
        mRefreshLayout.postRefresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(Utils.createItemDecoration(getContext()));
        mRefreshLayout = view.findViewById(R.id.pull_layout);
    }

    public static AppointmentListFragment newInstance() {
        return new AppointmentListFragment();
    }

    @Override
    public void onAccept(final Appointment ap,final int position) {
        // The position is the one passed in when the row was pressed, and the reply updates that
        // index of the adapter's current data list.
        subscribe(Server.service().handleOrder(ap.getId(), ap.getPatientId(), Utils.getDoctorId(), 9)
                .subscribe(new RespSubscriber<Object>(this) {
                    @Override
                    protected void onSuccess(Object data) {
                        onDataNull();
                    }

                    // The row changes whether or not the reply carries data.
                    @Override
                    protected void onDataNull() {
                        mAdapter.getData().get(position).setState("2");
                        mAdapter.notifyItemChanged(position);
                    }
                }));
    }

    @Override
    public void onRefuse(Appointment ap,final int position) {
        subscribe(Server.service().handleOrder(ap.getId(), ap.getPatientId(), Utils.getDoctorId(), 3)
                .subscribe(new RespSubscriber<Object>(this) {
                    @Override
                    protected void onSuccess(Object data) {
                        onDataNull();
                    }

                    @Override
                    protected void onDataNull() {
                        mAdapter.getData().get(position).setState("3");
                        mAdapter.notifyItemChanged(position);
                    }
                }));
    }

    @Override
    public void onAvatarClick(Appointment ap) {
        // The patient id travels under the extra key "value", the same key the other fragments
        // here use when opening PatientPersonalCenterActivity.
        startActivity(new Intent(activity(), PatientPersonalCenterActivity.class).putExtra("value", ap.getPatientId()));
    }

    @Override
    public void requestData(int page, int pageSize) {
        // The page and pageSize come from the helper, and the reply goes to a subscriber that also
        // holds mLoadDataHelper.
        subscribe(Server.service().orderApply(Utils.getDoctorId(), page, pageSize)
                .subscribe(new RespSubscriber2<Object, Appointment>(this, mLoadDataHelper)));
    }
}
