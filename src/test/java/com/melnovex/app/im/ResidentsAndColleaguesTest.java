/*
 * Robolectric tests for the resident list, resident search, colleague list and doctor search
 * screens, run against the loopback backend and the local database. open() starts a screen while
 * holding the backend's class lock, checks what the screen shows before any reply, then idles
 * until the list's adapter is replaced. show() flattens an expandable list into one string that is
 * compared with the constants below. next() checks the intent a click started, and search() types
 * a word and forces a layout so that result rows exist as views. Sign-in is changed through
 * SignIn, and the application comes from AppTestBase.
 */
package com.melnovex.app.im;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.litesuits.orm.DBEngine;
import com.melnovex.app.im.activity.*;
import com.melnovex.doctor.lib.base.bean.entity.AllResident;
import com.melnovex.doctor.lib.base.bean.entity.DoctorInLogin;
import com.melnovex.doctor.stub.BackendServer;
import com.melnovex.doctor.stub.SignIn;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** All residents, search residents, colleagues, search doctors. */
public class ResidentsAndColleaguesTest extends AppTestBase {
    /**
     * The text show() gives for the one group that cacheResidents saves.
     */
    static final String CACHED = "旧组（2） 张伟 王芳;";
    /**
     * The text show() gives for the seed's residents once the server reply has replaced the list:
     * two groups, with three and two rows.
     */
    static final String SEED = "高血压组（3） 张伟 王芳 李娜;糖尿病组（2） 刘洋 陈静;";
    static final String DOCTORS = "签约团队（2） 孙丽 周强;我的同行（2） 吴刚 郑红;";
    static final String DOCTOR_SCREEN = "com.melnovex.app.mine.activity.DoctorPersonalActivity";

    /**
     * Gson parses strings leniently, which is why the unquoted keys and values here are accepted;
     * the row must be saved before the screen starts so the screen can show it at once.
     */
    static void cacheResidents() {
        DBEngine.db().save(new Gson().fromJson("{id:g0,name:旧组,fmSignList:["
                + "{basePatientId:p01,signer:张伟},{basePatientId:p02,signer:王芳}]}", AllResident.class));
    }

    Activity start(Class<? extends Activity> c) {
        return Robolectric.buildActivity(c, new Intent(app, c)).setup().get();
    }

    /**
     * Starts the screen while the backend is held (it answers under this lock), checks the cached
     * rows it shows, then waits until the backend's reply has set the list again.
     */
    ExpandableListView open(Class<? extends Activity> c, String cached) throws Exception {
        // These are final because the idleUntil lambda below captures them.
        final ExpandableListView lv;
        final ExpandableListAdapter first;
        synchronized (BackendServer.class) {
            lv = start(c).findViewById(R.id.expandableListView);
            // The first adapter is kept, because the reply counts as having landed only once the
            // adapter is a different object.
            first = lv.getExpandableListAdapter();
            // Passing null skips the check, for tests that only care about the rows after the
            // reply.
            if (cached != null)
                assertEquals(cached, show(lv));
        }
        // This assumes the screen installs a new adapter for the server's rows; an update made in
        // place would not satisfy this check.
        idleUntil(() -> lv.getExpandableListAdapter() != first);
        return lv;
    }

    /** Each group's title and count, then its rows' names, as the list's views show them. */
    static String show(ExpandableListView lv) {
        ExpandableListAdapter a = lv.getExpandableListAdapter();
        StringBuilder s = new StringBuilder();
        for (int g = 0; g < a.getGroupCount(); g++) {
            // A null convertView inflates a fresh view for each call, so nothing depends on what
            // the list has laid out; the title and count are joined without a space, as in 旧组（2）.
            View v = a.getGroupView(g, false, null, lv);
            s.append(text(v, R.id.tv_name)).append(text(v, R.id.tv_count));
            // Children are counted through the adapter, so a group's rows are listed whether or
            // not the view has expanded that group.
            for (int c = 0; c < a.getChildrenCount(g); c++)
                s.append(' ').append(text(a.getChildView(g, c, false, null, lv), R.id.tv_name));
            s.append(';');
        }
        return s.toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static Intent next(View v, String cls) {
        Intent i = shadowOf((Activity) v.getContext()).getNextStartedActivity();
        assertEquals(cls, i.getComponent().getClassName());
        return i;
    }

    static String doctorExtras(Intent i) {
        // The four extras are joined with no separator, and a missing extra shows as "null".
        return i.getStringExtra("id") + i.getStringExtra("title") + i.getStringExtra("userId") + i.getStringExtra("group");
    }

    static ViewGroup headBar(View v) {
        // The root view lets both the list screens and the search screens reach the same activity
        // head bar.
        return v.getRootView().findViewById(R.id.headBar);
    }

    /** Types into the search head bar's field, which searches on each change. */
    static RecyclerView search(Activity a, String word) {
        ((EditText) headBar(a.getWindow().getDecorView()).getChildAt(3)).setText(word);
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The list is measured and laid out at its current size so that it creates and binds rows
        // for the new results; without this, getChildAt(0) could be null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return rv;
    }

    @Test
    public void allResidentsShowCacheThenServerRows() throws Exception {
        cacheResidents();
        ExpandableListView lv = open(AllResidentActivity.class, CACHED);
        assertEquals(SEED, show(lv));
        lv.expandGroup(1);
        // With only group 1 expanded, the flat positions are group 0 at 0, group 1 at 1 and its
        // rows at 2 and 3, so position 3 is group 1's second row.
        lv.performItemClick(null, 3, 0);
        assertEquals("p05", next(lv, PatientPersonalCenterActivity.class.getName()).getStringExtra("value"));
        // Clicking head bar child 2 must start the resident search screen.
        headBar(lv).getChildAt(2).performClick();
        next(lv, SearchPatientsActivity.class.getName());
    }

    @Test
    public void residentCacheKeptWhenServerHasNoRows() throws Exception {
        // The seed has no residents for doctor d999, so the server's filter by doctorId returns an
        // empty list, and the cached group must still show.
        SignIn.signIn(app, doctor("doctorId", "d999"));
        cacheResidents();
        assertEquals(CACHED, show(open(AllResidentActivity.class, CACHED)));
    }

    @Test
    public void searchResidentsInLocalDb() throws Exception {
        // This first lets the list screen fetch the server rows, because the search reads only the
        // local database.
        open(AllResidentActivity.class, null);
        Activity a = start(SearchPatientsActivity.class);
        RecyclerView rv = search(a, "芳");
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("王芳", text(rv.getChildAt(0), R.id.tv_name));
        rv.getChildAt(0).performClick();
        assertEquals("p02", next(rv, PatientPersonalCenterActivity.class.getName()).getStringExtra("value"));
    }

    @Test
    public void colleaguesGroupsOpenDoctorAndStayCached() throws Exception {
        // Before the reply, both group headers show a count of zero and have no rows.
        ExpandableListView lv = open(ColleaguesActivity.class, "签约团队（0）;我的同行（0）;");
        assertEquals(DOCTORS, show(lv));
        lv.expandGroup(1);
        // With group 0 collapsed, position 2 is the first row of group 1.
        lv.performItemClick(null, 2, 0);
        assertEquals("d301吴刚u301心内科", doctorExtras(next(lv, DOCTOR_SCREEN)));
        headBar(lv).getChildAt(2).performClick();
        next(lv, SearchDoctorsActivity.class.getName());
        // reopened: the refresh kept team and colleagues in the DB
        open(ColleaguesActivity.class, DOCTORS);
    }

    @Test
    public void searchDoctorsFindsTeamAndColleagues() throws Exception {
        // As with the residents, the colleague screen must first store the team and colleagues
        // that the search then reads.
        open(ColleaguesActivity.class, null);
        Activity a = start(SearchDoctorsActivity.class);
        assertEquals("吴刚", text(search(a, "吴").getChildAt(0), R.id.tv_name));
        RecyclerView rv = search(a, "丽");
        assertEquals(1, rv.getAdapter().getItemCount());
        rv.getChildAt(0).performClick();
        // A team member's "group" extra carries the team's name.
        assertEquals("d201孙丽u201签约团队一", doctorExtras(next(rv, DOCTOR_SCREEN)));
    }

    @Test
    public void doctorGroupsFollowSignedInDoctorsType() throws Exception {
        // A doctor type of 02 shows only the colleagues group, and 03 shows only the team group.
        String[][] cases = {{"02", "我的同行（2） 吴刚 郑红;"}, {"03", "签约团队（2） 孙丽 周强;"}};
        for (String[] c : cases) {
            SignIn.signIn(app, doctor("type", c[0]));
            // Each pass signs in again and opens a new screen; null skips the cache check, which
            // could still hold rows from the previous pass.
            assertEquals(c[1], show(open(ColleaguesActivity.class, null)));
        }
    }

    static DoctorInLogin doctor(String key, String value) {
        // The sample doctor is round-tripped through a JsonObject so that one field can be
        // overridden by its JSON name; addProperty replaces the seed's value, and every other
        // field keeps its seed value.
        JsonObject o = new Gson().toJsonTree(BackendServer.sampleDoctor()).getAsJsonObject();
        o.addProperty(key, value);
        return new Gson().fromJson(o, DoctorInLogin.class);
    }
}
