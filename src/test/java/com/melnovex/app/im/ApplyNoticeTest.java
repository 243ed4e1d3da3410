package com.melnovex.app.im;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melnovex.app.im.activity.ApplyNoticeActivity;
import com.melnovex.app.im.activity.PatientPersonalCenterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The apply notices' two tabs, their state texts and buttons, accept/refuse, avatar. */
@Config(qualifiers = "h1200dp")
public class ApplyNoticeTest extends AppTestBase {
    private ApplyNoticeActivity a;

    private RecyclerView list(int rows) throws Exception {
        // Both counts are needed because the adapter can report the new data before layout has
        // made the matching children, and findViewHolderForAdapterPosition would then return null.
        idleUntil(() -> rv().getAdapter().getItemCount() == rows && rv().getChildCount() == rows);
        return rv();
    }

    private RecyclerView rv() {
        return a.findViewById(R.id.recyclerView);
    }

    /** The row's state: "buttons" when accept/refuse show, else its status text. */
    private String state(int row) {
        RecyclerView.ViewHolder h = rv().findViewHolderForAdapterPosition(row);
        if (h == null)
            return "?"; // between a data change and the next layout
        View v = h.itemView;
        boolean ops = v.findViewById(R.id.ll_operate_container).getVisibility() == View.VISIBLE;
        TextView tv = v.findViewById(R.id.tv_already);
        // The operate container and the status text must be exclusive; a row showing both or
        // neither fails here instead of being read as one state.
        assertEquals(ops, tv.getVisibility() != View.VISIBLE);
        return ops ? "buttons" : tv.getText().toString();
    }

    private String states() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv().getAdapter().getItemCount(); i++)
            s.append(state(i)).append(',');
        return s.toString();
    }

    private void click(int row, int id) {
        // Unlike state, this assumes the row is laid out and throws if its view holder is missing.
        rv().findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
    }

    private void assertProfile(String id) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PatientPersonalCenterActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(id, i.getStringExtra("value"));
    }

    @Test
    public void signApplicationsAcceptRefuseReloadFromServer() throws Exception {
        a = Robolectric.buildActivity(ApplyNoticeActivity.class).setup().get();
        list(6);
        assertEquals("buttons,buttons,已生效,已拒绝,居民主动取消,待生效,", states());
        click(0, R.id.tv_receipt);
        // The wait only needs the buttons to go; the assertion after it checks which status text
        // the answer produced.
        idleUntil(() -> !"buttons".equals(state(0)));
        click(1, R.id.tv_refuse);
        idleUntil(() -> !"buttons".equals(state(1)));
        assertEquals("已生效,已拒绝,已生效,已拒绝,居民主动取消,待生效,", states());
        click(5, R.id.sd_pic);
        assertProfile("p11");
    }

    @Test
    public void appointmentsAcceptRefuseChangeRowAndServer() throws Exception {
        a = Robolectric.buildActivity(ApplyNoticeActivity.class).setup().get();
        a.findViewById(R.id.rb_right).performClick();
        list(5);
        assertEquals("buttons,buttons,已接受,已拒绝,居民主动取消,", states());
        click(1, R.id.tv_refuse);
        idleUntil(() -> "已拒绝".equals(state(1)));
        click(0, R.id.tv_receipt);
        idleUntil(() -> "已接受".equals(state(0)));
        click(3, R.id.sd_pic);
        assertProfile("p05");
        // the server kept both answers: a fresh tab shows them
        RecyclerView old = rv();
        a.findViewById(R.id.rb_right).performClick();
        // A second click on the already selected tab is expected to build a new RecyclerView, so
        // waiting for another instance proves the list came back from the server.
        idleUntil(() -> rv() != old);
        list(5);
        assertEquals("已接受,已拒绝,已接受,已拒绝,居民主动取消,", states());
    }
}
