package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.hyphenate.easeui.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows emoticon codes in a text as their images.
 */
public class EaseSmileUtils {
    private static final Map<String, Integer> EMOTICONS = new HashMap<String, Integer>();

    static {
        EMOTICONS.put("[):]", R.drawable.ee_1);
        EMOTICONS.put("[:D]", R.drawable.ee_2);
        EMOTICONS.put("[;)]", R.drawable.ee_3);
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable span = Spannable.Factory.getInstance().newSpannable(text);
        String s = text.toString();
        for (Map.Entry<String, Integer> e : EMOTICONS.entrySet()) {
            String code = e.getKey();
            for (int i = s.indexOf(code); i >= 0; i = s.indexOf(code, i + code.length())) {
                span.setSpan(new ImageSpan(context, e.getValue()), i, i + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }
}
