/*
 * Shows one patient's profile: onCreate reads the "value" extra, asks the server for that patient,
 * and setUpView fills the avatar, name, age, sex, contact rows, service page and family list once
 * the reply arrives. The reply is kept in patient, which call, sendMsg and the archives click read
 * later, so those actions do anything useful only after a successful load. The operate area's
 * visibility, the message button's listener and the archives listener are all set inside
 * setUpView, not at creation time.
 */
package com.melnovex.app.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melnovex.app.im.R;
import com.melnovex.app.im.adapter.FamilyAdapter;
import com.melnovex.doctor.lib.base.IMUtils;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.NewArchives;
import com.melnovex.doctor.lib.base.bean.entity.PatientInPersonalCenter;
import com.melnovex.doctor.lib.base.server.Server;
import com.pelveto.lib.base.RxLifeActivity;
import com.pelveto.lib.base.widget.ActionView;
import com.pelveto.lib.base.widget.HeadBar;
import com.pelveto.lib.utils.IntentUtils;

public class PatientPersonalCenterActivity extends RxLifeActivity {


    ActionView actionArchives;
    TextView actionService;
    ActionView actionLocation;
    ActionView actionIdCard;
    ActionView actionMobile;
    TextView tvAge;
    CheckBox cbSex;
    TextView tvName;
    SimpleDraweeView draweeView;
    RecyclerView recyclerView;
    HeadBar headBar;
    private Button mBtSendMsg;
    private LinearLayout mOperate;
    /**
     * Set only by a successful, non-null server reply and null until then, which is why call and
     * sendMsg check it first.
     */
    private PatientInPersonalCenter patient;

    /**
     * Pairs with initHeadBar, which adds the status bar height as a top margin to the head bar.
     */
    @Override
    protected boolean translucentStatusBar() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_info);

        // Views must be looked up before initHeadBar runs and before the query reply reaches
        // setUpView, which uses every field found here.
        findView();
        initHeadBar();
        // This extra is the patient key sent to queryPatient; SearchPatientsActivity fills it with
        // a resident's base patient id.
        final String value = getIntent().getStringExtra("value");

        Server.service().queryPatient(value)
                .subscribe(new RespSubscriber<PatientInPersonalCenter>(this) {
                    @Override
                    protected void onSuccess(final PatientInPersonalCenter data) {
                        setUpView(data);
                    }
                });
    }

    private void setUpView(final PatientInPersonalCenter data) {
        // A null reply leaves the operate area untouched and attaches no listeners.
        if(data!=null) {
            patient = data;
            Utils.setAvatar(draweeView, data.getAvatarUrl());
            Utils.setText(tvName, data.getName());
            // An age of 0 is passed as the condition next to the alternative text, so a zero age
            // is handled apart from a real age such as 34.
            Utils.setText(tvAge, data.getAge() + "岁", "未知年龄", data.getAge() == 0);
            Utils.setSex(cbSex, data.getSex());
            Utils.setTextWithMethod(actionMobile, data.getTelephone(), "setRightHintText");
            Utils.setTextWithMethod(actionIdCard, data.getIdNo(), "setRightHintText");
            Utils.setTextWithMethod(actionLocation, data.getAddress(), "setRightHintText");
            Utils.setText(actionService, data.getServicePage());
            mOperate.setVisibility(View.VISIBLE);
            // isEmpty treats both null and an empty string as no IM number, so the button is
            // hidden and never gets a listener; otherwise a click starts the conversation through
            // sendMsg.
            if (TextUtils.isEmpty(patient.getIm_no())) {
                mBtSendMsg.setVisibility(View.GONE);
            } else {
                mBtSendMsg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // sendMsg ignores its view argument, so null is enough here.
                        sendMsg(null);
                    }
                });
            }
            // The cast assumes the layout gave the list a LinearLayoutManager. With horizontal
            // orientation and reverse layout, the first family entry sits at the right end and
            // later ones extend leftward.
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            manager.setReverseLayout(true);
            recyclerView.setAdapter(new FamilyAdapter(data.getFmSignList()));

            actionArchives.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built at tap time from the stored patient, which here is the same object as
                    // data.
                    NewArchives archives = new NewArchives(patient.getIdNo(), patient.getId(), patient.getSex(), patient.getAddress(), patient.getName(),
                            patient.getAge(), patient.getFmImportantPersonLabel(), patient.getAvatarUrl(), patient.getTelephone());
                    // The archives screen belongs to another module, so it is started by class name
                    final Intent intent = new Intent();
                    intent.setClassName(getBaseContext(), "com.melnovex.app.am.activity.PersonArchivesDetailsActivity");
                    // The service page text travels as its own extra, apart from the archives
                    // object.
                    intent.putExtra("servicepage", data.getServicePage()).putExtra("newArchives", archives);
                    startActivity(intent);
                }
            });
        }
    }

    private void findView() {
        headBar = findViewById(R.id.headBar);
        recyclerView = findViewById(R.id.recyclerView);

        actionArchives = findViewById(R.id.action_archives);
        actionService = findViewById(R.id.action_service);
        actionLocation = findViewById(R.id.action_location);
        actionIdCard = findViewById(R.id.action_id_card);
        actionMobile = findViewById(R.id.action_mobile);
        tvAge = findViewById(R.id.tv_age);
        cbSex = findViewById(R.id.cb_sex);
        tvName = findViewById(R.id.tv_name);
        draweeView = findViewById(R.id.draweeView);
        mBtSendMsg = findView(R.id.bt_send_msg);
        mOperate = findView(R.id.ll_operate);
    }

    private void initHeadBar() {
        // The top margin equal to the status bar height pushes the head bar below the status bar
        // area.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findView(R.id.headBar).getLayoutParams();
        params.topMargin = getStatusBarHeight();
    }


    public void call(View view) {

        // Before the query succeeds there is nothing to dial, so a toast asks the user to reopen
        // the screen.
        if(patient==null){
            showShortToast("没有获取到患者信息,请重新打开页面");
            return;
        }
        // Only a null number gets the no-phone toast; any non-null value, an empty one included,
        // goes to the dialer helper.
        if(patient.getTelephone()!=null){
            IntentUtils.toCallActivity(this, patient.getTelephone());
        }else {
            showShortToast("该患者没有电话号码");
        }


    }

    public void sendMsg(View view) {
        // Does nothing until the patient is loaded; the button that calls this is only wired when
        // an IM number exists.
        if (patient != null) {
            IMUtils.makeConversation(this, patient.getIm_no(), patient.getName(), patient.getAvatarUrl(), false);
        }
    }

}
