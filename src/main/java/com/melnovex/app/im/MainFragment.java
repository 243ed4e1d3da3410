/*
 * Home fragment that shows the conversation list only while a user is logged in. onViewCreated
 * makes the head bar taller by the status bar height and gives it the same top padding, so its
 * content sits below the status bar. initConversation places a new EaseConversationListFragment in
 * R.id.content and opens ChatActivity for a tapped conversation. It runs when the view is created
 * and again each time the fragment is shown, so a login made while the fragment was hidden is
 * picked up.
 */
package com.melnovex.app.im;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;

import com.hyphenate.chat.EMConversation;
import com.melnovex.app.im.activity.ChatActivity;
import com.melnovex.app.im.fragment.EaseConversationListFragment;
import com.melnovex.doctor.lib.base.Utils;
import com.pelveto.lib.base.BaseFragment;
import com.pelveto.lib.base.widget.HeadBar;

public class MainFragment extends BaseFragment {

    @Override
    protected int layout() {
        return R.layout.activity_main;
    }

    ViewStub viewStub0;
    ViewStub viewStub1;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewStub0 = view.findViewById(R.id.viewStub0);
        viewStub1 = view.findViewById(R.id.viewStub1);
        HeadBar headBar = view.findViewById(R.id.headBar);
        headBar.getLayoutParams().height += activity().getStatusBarHeight();
        headBar.setPadding(0, activity().getStatusBarHeight(), 0, 0);
        if (Utils.isLogin())
            initConversation();
    }

    private void initConversation() {
        //会话列表
        EaseConversationListFragment fragment = new EaseConversationListFragment();
        // replace removes any list already in R.id.content, so repeated calls leave a single list.
        getFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
        fragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
                // chatType is 2 for a group conversation and 1 otherwise; userId carries the
                // conversation id.
                startActivity(new Intent(activity(), ChatActivity.class).putExtra("userId", conversation.conversationId())
                        .putExtra("chatType", conversation.isGroup() ? 2 : 1));
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && Utils.isLogin()) {
            initConversation();
        }
    }
}
