/*
 * Hosts a patient list fragment under a two-tab header, "my patients" and "followed patients".
 * Each tab click swaps in a fresh fragment whose "style" argument is "mine" or "attention".
 */
package com.melnovex.app.im.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.melnovex.app.im.R;
import com.melnovex.app.im.fragment.MedicalCircleFragment;
import com.pelveto.lib.base.RxLifeActivity;
import com.pelveto.lib.base.widget.HeadBar;

public class MedicalCircleActivity extends RxLifeActivity implements View.OnClickListener {

    HeadBar headBar;
    FrameLayout fl;
    private String style;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_with_head);
        findView();
        initUI();
    }

    private void findView() {
        headBar = findViewById(R.id.headBar);
        fl = findViewById(R.id.fl);
    }

    private void initUI() {
        // The tab layout replaces the header's centre area, and its two radio buttons are
        // relabelled here.
        View headTab = headBar.setCenterLayout(R.layout.lay_head_tab);
        RadioButton rbLeft = headTab.findViewById(R.id.rb_left);
        RadioButton rbRight = headTab.findViewById(R.id.rb_right);
        rbLeft.setText("我的患者");
        rbRight.setText("患者关注");
        rbLeft.setOnClickListener(this);
        rbRight.setOnClickListener(this);
        //默认
        rbLeft.performClick();
    }

    @Override
    public void onClick(View v) {
        // style keeps its previous value if the view is neither tab. Every click, even on the tab
        // already selected, builds a new fragment and replaces the old one in R.id.fl.
        int id = v.getId();
        if (id == R.id.rb_left) {//我的患者
            style = "mine";
        } else if (id == R.id.rb_right) {//患者关注
            style = "attention";
        }
        Fragment medicalCircleFragment = new MedicalCircleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("style", style);
        medicalCircleFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl, medicalCircleFragment).commit();
    }
}
