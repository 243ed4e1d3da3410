// Stand-in for the chat SDK's callback interface: told how an operation (login, a send) ends.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
