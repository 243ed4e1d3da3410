package com.melnovex.doctor.lib.base;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.easeui.model.User;
import com.litesuits.orm.DBEngine;
import com.melnovex.app.im.activity.ChatActivity;

public class IMUtils {
    /** Saves the peer as a User in the local DB (ChatActivity reads it), then opens the chat with it. */
    public static void makeConversation(Context context, String imNo, String name, String avatarUrl, boolean isDoctor) {
        DBEngine.db().save(new User(imNo, name, avatarUrl, isDoctor));
        context.startActivity(new Intent(context, ChatActivity.class).putExtra("userId", imNo));
    }
}
