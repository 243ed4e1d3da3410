package com.melnovex.app.im;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.hyphenate.easeui.model.User;
import com.litesuits.orm.DBEngine;
import com.melnovex.app.im.activity.*;
import com.pelveto.lib.base.RxLifeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import rx.observers.SafeSubscriber;
import rx.plugins.RxJavaHooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** My patients, patient profile, medical circle. */
public class PatientsTest extends AppTestBase {

    @After
    public void resetHooks() {
        // Without this, a hook installed by pageRequests would keep counting in later tests.
        RxJavaHooks.reset();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Measuring at the view's current size keeps its bounds while the layout pass attaches
        // children for new items.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return rv;
    }

    static int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** Counts the page requests the lists make (each is subscribed with a RespSubscriber2). */
    static AtomicInteger pageRequests() {
        AtomicInteger requests = new AtomicInteger();
        // Wraps every observable start but counts only SafeSubscriber wrappers around a
        // RespSubscriber2, and always calls onSubscribe so the request still runs.
        RxJavaHooks.setOnObservableStart((o, onSubscribe) -> s -> {
            if (s instanceof SafeSubscriber && ((SafeSubscriber<?>) s).getActual() instanceof RxLifeActivity.RespSubscriber2)
                requests.incrementAndGet();
            onSubscribe.call(s);
        });
        return requests;
    }

    @Test
    public void myPatientsPagesToTheEndAndRefreshOnPull() throws Exception {
        AtomicInteger requests = pageRequests();
        Activity a = Robolectric.buildActivity(PatientActivity.class).setup().get();
        // The first page holds 10 of the 12 patients.
        idleUntil(() -> rows(a) == 10);
        assertEquals("张伟", text(list(a).getChildAt(0), R.id.tv_name));
        // Scrolling far past the end loads the second page.
        list(a).scrollBy(0, 100000);
        idleUntil(() -> rows(a) == 12);
        // 12 patients: page 2 held 2, so the end of the list asks for no page 3
        list(a).scrollBy(0, 100000);
        // Two requests so far: pages 1 and 2.
        assertEquals(2, requests.get());
        RecyclerView rv = list(a);
        rv.scrollBy(0, -100000);
        // The pull container is the RecyclerView's parent; a down and a 290 px downward move
        // refresh from page 1, giving 10 rows and a third request.
        View pull = (View) rv.getParent();
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 300, 0));
        idleUntil(() -> rows(a) == 10);
        assertEquals(3, requests.get());
    }

    /** Opens the profile as the lists do and waits for the backend's reply (shown, or a toast). */
    Activity profile(String id) throws Exception {
        // The toast count taken first lets the wait also end on a toast for a failed load.
        int toasts = ShadowToast.shownToastCount();
        Activity a = Robolectric.buildActivity(PatientPersonalCenterActivity.class,
                new Intent(app, PatientPersonalCenterActivity.class).putExtra("value", id)).setup().get();
        idleUntil(() -> a.findViewById(R.id.ll_operate).isShown() || ShadowToast.shownToastCount() > toasts);
        return a;
    }

    /**
     * The first child of ll_operate is the call button, as the dial intent in the next test shows.
     */
    static void call(Activity a) {
        ((ViewGroup) a.findViewById(R.id.ll_operate)).getChildAt(0).performClick();
    }

    @Test
    public void profileShowsPatientAndOpensDialerChatArchives() throws Exception {
        Activity a = profile("p01");
        View v = a.findViewById(android.R.id.content);
        assertEquals("张伟35岁高血压服务包", text(v, R.id.tv_name) + text(v, R.id.tv_age) + text(v, R.id.action_service));
        assertEquals(2, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        call(a);
        Intent i = shadowOf(a).getNextStartedActivity();
        // The dial intent carries a tel: URI with the patient's phone number.
        assertEquals(Intent.ACTION_DIAL + " tel:13800000001", i.getAction() + " " + i.getDataString());
        a.findViewById(R.id.bt_send_msg).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName() + " pat_p01", i.getComponent().getClassName() + " " + i.getStringExtra("userId"));
        // Sending a message also stores the patient as a User in the local database.
        assertEquals("张伟", DBEngine.db().queryById("pat_p01", User.class).getName());
        a.findViewById(R.id.action_archives).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals("com.melnovex.app.am.activity.PersonArchivesDetailsActivity", i.getComponent().getClassName());
        assertEquals("高血压服务包", i.getStringExtra("servicepage"));
        assertNotNull(i.getSerializableExtra("newArchives"));
    }

    @Test
    public void profileCallAndMessageGuards() throws Exception {
        // p02 has no phone, p03 hides the message button, and an unknown id leaves no patient, so
        // calling only toasts.
        Activity a = profile("p02");
        call(a);
        assertEquals("该患者没有电话号码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(View.GONE, profile("p03").findViewById(R.id.bt_send_msg).getVisibility());
        a = profile("nobody");
        call(a);
        assertEquals("没有获取到患者信息,请重新打开页面", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    static String header(Activity a) {
        return text(a.findViewById(android.R.id.content), R.id.tv_name);
    }

    @Test
    public void medicalCircleTabsCountsAndProfile() throws Exception {
        Activity a = Robolectric.buildActivity(MedicalCircleActivity.class).setup().get();
        // The header shows the patient total of 12 while the first page shows 10 rows.
        idleUntil(() -> header(a).equals("患者总数：（12）") && rows(a) == 10);
        list(a).getChildAt(1).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PatientPersonalCenterActivity.class.getName() + " p02", i.getComponent().getClassName() + " " + i.getStringExtra("value"));
        a.findViewById(R.id.rb_right).performClick();
        idleUntil(() -> header(a).equals("关注总数：（3）") && rows(a) == 3);
    }

    @Test
    public void medicalCircleSearchesWordOnImeSearch() throws Exception {
        Activity a = Robolectric.buildActivity(MedicalCircleActivity.class).setup().get();
        idleUntil(() -> rows(a) == 10);
        TextView edit = a.findViewById(R.id.edit_dl_search);
        edit.setText("张");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> header(a).equals("患者总数：（2）") && rows(a) == 2);
        // Installed after the word search so only requests from the empty search count; an empty
        // word makes none.
        AtomicInteger requests = pageRequests();
        edit.setText("");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(0, requests.get());
    }
}
