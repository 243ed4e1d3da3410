/*
 * Hosts the chat screen for one peer, whose id comes from the "userId" extra. It builds a chat
 * fragment from the logged-in doctor's profile and adds an evaluate menu entry for some peers. It
 * also sends clicks on four custom message kinds to screens in other modules, named by class name.
 * The fragment field is set in onCreate and is then used by menu registration, back presses and
 * permission results, so registerExtendMenuItem must run after it is assigned. onNewIntent keeps a
 * single chat screen, restarting it when a different peer is requested.
 */
package com.melnovex.app.im.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.message.ActivityTextMessage;
import com.hyphenate.easeui.message.BloodTextMessage;
import com.hyphenate.easeui.message.IMessageType;
import com.hyphenate.easeui.message.IMessageTypeImpl;
import com.hyphenate.easeui.message.ImageMessage;
import com.hyphenate.easeui.message.SDTextMessage;
import com.hyphenate.easeui.model.ExtendMenuItem;
import com.hyphenate.easeui.model.User;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.MessageContainerView;
import com.hyphenate.exceptions.HyphenateException;
import com.melnovex.app.im.R;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.DoctorInLogin;
import com.litesuits.orm.DBEngine;
import com.pelveto.lib.base.BaseActivity;

import org.json.JSONObject;

public class ChatActivity extends BaseActivity {
    private EaseChatFragment chatFragment;
    private String toChatUsername;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        toChatUsername = getIntent().getStringExtra("userId");
        // Without a peer id no fragment is created: the toast is shown and the activity closes at
        // once.
        if (TextUtils.isEmpty(toChatUsername)) {
            showShortToast("聊天帐号异常，请联系客服");
            finish();
            return;
        } else {
            DoctorInLogin doctor = Utils.getLoginDoctor2();
            // The same doctor profile supplies the sender identity twice, once as a User and once
            // as separate name, id, IM number and avatar arguments.
            User user = new User(doctor.getImNo(), doctor.getCustom_name(), doctor.getHead_image(), true);
            chatFragment = EaseChatFragment.newInstance(getIntent().getExtras(), user,
                    doctor.getCustom_name(), doctor.getUserId(), doctor.getImNo(), doctor.getHead_image(), true);
        }

        // The listener and menu entries are attached before the fragment is committed, while
        // chatFragment is already assigned.
        registerExtendMenuItem();

        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }


    private void registerExtendMenuItem() {
        chatFragment.setMessageClickListener(new MessageClickListener());
        // chatType defaults to 1 when the extra is absent, so an intent carrying only a userId is
        // treated as type 1 and may get the evaluate entry.
        int chatType = getIntent().getIntExtra("chatType", 1);
        if (chatType == 1) {
            // The chat username is used as the primary key, so the entry depends on the peer
            // already being saved in the local database.
            User user = DBEngine.db().queryById(toChatUsername, User.class);
            if (user != null && !user.isDoctor()) {
                // The evaluate menu entry is offered only when the peer is stored and not a doctor.
                chatFragment.registerExtendMenuItem(new ExtendMenuItem("评价", 3, R.drawable.pingjia_gray,
                        new EaseChatExtendMenu.EaseChatExtendMenuItemClickListener() {
                            @Override
                            public void onClick(int itemId, View view) {
                                // The evaluation request is marked by message attributes rather
                                // than by the body text, and it carries the current doctor's id.
                                EMMessage message = EMMessage.createTxtSendMessage("[评价信息]", toChatUsername);
                                message.setAttribute("em_at_evaluate", true);
                                message.setAttribute("doctorId", Utils.getDoctorId());
                                chatFragment.sendMessage(message);
                            }
                        }));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 保证只有一个聊天页面
        setIntent(intent);
        // setIntent has already replaced the stored intent, so this compares the current peer with
        // the newly requested one. The same peer keeps this screen; a different one closes it and
        // starts a fresh instance with the new intent.
        if (toChatUsername.equals(getIntent().getStringExtra("userId"))) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling is handed entirely to the fragment, and super is not called here.
        chatFragment.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded so the fragment receives them as well as the activity.
        chatFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Dispatches clicks on the four custom message kinds to the handlers below; handle returns
     * false for any other kind.
     */
    private class MessageClickListener extends IMessageTypeImpl.OnMessageClickListener {

        @Override
        protected void onClick(IMessageType type, MessageContainerView view, EMMessage message) {
            if (type instanceof SDTextMessage) {  //疾病查询
                onSDMsgClick(message);
            } else if (type instanceof BloodTextMessage) {  //检测历史
                onBloodMsgClick(message);
            } else if (type instanceof ActivityTextMessage) { //活动
                onActivityMsgClick(message);
            } else if (type instanceof ImageMessage) {
                onImageMsgClick(message);
            }

        }

        @Override
        protected boolean handle(EMMessage message, IMessageType type) {
            // Returns true for exactly the four types that onClick dispatches on.
            return type instanceof SDTextMessage
                    || type instanceof BloodTextMessage
                    || type instanceof ImageMessage
                    || type instanceof ActivityTextMessage;
        }
    }

    private void onActivityMsgClick(EMMessage message) {
        try {
            // optString yields an empty string for a missing key, so the detail screen still
            // opens, with empty ids. Only a HyphenateException from reading the attribute is
            // caught, and nothing is started then.
            JSONObject attr = message.getJSONObjectAttribute("activityInfo");
            Intent intent = new Intent();
            intent.setClassName(getBaseContext(), "com.selvolia.health.app.circle.activity.EventDetailActivity");
            intent.putExtra("eventId", attr.optString("eventId"));
            intent.putExtra("circleId", attr.optString("medicalCircleId"));
            startActivity(intent);
        } catch (HyphenateException e) {
            e.printStackTrace();
        }

    }

    private void onImageMsgClick(EMMessage message) {
        // The cast relies on this being called only for ImageMessage types. The local path, remote
        // URL and secret are passed together to the viewer.
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        Intent intent = new Intent();
        intent.setClassName(getBaseContext(), "com.melnovex.app.cdat.ImageActivity");
        intent.putExtra("local_path", body.getLocalUrl());
        intent.putExtra("url", body.getRemoteUrl());
        intent.putExtra("secret", body.getSecret());
        intent.putExtra("from_ease", true);
        startActivity(intent);
    }

    private void onBloodMsgClick(EMMessage message) {
        // The em_at_blood_pressure flag, false by default, picks the screen. True opens blood
        // pressure history over the range time1 to time2; otherwise blood sugar history opens for
        // the single date time1.
        if (message.getBooleanAttribute("em_at_blood_pressure", false)) {
            try {
                JSONObject object = message.getJSONObjectAttribute("bloodParams");
                Intent intent = new Intent();
                intent.setClassName(getBaseContext(), "com.melnovex.doctor.app.patient.history.activity.BloodPressureHistoryActivity");
                // getString throws if any key is missing, and the broad catch then skips the
                // launch, so no screen opens with partial extras.
                startActivity(intent.putExtra("startDate", object.getString("time1")).putExtra("endDate",
                        object.getString("time2")).putExtra("patientId", object.getString("patientId")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject object = message.getJSONObjectAttribute("bloodParams");
                Intent intent = new Intent();
                intent.setClassName(getBaseContext(), "com.melnovex.doctor.app.patient.history.activity.BloodSugarHistoryActivity");
                startActivity(intent.putExtra("date", object.getString("time1")).putExtra("patientId", object.getString("patientId")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onSDMsgClick(EMMessage message) {
        try {
            // symptom, gender and group are each forwarded only when present, and group travels
            // under the key rq. For example, {"symptom":"x","group":"y"} yields resultSymptom and
            // rq but no gender.
            JSONObject fuzhen = message.getJSONObjectAttribute("fuzhen");
            Intent intent = new Intent();
            intent.setClassName(getBaseContext(), "com.melnovex.health.doctor.app.smartdiagnosis.MainActivity");
            if (fuzhen.has("symptom"))
                intent.putExtra("resultSymptom", fuzhen.getString("symptom"));
            if (fuzhen.has("gender"))
                intent.putExtra("gender", fuzhen.getString("gender"));
            if (fuzhen.has("group"))
                intent.putExtra("rq", fuzhen.getString("group"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
