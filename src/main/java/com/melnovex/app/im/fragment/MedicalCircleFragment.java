/*
 * Shows a searchable, paged patient list with a header holding a total count, for either the
 * "mine" style or any other style passed in the arguments. onViewCreated builds the views, adapter
 * and LoadDataHelper. onActivityCreated then fixes patientType and wires row clicks. onStart posts
 * a refresh, so patientType is already set before the first request. requestData sends the page,
 * doctor id, patientType and current search word, updates the count label and narrows the reply to
 * its patient list.
 */
package com.melnovex.app.im.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.melnovex.app.im.R;
import com.melnovex.app.im.activity.PatientPersonalCenterActivity;
import com.melnovex.app.im.adapter.PatientAdapter;
import com.melnovex.doctor.lib.base.OnItemClickListener;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.MyPatient;
import com.melnovex.doctor.lib.base.bean.resp.MyPatientResp;
import com.melnovex.doctor.lib.base.server.Server;
import com.pelveto.lib.base.RxLifeFragment;
import com.pelveto.lib.base.widget.DLEditText;
import com.pelveto.lib.loadhelper.IListDataRequestEngine;
import com.pelveto.lib.loadhelper.LoadDataHelper;
import com.pelveto.pulllayout.SimplePullLayout;

import java.util.List;

import retrofit2.Resp;

import rx.functions.Func1;

public class MedicalCircleFragment extends RxLifeFragment implements IListDataRequestEngine, TextView.OnEditorActionListener {
    RecyclerView recyclerView;
    SimplePullLayout mPullLayout;
    TextView tvName;
    private LoadDataHelper<MyPatient> mLoadDataHelper;
    private DLEditText mEditDlSearch;
    private PatientAdapter mAdapter;

    /**
     * Set once in onActivityCreated: "1" when the style argument equals "mine", and "2" for any
     * other value, including a null one from a missing key.
     */
    private String patientType;//1 我的患者  2 关注患者

    protected int layout() {
        return R.layout.lay_search_patient;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEditDlSearch = view.findViewById(R.id.edit_dl_search);
        tvName = view.findViewById(R.id.tv_name);
        recyclerView = view.findViewById(R.id.recyclerView);
        mPullLayout = view.findViewById(R.id.pull_layout);
        recyclerView.addItemDecoration(Utils.createItemDecoration(getContext()));
        mAdapter = new PatientAdapter();
        recyclerView.setAdapter(mAdapter);
        mLoadDataHelper = new LoadDataHelper<>(getContext(), (ViewGroup) recyclerView.getParent(), mAdapter, this);
        mLoadDataHelper.attachBasePullLayout(mPullLayout);
        mEditDlSearch.setOnEditorActionListener(this);
        mEditDlSearch.setHint("搜索患者");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen reloads the list using the current
        // search word.
        mPullLayout.postRefresh();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String style = getArguments().getString("style");
        if ("mine".equals(style)) {
            patientType = "1";
        } else {
            patientType = "2";
        }
        mAdapter.setOnItemClickListener(new OnItemClickListener<MyPatient>() {
            @Override
            public void onItemClick(MyPatient myPatient, int position) {
                // Opens the tapped patient's personal center with the patient id under the extra
                // key "value".
                startActivity(new Intent(getActivity(), PatientPersonalCenterActivity.class).putExtra("value", myPatient.getPatientId()));
            }
        });
    }

    /**
     * Stays null until the first editor action, so the first load sends no search word. After that
     * it keeps whatever text was in the box when the last editor action fired.
     */
    private String mWord;

    @Override
    public void requestData(int page, int pageSize) {
        subscribe(Server.service().getPatient(page, pageSize, Utils.getDoctorId(), patientType, mWord)
                .map(new Func1<Resp<MyPatientResp>, Resp<List<MyPatient>>>() {
                    @Override
                    public Resp<List<MyPatient>> call(final Resp<MyPatientResp> resp) {
                        // The header is set through runOnUiThread, so the view is touched on the
                        // main thread whatever thread runs this mapping. For type "1" and count
                        // "12" it shows the patient-total label with "（12）", and a reply without
                        // data shows "（0）".
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (resp.data != null) {
                                    String count = resp.data.getCount();
                                    if ("1".equals(patientType)) {
                                        tvName.setText("患者总数：（" + count + "）");
                                    } else {
                                        tvName.setText("关注总数：（" + count + "）");
                                    }
                                } else {
                                    if ("1".equals(patientType)) {
                                        tvName.setText("患者总数：（0）");
                                    } else {
                                        tvName.setText("关注总数：（0）");
                                    }
                                }

                            }

                        });

                        // Keeps the code and message and swaps the data for the getFamousDocList
                        // list, or null when the body had no data, so the subscriber receives a
                        // plain list of MyPatient.
                        return new Resp<>(resp.code, resp.message, resp.data == null ? null : resp.data.getFamousDocList());
                    }
                })
                .subscribe(new RespSubscriber2<List<MyPatient>, MyPatient>(this, mLoadDataHelper)));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // The word is stored before the check. An ignored action with an empty box therefore still
        // leaves mWord empty for the next refresh.
        mWord = v.getText().toString();

        // For example, text "li" with the search action hides the keyboard, resets the pager,
        // posts a refresh and returns true to consume the action. Any other action, or empty text,
        // returns false and reloads nothing.
        boolean isEnter = !TextUtils.isEmpty(mWord) && actionId == EditorInfo.IME_ACTION_SEARCH;
        if (isEnter) {
            activity().hideSoftInput();
            mLoadDataHelper.resetPager();
            mPullLayout.postRefresh();
        }
        return isEnter;
    }
}
