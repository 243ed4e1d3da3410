/*
 * Lists the chat manager's conversations that have a last message, newest first, each with the
 * peer's name, avatar, last-message preview and time. reload rebuilds the list on every resume,
 * and also on the UI thread whenever messages arrive: the fragment registers as a message listener
 * in onCreate and unregisters in onDestroy. Peer details come from the local User table by
 * conversation id. A click hands the conversation to the registered listener.
 */
package com.melnovex.app.im.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.model.User;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.GlideCircleTransform;
import com.hyphenate.util.DateUtils;
import com.litesuits.orm.DBEngine;
import com.melnovex.app.im.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The signed-in user's conversations with a last message, newest first.
 */
public class EaseConversationListFragment extends Fragment implements EMMessageListener {
    /**
     * Rebuilt by reload and read by the adapter. It holds only conversations with a last message,
     * so rows can use that message directly.
     */
    private final List<EMConversation> mConversations = new ArrayList<EMConversation>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter = new ConversationAdapter();
    /**
     * Optional; clicks are ignored while it is null.
     */
    private EaseConversationListItemClickListener mListener;

    public interface EaseConversationListItemClickListener {
        void onListItemClicked(EMConversation conversation);
    }

    public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onResume keeps the list updating while the fragment is
        // paused; onDestroy removes the listener.
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.ease_fragment_conversation_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment resumes, so the list is current whenever it becomes
        // visible.
        reload();
    }

    @Override
    public void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(this);
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // Any arriving message reloads the whole list. The reload runs on the main thread because
        // it touches the adapter, and it is skipped once the fragment has no activity.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            });
    }

    private void reload() {
        mConversations.clear();
        for (EMConversation c : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Dropping conversations without a last message keeps the comparator and
            // onBindViewHolder from meeting a null one.
            if (c.getLastMessage() != null)
                mConversations.add(c);
        }
        Collections.sort(mConversations, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // The arguments are reversed to sort by descending time: a last message at 2000 ms
                // sorts before one at 1000 ms.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        mAdapter.notifyDataSetChanged();
    }

    private class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ease_row_conversation, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final EMConversation conversation = mConversations.get(position);
            View row = holder.itemView;
            Context context = row.getContext();
            // The conversation id is looked up as the User primary key (the IM name). With no
            // saved User, the row shows the id as its name.
            User user = DBEngine.db().queryById(conversation.conversationId(), User.class);
            // Never null here, as reload guarantees. Image messages show a fixed label; others
            // show their text with emoticon codes drawn as images.
            EMMessage last = conversation.getLastMessage();
            ((TextView) row.findViewById(R.id.name)).setText(user == null ? conversation.conversationId() : user.getName());
            ((TextView) row.findViewById(R.id.message)).setText(last.getType() == EMMessage.Type.IMAGE
                    ? "[图片]" : EaseSmileUtils.getSmiledText(context, ((EMTextMessageBody) last.getBody()).getMessage()),
                    TextView.BufferType.SPANNABLE);
            ((TextView) row.findViewById(R.id.time)).setText(DateUtils.getTimestampString(new Date(last.getMsgTime())));
            // The default avatar is both placeholder and error drawable, so it shows while
            // loading, when the load fails, and when there is no User and the model is null.
            Glide.with(context)
                    .load(user == null ? null : EaseUserUtils.IMG_URL + user.getPhoto())
                    .placeholder(R.drawable.ease_default_avatar)
                    .error(R.drawable.ease_default_avatar)
                    .transform(new GlideCircleTransform(context))
                    .into((ImageView) row.findViewById(R.id.avatar));
            // The listener is set again on every bind, so a recycled row opens the conversation it
            // now shows.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onListItemClicked(conversation);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mConversations.size();
        }
    }
}
