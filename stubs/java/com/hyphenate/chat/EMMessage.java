// Stand-in for the chat SDK's message: header (ids, peers, time, direction, state), one body and
// extension attributes kept in a map.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds header, body and extension attributes in plain fields, and models only text and image
 * messages in one-to-one and group chats.
 */
public class EMMessage {
    /**
     * Only TXT and IMAGE, whereas the SDK also has voice, video, location, file and command types.
     */
    public enum Type {TXT, IMAGE}

    public enum Direct {SEND, RECEIVE}

    public enum Status {CREATE, INPROGRESS, SUCCESS, FAIL}

    /**
     * No ChatRoom value, which the SDK has.
     */
    public enum ChatType {Chat, GroupChat}

    private static final AtomicLong SEQ = new AtomicLong();

    private final Type type;
    private final Direct direct;
    private final String msgId = System.currentTimeMillis() + "-" + SEQ.incrementAndGet();
    private long msgTime = System.currentTimeMillis();
    private String from;
    private String to;
    private EMMessageBody body;
    private ChatType chatType = ChatType.Chat;
    private volatile Status status = Status.CREATE;
    volatile boolean acked;
    volatile EMCallBack callback;
    private final Map<String, Object> attributes = new HashMap<>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage m = new EMMessage(Type.TXT, Direct.SEND);
        m.from = EMClient.getInstance().getCurrentUser();
        m.to = to;
        m.body = new EMTextMessageBody(content);
        return m;
    }

    public static EMMessage createReceiveMessage(Type type) {
        return new EMMessage(type, Direct.RECEIVE);
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isAcked() {
        return acked;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        this.callback = callback;
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    public boolean getBooleanAttribute(String key, boolean def) {
        Object v = attributes.get(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public String getStringAttribute(String key, String def) {
        Object v = attributes.get(key);
        return v instanceof String ? (String) v : def;
    }

    /** Throws when the attribute is absent or not a JSONObject. */
    public JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
        Object v = attributes.get(key);
        if (v instanceof JSONObject)
            return (JSONObject) v;
        throw new HyphenateException("no attribute " + key);
    }
}
