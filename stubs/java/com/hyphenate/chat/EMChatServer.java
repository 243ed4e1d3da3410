// Stand-in for the chat SDK's server side (no such class in the SDK): lets a start, a test or a
// try deliver a message from a peer, make the next sends fail, and clear all users' conversations.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;

public class EMChatServer {
    /**
     * Delivers a message addressed to the signed-in user (the default) or to a group: stores it in
     * the conversation with its sender, or with its group, and tells every listener. A message
     * addressed to another user does not reach this client.
     */
    public static void deliver(EMMessage m) {
        EMClient client = EMClient.getInstance();
        if (m.getTo() == null)
            m.setTo(client.getCurrentUser());
        boolean group = m.getChatType() == EMMessage.ChatType.GroupChat;
        if (!group && !m.getTo().equals(client.getCurrentUser()))
            return;
        client.chatManager().add(group ? m.getTo() : m.getFrom(), m);
        for (EMMessageListener l : client.chatManager().listeners)
            l.onMessageReceived(Collections.singletonList(m));
    }

    /** The next n sendMessage calls end with status FAIL and onError. */
    public static void failNextSends(int n) {
        EMChatManager cm = EMClient.getInstance().chatManager();
        synchronized (cm) {
            cm.failures = n;
        }
    }

    /** Drops all conversations and pending failures; listeners stay. */
    public static void reset() {
        EMClient.getInstance().chatManager().reset();
    }
}
