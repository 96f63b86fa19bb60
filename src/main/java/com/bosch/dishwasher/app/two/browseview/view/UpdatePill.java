package com.bosch.dishwasher.app.two.browseview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The pill over the browse page that tells of a newer version of the content; its click listener
 * applies the update. Inflated from R.layout.view_update_pill, hidden until shown, styled by the
 * UPDATE_PILL_STYLE chrome.
 */
public class UpdatePill extends TextView {

    public UpdatePill(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
