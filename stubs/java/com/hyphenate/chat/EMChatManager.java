// Stand-in for the chat SDK's chat manager: an in-memory store of each user's conversations per
// peer that "sends" messages on a background thread (success, or failure when EMChatServer asks
// for it).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Keeps conversations only in memory for each signed-in user and never reaches a chat server, as
 * the SDK's chat manager does.
 */
public class EMChatManager {
    /** Each user's conversations, by the user's IM name. */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    int failures;
    private final Executor sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "chat-send");
            t.setDaemon(true);
            return t;
        }
    });

    EMChatManager() {
    }

    /**
     * Unlike the SDK, which sends over the network, this marks the message SUCCESS on a background
     * thread, or FAIL with onError(1, ...) while failNextSends has left failures.
     */
    public void sendMessage(final EMMessage message) {
        final boolean fail;
        synchronized (this) {
            add(message.getTo(), message);
            fail = failures > 0;
            if (fail)
                failures--;
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        sender.execute(new Runnable() {
            @Override
            public void run() {
                message.setStatus(fail ? EMMessage.Status.FAIL : EMMessage.Status.SUCCESS);
                EMCallBack cb = message.callback;
                if (cb == null)
                    return;
                if (fail)
                    cb.onError(1, "send failed");
                else
                    cb.onSuccess();
            }
        });
    }

    /**
     * Only flags the locally stored message as acked, whereas the SDK sends a read receipt to the
     * sender.
     */
    public synchronized void ackMessageRead(String from, String msgId) throws HyphenateException {
        EMConversation c = mine().get(from);
        if (c != null)
            for (EMMessage m : c.getAllMessages())
                if (m.getMsgId().equals(msgId)) {
                    m.acked = true;
                    return;
                }
        throw new HyphenateException("no message " + msgId + " from " + from);
    }

    public synchronized EMConversation getConversation(String id) {
        return mine().get(id);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(mine());
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Puts the message into the signed-in user's conversation with peer, once. */
    synchronized void add(String peer, EMMessage message) {
        Map<String, EMConversation> mine = mine();
        EMConversation c = mine.get(peer);
        if (c == null)
            mine.put(peer, c = new EMConversation(peer, message.getChatType() == EMMessage.ChatType.GroupChat));
        c.add(message);
    }

    private Map<String, EMConversation> mine() {
        String user = EMClient.getInstance().getCurrentUser();
        Map<String, EMConversation> c = conversations.get(user);
        if (c == null)
            conversations.put(user, c = new LinkedHashMap<>());
        return c;
    }

    synchronized void reset() {
        conversations.clear();
        failures = 0;
    }
}
