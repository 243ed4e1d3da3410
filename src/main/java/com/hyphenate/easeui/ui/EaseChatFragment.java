/*
 * Shows one conversation, keyed by the "userId" argument, as a list of messages with a text input
 * and an extend menu, and sends new messages stamped with this side's identity. onCreate reads the
 * peer and chat type and registers for incoming messages. onViewCreated wires the list, menu and
 * buttons, then loads the history. Every refresh reloads the whole conversation from the chat
 * manager into mMessages and notifies the adapter, and incoming messages for this peer trigger the
 * same reload on the UI thread. The adapter maps each message to the first type in mTypes that
 * handles it and uses that index as its view type.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.IMessageController;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.message.ActivityTextMessage;
import com.hyphenate.easeui.message.BloodTextMessage;
import com.hyphenate.easeui.message.CardTextMessage;
import com.hyphenate.easeui.message.EducationTextMessage;
import com.hyphenate.easeui.message.EvaluateTextMessage;
import com.hyphenate.easeui.message.IMessageTypeImpl;
import com.hyphenate.easeui.message.ImageMessage;
import com.hyphenate.easeui.message.SDTextMessage;
import com.hyphenate.easeui.message.TextMessage;
import com.hyphenate.easeui.model.ExtendMenuItem;
import com.hyphenate.easeui.model.User;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.MessageContainerView;
import com.litesuits.orm.DBEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The conversation with the "userId" extra: its messages, a text input and the extend menu.
 */
public class EaseChatFragment extends Fragment implements IMessageController, EMMessageListener {
    // Asked in order: the specific kinds before TextMessage, which takes any text message.
    private final List<IMessageTypeImpl> mTypes = Arrays.asList(new EvaluateTextMessage(), new ActivityTextMessage(),
            new CardTextMessage(), new BloodTextMessage(), new EducationTextMessage(), new SDTextMessage(),
            new ImageMessage(), new TextMessage());
    /**
     * Holds every registered item, so a newly created view gets the full menu again in
     * onViewCreated.
     */
    private final List<ExtendMenuItem> mMenuItems = new ArrayList<ExtendMenuItem>();
    /**
     * Snapshot of the conversation taken by refresh. It is cleared and refilled on each refresh
     * and is the adapter's only data source.
     */
    private final List<EMMessage> mMessages = new ArrayList<EMMessage>();
    private final MessageAdapter mAdapter = new MessageAdapter();
    /**
     * Used as the sender of every outgoing row (see senderOf).
     */
    private User mMe;
    /**
     * mName through mIsDoctor are attached to every sent message by sendMessage.
     */
    private String mName;
    private String mUserId;
    private String mImNo;
    private String mHeadImage;
    private boolean mIsDoctor;
    /**
     * True when the "chatType" argument is 2. Sends then go out as group chats, and rows are told
     * they are in a group.
     */
    private boolean mIsGroup;
    /**
     * Conversation id and recipient of typed messages, read from the "userId" argument in
     * onCreate.
     */
    private String mPeer;
    private RecyclerView mListView;
    private EaseChatExtendMenu mExtendMenu;

    /**
     * extras must hold "userId" and may hold "chatType"; the other values go straight into fields
     * and not into the Bundle.
     */
    public static EaseChatFragment newInstance(Bundle extras, User me, String name, String userId, String imNo, String headImage, boolean isDoctor) {
        EaseChatFragment fragment = new EaseChatFragment();
        fragment.setArguments(extras);
        fragment.mMe = me;
        fragment.mName = name;
        fragment.mUserId = userId;
        fragment.mImNo = imNo;
        fragment.mHeadImage = headImage;
        fragment.mIsDoctor = isDoctor;
        return fragment;
    }

    /**
     * Hands the same listener to every message type, so a click on any kind of row reaches it.
     */
    public void setMessageClickListener(IMessageTypeImpl.OnMessageClickListener listener) {
        for (IMessageTypeImpl type : mTypes)
            type.setMessageClickListener(listener);
    }

    /**
     * May be called before the view exists; the menu is filled in onViewCreated.
     */
    public void registerExtendMenuItem(ExtendMenuItem item) {
        mMenuItems.add(item);
        if (mExtendMenu != null)
            mExtendMenu.addItem(item);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so create the fragment through newInstance with a
        // Bundle.
        mPeer = getArguments().getString("userId");
        // A missing "chatType" defaults to 1, which is single chat; only 2 selects group mode.
        mIsGroup = getArguments().getInt("chatType", 1) == 2;
        // The listener is registered in onCreate and removed in onDestroy, so messages that arrive
        // while the view is gone still reach onMessageReceived, and refreshSeekTo then skips the
        // scroll.
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.message_list);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListView.setAdapter(mAdapter);
        mExtendMenu = view.findViewById(R.id.extend_menu);
        // Items registered before the view existed are only in mMenuItems; adding them here fills
        // the new menu.
        for (ExtendMenuItem item : mMenuItems)
            mExtendMenu.addItem(item);
        view.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the menu between shown and gone; onBackPressed closes it first when it
                // is shown.
                mExtendMenu.setVisibility(mExtendMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        final EditText input = view.findViewById(R.id.et_sendmessage);
        view.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                // An empty field sends nothing. Whitespace-only text is still sent, because
                // isEmpty checks only for null or zero length.
                if (TextUtils.isEmpty(text))
                    return;
                // The message is addressed to mPeer; sendMessage adds the identity and chat type
                // before it is sent.
                sendMessage(EMMessage.createTxtSendMessage(text, mPeer));
                input.setText("");
            }
        });
        // Loads the history now that mListView exists, and scrolls to the newest message.
        refreshSelectLast();
    }

    /**
     * Sends with this side's identity attached, so that the peer knows the sender.
     */
    public void sendMessage(EMMessage message) {
        // EaseUserUtils.saveSenders reads em_imNo (as the presence check), em_name, em_headImage
        // and em_isDoctor from arriving messages to store their sender as a User.
        message.setAttribute("em_name", mName);
        message.setAttribute("em_userId", mUserId);
        message.setAttribute("em_imNo", mImNo);
        message.setAttribute("em_headImage", mHeadImage);
        message.setAttribute("em_isDoctor", mIsDoctor);
        // Only group conversations change the chat type; otherwise the message keeps the type it
        // was created with.
        if (mIsGroup)
            message.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(message);
        refreshSelectLast();
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        for (EMMessage m : messages) {
            // One message from or to the peer is enough. A refresh reloads the whole conversation,
            // so the loop returns after scheduling it once.
            if (mPeer.equals(m.getFrom()) || mPeer.equals(m.getTo())) {
                // The list is touched only on the main thread. Once the fragment has no activity,
                // no refresh is scheduled.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshSelectLast();
                        }
                    });
                return;
            }
        }
    }

    /**
     * Not a Fragment override, so the host activity must call it. It first closes an open menu,
     * and otherwise finishes the activity.
     */
    public void onBackPressed() {
        if (mExtendMenu != null && mExtendMenu.getVisibility() == View.VISIBLE)
            mExtendMenu.setVisibility(View.GONE);
        else
            getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so the chat manager stops calling a destroyed
        // fragment.
        EMClient.getInstance().chatManager().removeMessageListener(this);
        super.onDestroy();
    }

    @Override
    public void refresh() {
        // Rebuilds from scratch each time. With no conversation for mPeer yet, the list ends up
        // empty.
        mMessages.clear();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(mPeer);
        if (conversation != null)
            mMessages.addAll(conversation.getAllMessages());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshSeekTo(int position) {
        refresh();
        // Clamps to the last index, so Integer.MAX_VALUE from refreshSelectLast lands on the
        // newest message; e.g. with 5 messages it scrolls to 4. The scroll is skipped when the
        // view does not exist or there are no messages.
        if (mListView != null && !mMessages.isEmpty())
            mListView.scrollToPosition(Math.min(position, mMessages.size() - 1));
    }

    @Override
    public void refreshSelectLast() {
        refreshSeekTo(Integer.MAX_VALUE);
    }

    /**
     * One view type per message type: its index in mTypes.
     */
    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            int i = 0;
            // Stops at the first type whose handle accepts the message, but never passes the last
            // index. A message no type accepts therefore gets 7, which is TextMessage.
            while (i < mTypes.size() - 1 && !mTypes.get(i).handle(mMessages.get(position)))
                i++;
            return i;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MessageContainerView row = new MessageContainerView(parent.getContext());
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Each row holds the content view of its view type, so a recycled holder is rebound
            // only with messages of that same type.
            row.setContentView(mTypes.get(viewType));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MessageContainerView row = (MessageContainerView) holder.itemView;
            EMMessage message = mMessages.get(position);
            // The holder's view type is the mTypes index from getItemViewType, which matches the
            // content set in onCreateViewHolder.
            IMessageTypeImpl type = mTypes.get(holder.getItemViewType());
            type.bindView(row, message);
            // The previous message is null for the first row.
            row.setUpBaseView(type, message, position == 0 ? null : mMessages.get(position - 1),
                    senderOf(message), EaseChatFragment.this, mIsGroup);
        }

        @Override
        public int getItemCount() {
            return mMessages.size();
        }
    }

    /**
     * Outgoing messages use mMe from newInstance. Incoming ones are looked up in the local DB by
     * the message's from id, which is the User primary key.
     */
    private User senderOf(EMMessage message) {
        if (message.direct() == EMMessage.Direct.SEND)
            return mMe;
        // Every arriving message has saved its sender (EaseUserUtils.saveSenders).
        return DBEngine.db().queryById(message.getFrom(), User.class);
    }
}
