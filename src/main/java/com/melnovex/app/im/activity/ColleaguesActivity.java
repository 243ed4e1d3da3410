/*
 * Shows the logged-in doctor's contacts in an expandable list. There is a team group (type 1 rows)
 * and a colleagues group (type 2 rows), each filled first from the local cache and then from the
 * server. Both sources build a DoctorGroup and emit it through one concatenated stream. Every
 * emission rebuilds the adapter, so cached rows appear first and are replaced when the network
 * result arrives, and the network path also rewrites the cache. Tapping a child opens a doctor
 * profile screen in another module, named by class name.
 */
package com.melnovex.app.im.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.melnovex.app.im.R;
import com.melnovex.app.im.adapter.DoctorGroupAdapter;
import com.melnovex.doctor.lib.base.Utils;
import com.melnovex.doctor.lib.base.bean.entity.DoctorInIM;
import com.melnovex.doctor.lib.base.server.Server;
import com.melnovex.doctor.lib.base.server.subscriber.SubscriberAdapter;
import com.litesuits.orm.DBEngine;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.pelveto.lib.base.RxLifeActivity;
import com.pelveto.lib.base.widget.HeadBar;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Resp;

import rx.Observable;
import rx.functions.Func1;

public class ColleaguesActivity extends RxLifeActivity {

    HeadBar mHeadBar;
    ExpandableListView mExpandableListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expandable_list);
        findView();
        initUI();
        requestData();
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // This is null until the first DoctorGroup has been delivered. The cast assumes
                // the adapter set in onNext.
                ExpandableListAdapter listAdapter = mExpandableListView.getExpandableListAdapter();
                if (listAdapter != null) {
                    DoctorInIM doctorInIM = ((DoctorGroupAdapter) listAdapter).getChild(groupPosition, childPosition);
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(ColleaguesActivity.this.getBaseContext(), "com.melnovex.app.mine.activity.DoctorPersonalActivity"));
                    intent.putExtra("id", doctorInIM.getId())
                            .putExtra("title", doctorInIM.getName())
                            .putExtra("userId", doctorInIM.getUserId())
                            .putExtra("group", doctorInIM.getGroup());
                    startActivity(intent);
                }
                // Returning true marks the click as handled whether or not a screen was opened.
                return true;
            }
        });
    }

    private void requestData() {
        // Cache path: type 1 rows become the team. A nested type 2 query then fills colleagues on
        // the same DoctorGroup object before it is emitted.
        Observable<DoctorGroup> observableDB = DBEngine.query(new QueryBuilder(DoctorInIM.class).
                where("type = ?", new Object[]{"1"}))
                .flatMap(new Func1<ArrayList<DoctorInIM>, Observable<DoctorGroup>>() {
                    @Override
                    public Observable<DoctorGroup> call(ArrayList<DoctorInIM> doctorInIMs) {
                        DoctorGroup doctorGroup = new DoctorGroup();
                        doctorGroup.doctorsInTeam = doctorInIMs;
                        return Observable.just(doctorGroup);
                    }
                }).flatMap(new Func1<DoctorGroup, Observable<DoctorGroup>>() {
                    @Override
                    public Observable<DoctorGroup> call(final DoctorGroup doctorGroup) {
                        return DBEngine.query(new QueryBuilder(DoctorInIM.class).
                                where("type = ?", new Object[]{"2"})).flatMap(new Func1<ArrayList<DoctorInIM>, Observable<DoctorGroup>>() {
                            @Override
                            public Observable<DoctorGroup> call(ArrayList<DoctorInIM> doctorInIMs) {
                                doctorGroup.colleagues = doctorInIMs;
                                return Observable.just(doctorGroup);
                            }
                        });
                    }
                });

        // The network path mirrors the cache path with the same type codes, "1" for the team and
        // then "2" for colleagues.
        Observable<DoctorGroup> observableNet = Server.service().queryDoctor("doctor", "1", -1, -1, Utils.getUserId())
                .flatMap(new Func1<Resp<List<DoctorInIM>>, Observable<DoctorGroup>>() {
                    @Override
                    public Observable<DoctorGroup> call(Resp<List<DoctorInIM>> listResp) {
                        DoctorGroup doctorGroup = new DoctorGroup();
                        List<DoctorInIM> data = listResp.data;
                        doctorGroup.doctorsInTeam = data;
                        // The cache is cleared once, before the team is saved, so the colleagues
                        // saved next keep the team beside them.
                        DBEngine.db().deleteAll(DoctorInIM.class);
                        // A null data list leaves the cache empty after the delete, and the team
                        // is emitted as null.
                        if (data != null) {
                            DBEngine.db().save(data);
                        }
                        return Observable.just(doctorGroup);
                    }
                }).flatMap(new Func1<DoctorGroup, Observable<DoctorGroup>>() {
                    @Override
                    public Observable<DoctorGroup> call(final DoctorGroup doctorGroup) {
                        // Runs only after the team response has been handled and fills colleagues
                        // on the same object. Its rows are appended to the cache with no further
                        // delete.
                        return Server.service().queryDoctor("doctor", "2", -1, -1, Utils.getUserId())
                                .flatMap(new Func1<Resp<List<DoctorInIM>>, Observable<DoctorGroup>>() {
                                    @Override
                                    public Observable<DoctorGroup> call(Resp<List<DoctorInIM>> listResp) {
                                        List<DoctorInIM> data = listResp.data;
                                        doctorGroup.colleagues = data;
                                        if (data != null) {
                                            DBEngine.db().save(data);
                                        }
                                        return Observable.just(doctorGroup);
                                    }
                                });
                    }
                });

        // concat subscribes to the network stream only after the cache stream completes, so the
        // cached groups always render before the server ones.
        subscribe(Observable.concat(observableDB, observableNet).subscribe(new SubscriberAdapter<DoctorGroup>() {
            @Override
            public void onNext(DoctorGroup data) {
                // The login doctor type picks the group headers. "02" and "04" show only the
                // colleagues header, "03" only the team header, and any other value shows both.
                // The same DoctorGroup is passed in every case, together with the type, to the
                // adapter.
                String type = Utils.getLoginDoctorType();
                DoctorGroupAdapter doctorGroupAdapter;
                switch (type) {
                    case "02":
                    case "04":
                        doctorGroupAdapter = new DoctorGroupAdapter(new String[]{"我的同行"}, type, data);
                        break;
                    case "03":
                        doctorGroupAdapter = new DoctorGroupAdapter(new String[]{"签约团队"}, type, data);
                        break;
                    default:
                        doctorGroupAdapter = new DoctorGroupAdapter(new String[]{"签约团队", "我的同行"}, type, data);
                        break;
                }
                mExpandableListView.setAdapter(doctorGroupAdapter);
            }
        }));
    }

    private void initUI() {
        mHeadBar.setTitle("我的同事");
        mHeadBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SearchDoctorsActivity.class);
            }
        });
    }

    private void findView() {
        mHeadBar = findViewById(R.id.headBar);
        mExpandableListView = findViewById(R.id.expandableListView);
    }

    /**
     * Holder shared across the chained steps of one source; either list may be null when a
     * response carries no data.
     */
    public static class DoctorGroup {
        public List<DoctorInIM> doctorsInTeam;
        public List<DoctorInIM> colleagues;
    }
}
