// Stand-in for the chat SDK's client: holds the signed-in IM user and the in-memory chat manager.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();
    private volatile String currentUser;

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /** The stand-in accepts any password: it only records who is signed in. */
    public void login(String username, String password, EMCallBack cb) {
        currentUser = username;
        if (cb != null)
            cb.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }
}
