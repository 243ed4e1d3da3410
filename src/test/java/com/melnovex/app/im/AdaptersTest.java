/*
 * Robolectric tests for three list adapters and for RespSubscriber's dispatch. The adapter test
 * binds rows through bind, reads them with text and records listener calls in got, so its later
 * assertions depend on the order of the earlier clicks. The subscriber test feeds four inputs and
 * checks both the callbacks and the toasts.
 */
package com.melnovex.app.im;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.hyphenate.chat.EMMessage;
import com.melnovex.app.im.adapter.GroupChatAdapter;
import com.melnovex.app.im.adapter.PatientGroupAdapter;
import com.melnovex.app.im.adapter.PatientTagAdapter;
import com.melnovex.doctor.lib.base.bean.entity.Group;
import com.melnovex.doctor.lib.base.bean.entity.PatientInAddr;
import com.pelveto.lib.base.RxLifeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Resp;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The adapters no screen uses yet; and RespSubscriber's branches. */
public class AdaptersTest extends AppTestBase {
    /**
     * A fresh activity for each test instance, used as the adapters' parent context and as the
     * subscribers' toast context.
     */
    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> got = new ArrayList<>();

    /**
     * A null holder makes a new one, while a passed holder is rebound, which mimics a recycled
     * row.
     */
    private BaseViewHolder bind(RecyclerView.Adapter<BaseViewHolder> ad, BaseViewHolder h, int pos) {
        if (h == null)
            h = ad.createViewHolder(new FrameLayout(a), 0);
        ad.bindViewHolder(h, pos);
        return h;
    }

    private static String text(BaseViewHolder h, int id) {
        return ((TextView) h.getView(id)).getText().toString();
    }

    /**
     * Gson's lenient parsing accepts the unquoted names and single quotes used in these strings.
     */
    private static List<PatientInAddr> patients(String json) {
        return new ArrayList<>(Arrays.asList(new Gson().fromJson(json, PatientInAddr[].class)));
    }

    @Test
    public void adaptersBindRows() throws Exception {
        GroupChatAdapter chat = new GroupChatAdapter();
        chat.getData().add(EMMessage.createTxtSendMessage("您好", "pat_p01"));
        assertEquals("您好", text(bind(chat, null, 0), R.id.tv_chatcontent));

        PatientGroupAdapter group = new PatientGroupAdapter(patients("[{name:'张伟'},{name:'王芳'}]"));
        // The delete listener receives the row position, so clicking row 1 records 1.
        group.setOnDeleteClickListener(p -> got.add(p));
        BaseViewHolder h = bind(group, null, 1);
        assertEquals("王芳", text(h, R.id.tv_name));
        h.getView(R.id.iv_delete).performClick();
        assertEquals(Arrays.asList(1), got);

        Map<Group, List<PatientInAddr>> map = new LinkedHashMap<>();
        // LinkedHashMap keeps insertion order, so row 0 is 高血压 and row 1 is 糖尿病.
        map.put(new Gson().fromJson("{label:'高血压'}", Group.class), patients("[{name:'张伟'},{name:'王芳'}]"));
        Group diabetes = new Gson().fromJson("{label:'糖尿病'}", Group.class);
        map.put(diabetes, patients("[{name:'刘洋'}]"));
        PatientTagAdapter tags = new PatientTagAdapter(map);
        tags.setOnItemClickListener((list, p) -> got.add(list));
        h = bind(tags, null, 0);
        // The label followed by the member count in full-width brackets: two patients give （2）.
        assertEquals("高血压（2）", text(h, R.id.tv_name));
        bind(tags, h, 1); // a recycled row shows only its own group
        Spanned s = (Spanned) ((TextView) h.getView(R.id.tv_name)).getText();
        assertEquals("糖尿病（1）", s.toString());
        // Exactly one span, so the first bind's span was not carried over. The label has three
        // characters, so indexes 3 to 6 cover only （1）.
        ForegroundColorSpan[] grey = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        assertEquals(1, grey.length);
        assertEquals(3, s.getSpanStart(grey[0]));
        assertEquals(6, s.getSpanEnd(grey[0]));
        assertEquals(a.getResources().getColor(R.color.color_gray_text), grey[0].getForegroundColor());
        h.itemView.performClick();
        // got[0] holds the earlier delete position, so the group click lands at index 1 and must
        // hand over the very list stored in the map.
        assertSame(map.get(diabetes), got.get(1));
    }

    @Test
    public void respSubscriberBranches() throws Exception {
        // One input for each branch: success with data, success without data, a non-200 code and a
        // thrown error.
        for (Object r : new Object[]{new Resp<>(200, "", "d"), new Resp<>(200, "", null),
                new Resp<>(500, "服务器忙", "x"), new IOException()}) {
            // A fresh subscriber for each input, because a Subscriber is unsubscribed once its
            // stream completes or fails.
            RxLifeActivity.RespSubscriber<String> s = new RxLifeActivity.RespSubscriber<String>(a) {
                @Override
                protected void onSuccess(String data) {
                    got.add(data);
                }

                @Override
                protected void onDataNull() {
                    got.add(null);
                }
            };
            (r instanceof Resp ? Observable.just((Resp<String>) r) : Observable.<Resp<String>>error((Throwable) r)).subscribe(s);
        }
        // Only the two 200 replies reach the callbacks, with onDataNull adding null.
        assertEquals(Arrays.asList("d", null), got);
        // One toast for the 500 message and one for the error; the 200 replies show none.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("服务器忙"));
        // The error is the last input, so its generic failure text is the latest toast.
        assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
    }
}
