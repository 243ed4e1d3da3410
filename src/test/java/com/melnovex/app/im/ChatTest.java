/*
 * Exercises the chat module under Robolectric: the launcher's conversation list, opening a chat by
 * tapping its row, sending and receiving through EMChatServer and the chat manager, the layout
 * chosen for each message kind, taps that start other modules' screens, and the evaluation menu
 * item. Most tests first deliver a message from P so that a conversation exists, because chat(row)
 * waits until the launcher list has that row. MessageRulesTest pulls these static helpers in
 * through a static import.
 */
package com.melnovex.app.im;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.*;
import android.widget.*;

import com.hyphenate.chat.*;
import com.google.gson.Gson;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.MessageContainerView;
import com.hyphenate.util.DateUtils;
import com.melnovex.app.im.activity.ChatActivity;
import com.melnovex.app.im.activity.IndexIMActivity;
import com.melnovex.doctor.lib.base.bean.entity.DoctorInLogin;
import com.melnovex.doctor.stub.SignIn;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** App start, conversation list, chat screen, send, receive, message kinds, taps, evaluation. */
public class ChatTest extends AppTestBase {
    /**
     * Sender id of the sample patient; fromPatient also puts it in the em_imNo attribute.
     */
    static final String P = "pat_p01";

    static ChatActivity open(Intent intent) {
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** Opens a chat as the app does: taps the conversation row (newest first) on the launcher. */
    static ChatActivity chat(int row) throws Exception {
        // A new launcher is built on each call, so its list reflects every message delivered so
        // far.
        IndexIMActivity index = Robolectric.buildActivity(IndexIMActivity.class).setup().get();
        ViewGroup content = index.findViewById(R.id.content);
        // Child 0 of the content frame is the conversation list; waiting for more than row
        // children makes sure the row exists, e.g. row 2 needs three.
        idleUntil(() -> ((ViewGroup) content.getChildAt(0)).getChildCount() > row);
        ((ViewGroup) content.getChildAt(0)).getChildAt(row).performClick();
        // The intent the row tap would start is replayed into a real ChatActivity, so the chat
        // gets exactly the extras the launcher supplies.
        return open(shadowOf(index).getNextStartedActivity());
    }

    /** P's chat, after P's messages arrived with no chat open. */
    static ChatActivity chat() throws Exception {
        return chat(0);
    }

    static MessageContainerView row(Activity a, int i) throws Exception {
        RecyclerView l = a.findViewById(R.id.message_list);
        // Positions off screen have no view holder; scrolling binds position i, and the wait
        // covers the layout that follows.
        l.scrollToPosition(i);
        idleUntil(() -> l.findViewHolderForAdapterPosition(i) != null);
        return (MessageContainerView) l.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static String text(View v, int id) {
        return text(v.findViewById(id));
    }

    /** The row's avatar shows on the left (received) or right (sent), the other side kept free. */
    static void side(MessageContainerView r, boolean left) {
        assertEquals(left ? View.VISIBLE : View.INVISIBLE, r.mAvatarL.getVisibility());
        assertEquals(left ? View.INVISIBLE : View.VISIBLE, r.mAvatarR.getVisibility());
    }

    static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.et_sendmessage)).setText(text);
        a.findViewById(R.id.btn_send).performClick();
    }

    static EMMessage last(String peer) {
        // Reads the stored conversation rather than the screen, so callers check what the send
        // path recorded.
        return EMClient.getInstance().chatManager().getConversation(peer).getLastMessage();
    }

    static void deliver(EMMessage... ms) {
        for (EMMessage m : ms)
            EMChatServer.deliver(m);
    }

    /** A patient's message of one card kind: its flag, and the attribute key holding json. */
    static EMMessage card(String flag, String key, String json) throws Exception {
        EMMessage m = fromPatient(P, "张伟", "[卡片]");
        // The flag picks the card layout and the JSON object under key supplies its fields; the
        // TXT body from fromPatient stays in place.
        m.setAttribute(flag, true);
        m.setAttribute(key, new JSONObject(json));
        return m;
    }

    static EMMessage image(String local) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
        m.setFrom(P);
        // The remote URL is built on IMG_URL with secret s1; the tap test expects these passed on
        // unchanged as the image screen's extras.
        m.addBody(new EMImageMessageBody(local, EaseUserUtils.IMG_URL + "patient.png", "s1"));
        return m;
    }

    @Test
    public void appStartsSignedInOrSendsToLogin() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(IndexIMActivity.class.getName(), launch.getComponent().getClassName());
        // IMG_URL is the im.server.url system property plus "images/", so image URLs point at the
        // same server the tests run against.
        assertEquals(System.getProperty("im.server.url") + "images/", EaseUserUtils.IMG_URL);
        Activity a = Robolectric.buildActivity(IndexIMActivity.class, launch).setup().get();
        assertFalse(a.isFinishing());
        assertTrue(a.findViewById(R.id.headBar).isShown());
        assertTrue(((ViewGroup) a.findViewById(R.id.content)).getChildAt(0) instanceof RecyclerView);
        // Removing the stored doctor signs the app out; the next launch must finish at once and
        // show the login toast.
        app.getSharedPreferences("login", 0).edit().remove("doctor").commit();
        assertTrue(Robolectric.buildActivity(IndexIMActivity.class, launch).setup().get().isFinishing());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void conversationsShowOpenChatAndReloadWhenShownAgain() throws Exception {
        IndexIMActivity a = Robolectric.buildActivity(IndexIMActivity.class).setup().get();
        ViewGroup content = a.findViewById(R.id.content);
        Callable<ViewGroup> list = () -> (ViewGroup) content.getChildAt(0);
        // pic is dated 30 s and bare 60 s before their creation; the expected order puts pat_p02
        // first and pat_p04, with only the backdated image, last, while P's row shows the image
        // label because the image was delivered after P's text.
        EMMessage pic = image("/none.png"), bare = image("/none.png"), last = fromPatient("pat_p02", "王芳", "血压偏高");
        bare.setFrom("pat_p04");
        pic.setMsgTime(pic.getMsgTime() - 30000);
        bare.setMsgTime(pic.getMsgTime() - 30000);
        deliver(fromPatient(P, "张伟", "早上好"), pic, last, bare);
        idleUntil(() -> list.call().getChildCount() == 3);
        View top = list.call().getChildAt(0);
        assertEquals("[图片]", text(list.call().getChildAt(1), R.id.message));
        assertEquals("张伟", text(list.call().getChildAt(1), R.id.name));
        // The image carries no em_name attribute, so the row shows the sender id itself.
        assertEquals("pat_p04", text(list.call().getChildAt(2), R.id.name));
        assertEquals("王芳", text(top, R.id.name));
        assertEquals("血压偏高", text(top, R.id.message));
        assertEquals(DateUtils.getTimestampString(new Date(last.getMsgTime())), text(top, R.id.time));
        top.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pat_p02", next.getStringExtra("userId"));
        // chat(2) builds a new launcher and opens its third row, pat_p04.
        assertFalse(chat(2).isFinishing());
        // a message to another doctor does not show; a conversation no listener heard of shows
        // once the fragment is shown again
        EMMessage toOther = fromPatient("pat_p05", "李娜", "在吗");
        // Addressed to another doctor, this message must not add a row; the later count of 4 is
        // the earlier three plus pat_p03.
        toOther.setTo("doc_d200");
        deliver(toOther);
        // Sent straight through the chat manager, this creates the pat_p03 conversation with no
        // incoming-message event, so only the hide and show below can bring it into the list.
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("随访", "pat_p03"));
        FragmentManager fm = a.getSupportFragmentManager();
        fm.beginTransaction().hide(fm.findFragmentById(R.id.mainFragment)).commitNow();
        fm.beginTransaction().show(fm.findFragmentById(R.id.mainFragment)).commitNow();
        idleUntil(() -> list.call().getChildCount() == 4);
        assertEquals("随访", text(list.call().getChildAt(0), R.id.message));
        // another doctor signed in sees none of these chats
        SignIn.signIn(app, new Gson().fromJson("{imNo:doc_d200}", DoctorInLogin.class));
        ViewGroup other = Robolectric.buildActivity(IndexIMActivity.class).setup().get().findViewById(R.id.content);
        settle();
        assertEquals(0, ((ViewGroup) other.getChildAt(0)).getChildCount());
    }

    @Test
    public void chatShowsConversationAndNeedsUserId() throws Exception {
        deliver(fromPatient(P, "张伟", "医生好"));
        EMMessage sent = EMMessage.createTxtSendMessage("请按时服药", P);
        EMClient.getInstance().chatManager().sendMessage(sent);
        // Waiting for SUCCESS before opening the chat means the sent row is bound in its final
        // state, with the progress indicator gone.
        idleUntil(() -> sent.status() == EMMessage.Status.SUCCESS);
        ChatActivity a = chat();
        MessageContainerView r = row(a, 0);
        assertEquals("医生好", text(r.getContentView()));
        side(r, true);
        assertTrue(r.findViewById(R.id.timestamp).isShown());
        r = row(a, 1);
        assertEquals("请按时服药", text(r.getContentView()));
        side(r, false);
        assertEquals(View.GONE, r.findViewById(R.id.ease_progress).getVisibility());
        // With no userId extra the chat finishes at once and toasts.
        assertTrue(Robolectric.buildActivity(ChatActivity.class).setup().get().isFinishing());
        assertEquals("聊天帐号异常，请联系客服", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendTextThenFailedSendResendsOnWarningTap() throws Exception {
        deliver(fromPatient(P, "张伟", "医生好"));
        ChatActivity a = chat();
        send(a, "今天感觉如何");
        // The input is cleared right after the click, before the send completes.
        assertEquals("", text(a.findViewById(R.id.et_sendmessage)));
        MessageContainerView r = row(a, 1);
        assertEquals("今天感觉如何", text(r.getContentView()));
        EMMessage m = last(P);
        // Outgoing messages get the signed-in doctor's imNo in em_imNo, the same attribute
        // patients' messages carry.
        assertEquals("doc_d100", m.getStringAttribute("em_imNo", null));
        idleUntil(() -> m.status() == EMMessage.Status.SUCCESS && r.findViewById(R.id.ease_progress).getVisibility() == View.GONE);
        assertFalse(r.findViewById(R.id.ease_warning).isShown());
        // Only the next send fails, so row 2 shows the warning; tapping it resends and the count
        // of 3 shows the resend reused the failed message instead of adding one.
        EMChatServer.failNextSends(1);
        send(a, "记得复查");
        EMMessage f = last(P);
        idleUntil(() -> row(a, 2).findViewById(R.id.ease_warning).isShown());
        row(a, 2).findViewById(R.id.ease_warning).performClick();
        idleUntil(() -> f.status() == EMMessage.Status.SUCCESS && !row(a, 2).findViewById(R.id.ease_warning).isShown());
        assertEquals(3, EMClient.getInstance().chatManager().getConversation(P).getAllMessages().size());
    }

    @Test
    public void receivedMessageShowsLeftAndIsAcked() throws Exception {
        deliver(fromPatient(P, "张伟", "医生好"));
        ChatActivity a = chat();
        EMMessage m = fromPatient(P, "张伟", "我头晕");
        deliver(m);
        MessageContainerView r = row(a, 1);
        assertEquals("我头晕", text(r.getContentView()));
        side(r, true);
        // A message arriving while its chat is open must be acked.
        assertTrue(m.isAcked());
    }

    @Test
    public void eachKindShowsItsLayout() throws Exception {
        // Delivery order gives rows 0 to 7: text with an emoji code, an image from a test
        // resource, then six cards whose JSON fields the expected texts below check.
        deliver(fromPatient(P, "张伟", "好的[):]"), image(getClass().getResource("/backend/images/patient.png").getPath()),
                card("em_at_blood_pressure", "bloodParams", "{patientName:张伟}"),
                card("em_at_card", "patientCase", "{name:张伟,age:35,servicePack:基础包,photo:p.png}"),
                card("em_at_activity", "activityInfo", "{eventName:义诊}"),
                card("em_at_education", "education", "{category:104,title:控压}"),
                card("em_at_smart_diagnose", "fuzhen", "{symptom:头痛,items:[]}"),
                card("em_at_evaluate", "x", "{}"));
        ChatActivity a = chat();
        CharSequence smiled = ((TextView) row(a, 0).getContentView()).getText();
        // The emoji code becomes exactly one ImageSpan.
        assertEquals(1, ((Spanned) smiled).getSpans(0, smiled.length(), ImageSpan.class).length);
        // The image drawable appears asynchronously, hence the wait rather than a direct check.
        idleUntil(() -> row(a, 1).getContentView().<ImageView>findViewById(R.id.image).getDrawable() != null);
        assertEquals("张伟的血压记录", text(row(a, 2), R.id.tv_blood_name));
        assertEquals("点击查看血压记录", text(row(a, 2), R.id.tv_blood_desc));
        assertEquals("服务包：基础包", text(row(a, 3), R.id.tv_package));
        assertEquals("义诊", text(row(a, 4), R.id.tv_circle_name));
        assertEquals("控压", text(row(a, 5), R.id.tv_blood_name));
        assertEquals("基本症状：头痛", text(row(a, 6), R.id.tv_base_sym));
        assertEquals("请对本次服务进行评价", text(row(a, 7).getContentView()));
    }

    @Test
    public void tapsStartTheOtherModulesScreens() throws Exception {
        deliver(card("em_at_smart_diagnose", "fuzhen", "{symptom:头痛,gender:女,group:成人,items:[]}"),
                card("em_at_blood_pressure", "bloodParams", "{time1:d1,time2:d2,patientId:p01}"),
                card("em_at_blood_sugar", "bloodParams", "{time1:d1,patientId:p01}"),
                card("em_at_activity", "activityInfo", "{eventId:e1,medicalCircleId:c1}"), image("/none.png"),
                fromPatient(P, "张伟", "文字"));
        ChatActivity a = chat();
        // Each entry is the expected class name followed by pairs of extra key and value, read by
        // the inner loop in steps of 2.
        String[][] expected = {
                {"com.melnovex.health.doctor.app.smartdiagnosis.MainActivity", "resultSymptom", "头痛", "gender", "女", "rq", "成人"},
                {"com.melnovex.doctor.app.patient.history.activity.BloodPressureHistoryActivity", "startDate", "d1", "endDate", "d2", "patientId", "p01"},
                {"com.melnovex.doctor.app.patient.history.activity.BloodSugarHistoryActivity", "date", "d1", "patientId", "p01"},
                {"com.selvolia.health.app.circle.activity.EventDetailActivity", "eventId", "e1", "circleId", "c1"},
                {"com.melnovex.app.cdat.ImageActivity", "local_path", "/none.png", "url", EaseUserUtils.IMG_URL + "patient.png", "secret", "s1"}};
        for (int i = 0; i < expected.length; i++) {
            row(a, i).getContentView().performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(expected[i][0], next.getComponent().getClassName());
            for (int k = 1; k < expected[i].length; k += 2)
                assertEquals(expected[i][k + 1], next.getStringExtra(expected[i][k]));
        }
        // Row 5, plain text, takes no tap, unlike the five rows above it.
        assertFalse(row(a, 5).getContentView().hasOnClickListeners());
    }

    @Test
    public void evaluateMenuItemSendsEvaluateCard() throws Exception {
        deliver(fromPatient(P, "张伟", "医生好"));
        ChatActivity a = chat();
        // The extend menu opens from btn_more; its first group's first child is the evaluation
        // item.
        a.findViewById(R.id.btn_more).performClick();
        ViewGroup menu = a.findViewById(R.id.extend_menu);
        assertTrue(menu.isShown());
        View item = ((ViewGroup) menu.getChildAt(0)).getChildAt(0);
        assertEquals("评价", text(item));
        item.performClick();
        EMMessage m = last(P);
        assertTrue(m.getBooleanAttribute("em_at_evaluate", false));
        // The evaluation card carries the doctor's id as doctorId besides its flag.
        assertEquals("d100", m.getStringAttribute("doctorId", null));
        MessageContainerView r = row(a, 1);
        assertEquals("请对本次服务进行评价", text(r.getContentView()));
        side(r, false);
        // This wait shows the card was really sent, not only shown.
        idleUntil(() -> m.status() == EMMessage.Status.SUCCESS);
    }
}
