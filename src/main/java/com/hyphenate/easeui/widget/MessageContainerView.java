/*
 * A chat row that wraps a content view specific to the message type with the avatar, timestamp,
 * sender name and send-state widgets. init inflates the shared row layout and looks up those
 * widgets. setContentView then asks the IMessageType for its content and adds it to the container.
 * After that, setUpBaseView colors and aims the bubble inside that content, aligns the row by
 * direction and loads the avatar. For received one-to-one messages it sends a read ack; for sent
 * messages it shows a spinner or warning from the message status and registers a callback that
 * updates them later. mMessage holds the message last bound, so callbacks for an earlier message
 * leave the row alone.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.IMessageController;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.message.IMessageType;
import com.hyphenate.easeui.model.User;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.GlideCircleTransform;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;

import java.util.Date;

public class MessageContainerView extends RelativeLayout {

    /**
     * Holds the content view; its gravity is set to start for received messages and end for sent
     * ones.
     */
    private LinearLayout mLayoutContainer;
    public ImageView mAvatarL;
    public ImageView mAvatarR;
    private TextView mTimestamp;
    private TextView mSentStatus;
    private ProgressBar mEaseProgress;
    private ImageView mEaseWarning;
    private TextView mTvName;
    /**
     * Set by setContentView; setUpBaseView searches it for the bubble, so it must be set first.
     */
    View mContent;

    final String TAG = "MessageVContainerView";
    /**
     * Message last bound by setUpBaseView; EMCallBackImpl compares ids against it to drop results
     * for messages this row no longer shows.
     */
    private EMMessage mMessage;

    public MessageContainerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MessageContainerView(@NonNull Context context) {
        this(context, null);
    }

    public MessageContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        // Passing this as the root attaches the layout's children to this view, which is why the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.ease_item_message, this);

        // Padding scales with screen density, e.g. at density 2.75 this gives 22 px left and right
        // and 16 px top and bottom.
        int lr = dp2px(8);
        int tb = dp2px(6);
        setPadding(lr, tb, lr, tb);

        mLayoutContainer = findViewById(R.id.ease_layout_container);
        mAvatarL = findViewById(R.id.avatar_left);
        mAvatarR = findViewById(R.id.avatar_right);
        mTimestamp = findViewById(R.id.timestamp);
        mTvName = findViewById(R.id.tv_name);
        mSentStatus = findViewById(R.id.ease_sent_status);
        mEaseProgress = findViewById(R.id.ease_progress);
        mEaseWarning = findViewById(R.id.ease_warning);
    }

    public void setUpBaseView(final IMessageType type, final EMMessage message, EMMessage prevMessage, User user, final IMessageController controller, boolean isGroup) {
        mMessage = message;
        // Throws when mContent is null or holds no BubbleStyle at any depth.
        BubbleStyle bubble = findBubbleView(mContent);
        if (bubble == null)
            throw new RuntimeException("no Bubble view");

        boolean isReceive = message.direct() == EMMessage.Direct.RECEIVE;
        // A type color of 0 counts as unset and falls back to white for received bubbles or to a
        // fixed color for sent ones.
        int receiveColor = type.receiveMsgBackgroundColor() == 0 ? Color.WHITE : type.receiveMsgBackgroundColor();
        int sendColor = type.localMsgBackgroundColor() == 0 ? 0xFF00CFA5 : type.localMsgBackgroundColor();
        bubble.setFillColor(isReceive ? receiveColor : sendColor);
        bubble.setArrowDirection(isReceive ? BubbleStyle.ArrowDirection.Left : BubbleStyle.ArrowDirection.Right);
        // Points the bubble's arrow at the avatar on the same side as the message.
        bubble.setArrowTo(isReceive ? mAvatarL : mAvatarR);

        // The time label appears for the first message or when this message is not close enough in
        // time to the previous one, by DateUtils' rule; otherwise the rows merge under one label.
        if (prevMessage == null || !DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {
            mTimestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            mTimestamp.setVisibility(View.VISIBLE);
        } else {
            mTimestamp.setVisibility(View.GONE);
        }

        ImageView userAvatarView;
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            userAvatarView = mAvatarL;
            // INVISIBLE rather than GONE keeps the unused avatar's space, so both sides stay
            // indented alike.
            mAvatarR.setVisibility(View.INVISIBLE);
            mAvatarL.setVisibility(View.VISIBLE);

            mEaseProgress.setVisibility(View.GONE);
            mLayoutContainer.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            mSentStatus.setVisibility(View.GONE);
            mEaseWarning.setVisibility(View.GONE);

            // The name is shown only in group chats, but user must be non-null in every case
            // because its name and photo are read.
            mTvName.setVisibility(isGroup ? View.VISIBLE : GONE);
            mTvName.setText(user.getName());
            handleRecMessageState(message);
        } else {
            userAvatarView = mAvatarR;
            mAvatarR.setVisibility(View.VISIBLE);
            mAvatarL.setVisibility(View.INVISIBLE);

            mLayoutContainer.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);

            // The listener is replaced on each bind, so a tap on the warning resends the message
            // bound last.
            mEaseWarning.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    resendMsg(message, controller);
                }
            });

            mTvName.setVisibility(GONE);
            handleSendMessageState(message);
        }
        // IMG_URL is the prefix set at application start; failed loads fall back to the default
        // avatar, cropped to a circle.
        String photo = EaseUserUtils.IMG_URL + user.getPhoto();
        Glide.with(getContext())
                .load(photo)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ease_default_avatar)
                .error(R.drawable.ease_default_avatar)
                .transform(new GlideCircleTransform(getContext()))
                .into(userAvatarView);
    }

    /**
     * Resetting the status to CREATE before sending lets the SDK send it again; the controller
     * then refreshes the list.
     */
    private void resendMsg(EMMessage message, IMessageController controller) {
        message.setStatus(EMMessage.Status.CREATE);
        EMClient.getInstance().chatManager().sendMessage(message);
        controller.refreshSelectLast();
    }

    /**
     * Depth-first search that returns the first BubbleStyle in child order, or null if there is
     * none.
     */
    private BubbleStyle findBubbleView(View target) {
        BubbleStyle bubble = null;
        if (target instanceof BubbleStyle)
            bubble = (BubbleStyle) target;
        else if (target instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) target;
            int count = vg.getChildCount();
            for (int i = 0; i < count; ++i) {
                bubble = findBubbleView(vg.getChildAt(i));
                if (bubble != null)
                    break;
            }
        }
        return bubble;
    }

    /**
     * Only one-to-one messages not yet acked send a read ack; a failed ack is just printed and the
     * row still binds.
     */
    private void handleRecMessageState(EMMessage message) {
        //到服务器中该消息的已读状态
        if (!message.isAcked()
                && message.getChatType() == EMMessage.ChatType.Chat) {
            try {
                EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the spinner and warning from the current status, then registers a callback so later
     * changes reach this row.
     */
    protected void handleSendMessageState(EMMessage message) {
        switch (message.status()) {
            case CREATE:
                statusCreate();
                break;
            case SUCCESS:
                statusSuccess();
                break;
            case FAIL:
                statusFail();
                break;
            case INPROGRESS:
                statusInProgress();
                break;
            default:
                break;
        }
        message.setMessageStatusCallback(new EMCallBackImpl(message));
    }

    /**
     * Its message is fixed when created, while mMessage follows the row's latest bind, so the id
     * check below tells whether the row still shows it.
     */
    private class EMCallBackImpl implements EMCallBack {
        EMMessage message;

        EMCallBackImpl(EMMessage message) {
            this.message = message;
        }

        @Override
        public void onSuccess() {
            // post runs the change on the view's UI thread queue, because views may only be
            // touched on that thread.
            if (mMessage != null && TextUtils.equals(message.getMsgId(), mMessage.getMsgId()))
                post(new Runnable() {
                    @Override
                    public void run() {
                        statusSuccess();
                    }
                });
        }

        @Override
        public void onError(int code, String error) {
            Log.i(TAG, "onError: code：" + code + "; error：" + error);
            if (mMessage != null && TextUtils.equals(message.getMsgId(), mMessage.getMsgId()))
                post(new Runnable() {
                    @Override
                    public void run() {
                        statusFail();
                    }
                });
        }

        @Override
        public void onProgress(int progress, String status) {

        }

    }

    /**
     * CREATE and INPROGRESS look the same, with only the spinner, so a resent message shows
     * progress right away.
     */
    private void statusCreate() {
        mEaseProgress.setVisibility(View.VISIBLE);
        mSentStatus.setVisibility(View.GONE);
        mEaseWarning.setVisibility(View.GONE);
    }

    private void statusInProgress() {
        mEaseProgress.setVisibility(View.VISIBLE);
        mSentStatus.setVisibility(View.GONE);
        mEaseWarning.setVisibility(View.GONE);
    }

    /**
     * mSentStatus is hidden in every state.
     */
    private void statusSuccess() {
        mEaseProgress.setVisibility(View.GONE);
        mSentStatus.setVisibility(View.GONE);
        mEaseWarning.setVisibility(View.GONE);
    }

    private void statusFail() {
        mEaseProgress.setVisibility(View.GONE);
        mSentStatus.setVisibility(View.GONE);
        mEaseWarning.setVisibility(View.VISIBLE);
    }

    private int dp2px(int dp) {
        // The cast truncates, e.g. 6 dp at density 2.75 is 16.5 and becomes 16 px.
        return (int) (getResources().getDisplayMetrics().density * dp);
    }

    public void setContentView(IMessageType type) {
        mContent = type.getView(mLayoutContainer);
        mLayoutContainer.addView(mContent);
    }

    /**
     * Unchecked cast, so a wrong T fails with ClassCastException where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getContentView() {
        return (T) mContent;
    }

}
