/*
 * Turns HeadBar into a search bar by hiding the title and filling the space right of back with a
 * DLEditText. Both of the field's listeners call search.
 */
package com.pelveto.lib.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Back and a search field. The search calls the host activity's public onSearch(View, String):
 * on the keyboard's search action, and on each text change after listenTextChange(true).
 */
public class SearchHeadBar extends HeadBar {
    private final DLEditText mEdit;
    private boolean mListenTextChange;

    public SearchHeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitle.setVisibility(GONE);
        // Null attributes, so the field is styled entirely in code.
        mEdit = new DLEditText(context, null);
        mEdit.setBackgroundColor(Color.WHITE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Placed right of back through BACK_ID and stretched to the right edge by MATCH_PARENT.
        params.addRule(RIGHT_OF, BACK_ID);
        // 8dp in pixels, used for the top, right and bottom margins and for the side padding; this
        // is 16 at density 2.
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        params.setMargins(0, margin, margin, margin);
        mEdit.setPadding(margin, 0, margin, 0);
        addView(mEdit, params);
        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for every editor action, not only search, because actionId is not checked;
                // returning true marks the action handled.
                search();
                return true;
            }
        });
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This also fires for text set from code, so while listening each change sends one
                // search.
                if (mListenTextChange)
                    search();
            }
        });
    }

    public void setHint(String hint) {
        mEdit.setHint(hint);
    }

    public void listenTextChange(boolean listen) {
        mListenTextChange = listen;
    }

    private void search() {
        try {
            // getMethod finds only public methods, inherited ones included, on the context's own
            // class, so the context must be the activity itself and not a wrapper.
            getContext().getClass().getMethod("onSearch", android.view.View.class, String.class)
                    .invoke(getContext(), this, mEdit.getText().toString());
        } catch (Exception e) {
            // A missing onSearch, or an exception that onSearch throws, is rethrown unchecked on
            // the thread of the key or text event.
            throw new RuntimeException(e);
        }
    }
}
