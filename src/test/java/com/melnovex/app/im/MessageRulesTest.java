/*
 * Checks the rules behind message rows, partly on rows built directly from a message type and
 * partly on chats opened through ChatTest's helpers. A row is built in two steps, as the chat list
 * does: the type binds its content view, then setUpBaseView adds bubble, timestamp, avatar and
 * send state relative to a previous message. The tests cover which kind wins when flags overlap,
 * bubble fill and side, when the timestamp shows, send state on a reused row, what group and
 * doctor chats change, and the texts and images of activity, smart-diagnosis and education cards.
 */
package com.melnovex.app.im;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import com.cpiz.android.bubbleview.BubbleStyle;
import com.hyphenate.chat.*;
import com.hyphenate.easeui.message.*;
import com.hyphenate.easeui.model.User;
import com.hyphenate.easeui.widget.MessageContainerView;
import com.litesuits.orm.DBEngine;
import com.melnovex.app.im.activity.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.melnovex.app.im.ChatTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules the chat screens rest on: type choice, bubble, timestamp, send states, card texts. */
public class MessageRulesTest extends AppTestBase {

    /** A row filled as the chat list fills it. */
    MessageContainerView content(IMessageTypeImpl type, EMMessage m) {
        MessageContainerView v = new MessageContainerView(app);
        // The type's content view is installed first; bindView then fills that view from the
        // message.
        v.setContentView(type);
        type.bindView(v, m);
        return v;
    }

    /** Then its bubble, timestamp, avatar and state. */
    static MessageContainerView base(MessageContainerView v, IMessageTypeImpl type, EMMessage m, EMMessage prev) {
        // The user is always the fixed peer P, and prev decides whether the timestamp shows.
        v.setUpBaseView(type, m, prev, new User(P, "张伟", "", false), null, false);
        return v;
    }

    MessageContainerView full(IMessageTypeImpl type, EMMessage m, EMMessage prev) {
        return base(content(type, m), type, m, prev);
    }

    /** Fill colour, side (arrow and avatar) and timestamp visibility of a row. */
    static void looks(MessageContainerView r, int color, boolean left, int stamp) {
        BubbleStyle b = r.getContentView();
        assertEquals(color, b.getFillColor());
        assertEquals(left ? BubbleStyle.ArrowDirection.Left : BubbleStyle.ArrowDirection.Right, b.getArrowDirection());
        side(r, left);
        assertEquals(stamp, visibility(r, R.id.timestamp));
    }

    static int visibility(View v, int id) {
        return v.findViewById(id).getVisibility();
    }

    @Test
    public void specificKindsWinOverPlainText() throws Exception {
        // This message has both the evaluate and activity flags, and row 1 expects the evaluate
        // text, so evaluate wins; off carries the education flag set to false and stays plain
        // text.
        EMMessage both = card("em_at_evaluate", "activityInfo", "{eventName:义诊}");
        both.setAttribute("em_at_activity", true);
        EMMessage off = fromPatient(P, "张伟", "普通");
        off.setAttribute("em_at_education", false);
        deliver(card("em_at_blood_sugar", "bloodParams", "{patientName:张伟}"), both, off);
        ChatActivity l = chat();
        assertEquals("张伟的血糖记录", text(row(l, 0), R.id.tv_blood_name));
        assertEquals("点击查看血糖记录", text(row(l, 0), R.id.tv_blood_desc));
        assertEquals("请对本次服务进行评价", text(row(l, 1).getContentView()));
        assertEquals("普通", text(row(l, 2).getContentView()));
    }

    @Test
    public void bubbleColourSideAndTimestamp() throws Exception {
        EMMessage text = fromPatient(P, "张伟", "a");
        EMMessage activity = card("em_at_activity", "activityInfo", "{}");
        // Activity comes 10 s after the text and the sent message 30 s after the activity; the
        // first row has no prev and shows its stamp, the 10 s gap hides it, the 30 s gap shows it.
        activity.setMsgTime(text.getMsgTime() + 10000);
        EMMessage sent = EMMessage.createTxtSendMessage("b", P);
        sent.setMsgTime(text.getMsgTime() + 40000);
        deliver(text, activity);
        // Received text gets a 0xFFFFFFFF fill on the left; the activity card is received yet
        // takes the 0xFF00CFA5 fill sent text uses, sent text sitting on the right.
        looks(full(new TextMessage(), text, null), 0xFFFFFFFF, true, View.VISIBLE);
        looks(full(new ActivityTextMessage(), activity, text), 0xFF00CFA5, true, View.GONE);
        looks(full(new TextMessage(), sent, activity), 0xFF00CFA5, false, View.VISIBLE);
    }

    @Test
    public void sendStateFollowsOnlyTheShownMessage() throws Exception {
        TextMessage type = new TextMessage();
        EMMessage first = EMMessage.createTxtSendMessage("a", P), shown = EMMessage.createTxtSendMessage("b", P);
        // The row is built for first and then rebound to shown, as a recycled row would be, inside
        // an activity so it is attached.
        MessageContainerView r = full(type, first, null);
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(r);
        base(r, type, shown, null);
        // shown has not been sent, so its row shows progress.
        assertEquals(View.VISIBLE, visibility(r, R.id.ease_progress));
        EMChatServer.failNextSends(1);
        EMClient.getInstance().chatManager().sendMessage(first);
        // first fails while the row shows shown; the warning must stay GONE because the row
        // follows only its bound message.
        idleUntil(() -> first.status() == EMMessage.Status.FAIL);
        settle();
        assertEquals(View.GONE, visibility(r, R.id.ease_warning));
        EMClient.getInstance().chatManager().sendMessage(shown);
        idleUntil(() -> visibility(r, R.id.ease_progress) == View.GONE);
        assertEquals(View.GONE, visibility(r, R.id.ease_warning));
        EMChatServer.failNextSends(1);
        // Rebound to first, the row now shows the warning when first's next send fails.
        base(r, type, first, null);
        EMClient.getInstance().chatManager().sendMessage(first);
        idleUntil(() -> visibility(r, R.id.ease_warning) == View.VISIBLE);
    }

    @Test
    public void chatTypeDecidesGroupSendAckAndEvaluateItem() throws Exception {
        EMMessage m = fromPatient(P, "张伟", "收到");
        m.setTo("grp1");
        m.setChatType(EMMessage.ChatType.GroupChat);
        deliver(m);
        ChatActivity a = chat();
        // A group chat gets no extend menu items, shows the sender's name on the row and leaves
        // the received message unacked.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.extend_menu)).getChildCount());
        assertEquals("收到", text(row(a, 0).getContentView()));
        assertEquals("张伟", text(row(a, 0), R.id.tv_name));
        assertFalse(m.isAcked());
        send(a, "通知");
        assertEquals(EMMessage.ChatType.GroupChat, last("grp1").getChatType());
        DBEngine.db().save(new User("doc_d200", "王医生", "", true));
        // A stored peer flagged as doctor, the last User argument, gets no menu items either, and
        // neither does a peer with no stored User.
        a = open(new Intent().putExtra("userId", "doc_d200"));
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.extend_menu)).getChildCount());
        a = open(new Intent().putExtra("userId", "pat_new")); // a peer not stored yet
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.extend_menu)).getChildCount());
    }

    @Test
    public void activityFeeAndCreditTexts() throws Exception {
        // Each case is doctorPay, doctorPayType, expected fee text, expected credit text: "0"
        // counts as free while "30" and empty count as paid, and types 1 to 3 give three credit
        // texts.
        String[][] cases = {{"0", "1", "免费", "I类学分"}, {"30", "2", "付费", "II类学分"}, {"", "3", "付费", "无学分"}};
        for (String[] c : cases) {
            MessageContainerView r = content(new ActivityTextMessage(), card("em_at_activity", "activityInfo",
                    "{doctorPay:'" + c[0] + "',doctorPayType:'" + c[1] + "'}"));
            assertEquals(c[2], text(r, R.id.tv_free));
            assertEquals(c[3], text(r, R.id.tv_score));
        }
    }

    @Test
    public void smartDiagnosisPercentagesAndFourRows() throws Exception {
        // Five weighted items give four rows; weight 0.1234 shows as 12.34%, i.e. times 100 with
        // two decimals.
        MessageContainerView r = content(new SDTextMessage(), card("em_at_smart_diagnose", "fuzhen", "{symptom:咳嗽,gender:男,group:成人,"
                + "items:[{weight:0.1234,name:感冒},{weight:0.5,name:b},{weight:0.2,name:c},{weight:0.1,name:d},{weight:0.05,name:e}]}"));
        assertEquals("男（成人）", text(r, R.id.right_text));
        assertEquals("检查项目：无", text(r, R.id.tv_check));
        ViewGroup items = r.findViewById(R.id.item_container);
        assertEquals(View.VISIBLE, items.getVisibility());
        assertEquals(4, items.getChildCount());
        assertEquals("12.34%", text(((ViewGroup) items.getChildAt(0)).getChildAt(0)));
        assertEquals("d", text(((ViewGroup) items.getChildAt(3)).getChildAt(1)));
        // Rebinding the same row with one item reuses its child rows: row 0 takes the new name.
        new SDTextMessage().bindView(r, card("em_at_smart_diagnose", "fuzhen", "{symptom:咳嗽,items:[{weight:0.5,name:b}]}"));
        assertEquals("b", text(((ViewGroup) items.getChildAt(0)).getChildAt(1)));
        assertEquals(View.GONE, items.getChildAt(1).getVisibility()); // recycled: rows past the count hide
        // A gender with no group leaves right_text empty, chekItem fills the check line, and no
        // items hide the container.
        r = content(new SDTextMessage(), card("em_at_smart_diagnose", "fuzhen", "{symptom:咳嗽,gender:男,chekItem:血常规,items:[]}"));
        assertEquals("", text(r, R.id.right_text));
        assertEquals("血常规", text(r, R.id.tv_check));
        assertEquals(View.GONE, visibility(r, R.id.item_container));
    }

    @Test
    public void educationCategoryImages() throws Exception {
        // Categories 104, 105 and 103 each map to a drawable resource, checked by the id it was
        // created from.
        Object[][] cases = {{"104", R.drawable.gaoxueya1}, {"105", R.drawable.tangniaobing1}, {"103", R.drawable.laonianren1}};
        for (Object[] c : cases) {
            MessageContainerView r = content(new EducationTextMessage(), card("em_at_education", "education", "{category:'" + c[0] + "'}"));
            ImageView image = r.findViewById(R.id.iv_image);
            assertEquals(c[1], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        // Category 101 leaves the image empty while the title still binds.
        MessageContainerView r = content(new EducationTextMessage(), card("em_at_education", "education", "{category:'101',title:t}"));
        assertNull(((ImageView) r.findViewById(R.id.iv_image)).getDrawable());
        assertEquals("t", text(r, R.id.tv_blood_name));
    }
}
