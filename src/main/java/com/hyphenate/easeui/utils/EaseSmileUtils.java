package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.Paint;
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
                span.setSpan(new SmileSpan(context, e.getValue()), i, i + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * A smiley sized to the line height of the text it is drawn in.
     */
    private static class SmileSpan extends ImageSpan {
        SmileSpan(Context context, int resourceId) {
            super(context.getDrawable(resourceId));
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The text's own metrics go to the line, so the smiley does not make it taller.
            int size = paint.getFontMetricsInt(fm);
            getDrawable().setBounds(0, 0, size, size);
            return size;
        }
    }
}
