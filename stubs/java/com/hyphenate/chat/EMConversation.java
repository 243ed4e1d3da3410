// Stand-in for the chat SDK's conversation: the messages exchanged with one peer or group, in
// arrival order.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final String id;
    private final boolean group;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String id, boolean group) {
        this.id = id;
        this.group = group;
    }

    /** The peer's IM name, or the group's id. */
    public String conversationId() {
        return id;
    }

    /** Whether the conversation is a group's: its first message was a group message. */
    public boolean isGroup() {
        return group;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    synchronized void add(EMMessage message) {
        if (!messages.contains(message))
            messages.add(message);
    }
}
