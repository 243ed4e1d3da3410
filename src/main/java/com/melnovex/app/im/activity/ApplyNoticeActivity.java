/*
 * Screen with two tabs in the head bar that switch between the sign-application list and the
 * appointment list in R.id.container. Both radio buttons share one listener, which maps the
 * clicked id to a new fragment and replaces the container's content with it. The performClick at
 * the end of onCreate selects the left tab, so the screen opens on the sign-application list.
 */
package com.melnovex.app.im.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.melnovex.app.im.R;
import com.melnovex.app.im.fragment.AppointmentListFragment;
import com.melnovex.app.im.fragment.SignApplyListFragment;
import com.pelveto.lib.base.BaseActivity;
import com.pelveto.lib.base.widget.HeadBar;

public class ApplyNoticeActivity extends BaseActivity {

    FrameLayout container;
    HeadBar headBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_address_list);
        container = findViewById(R.id.container);
        headBar = findViewById(R.id.headBar);
        View headTab = headBar.setCenterLayout(R.layout.lay_head_tab);
        RadioButton rbLeft = findView(headTab, R.id.rb_left);
        RadioButton rbRight = findView(headTab, R.id.rb_right);
        rbLeft.setText("签约申请");
        rbRight.setText("预约申请");
        rbLeft.setOnClickListener(tabClickListener);
        rbRight.setOnClickListener(tabClickListener);
        rbLeft.performClick();
    }

    private void onTabClick(int id) {
        Fragment fragment = null;
        // A new fragment is created on every click, so switching tabs starts that list fresh
        // instead of restoring it.
        if (id == R.id.rb_left)
            fragment = SignApplyListFragment.newInstance();
        else if (id == R.id.rb_right)
            fragment = AppointmentListFragment.newInstance();

        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Field initializers run before onCreate, so this listener exists by the time the tabs are
     * given it.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onTabClick(view.getId());
        }
    };

}
