package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.User;
import com.litesuits.orm.DBEngine;

import java.util.List;

public class EaseUserUtils {
    /** Prefix of every avatar URL; IMApplication sets it. */
    public static String IMG_URL = "";

    /**
     * Saves the sender of each arrived message, so that its conversation finds a User: from the
     * identity attributes where the message carries them, else a bare one named by its id where
     * none is saved yet.
     */
    public static void saveSenders(List<EMMessage> messages) {
        for (EMMessage m : messages) {
            if (m.getStringAttribute("em_imNo", null) != null)
                DBEngine.db().save(new User(m.getFrom(), m.getStringAttribute("em_name", null),
                        m.getStringAttribute("em_headImage", null), m.getBooleanAttribute("em_isDoctor", false)));
            else
                saveIfAbsent(m.getFrom());
        }
    }

    private static void saveIfAbsent(String imNo) {
        if (DBEngine.db().queryById(imNo, User.class) == null)
            DBEngine.db().save(new User(imNo, imNo, "", false));
    }
}
