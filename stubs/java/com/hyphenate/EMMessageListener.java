// Stand-in for the chat SDK's listener for arriving messages (called by EMChatServer.deliver).
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
