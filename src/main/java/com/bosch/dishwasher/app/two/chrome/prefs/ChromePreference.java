package com.bosch.dishwasher.app.two.chrome.prefs;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.chrome.ChromeStyleDescriptor;
import com.bosch.dishwasher.app.two.utils.FontUtils;

/**
 * A Preference whose title and summary follow a chrome style.
 */
public class ChromePreference extends Preference implements ChromeCustomization.Styleable {
    private ChromeStyleDescriptor _style = null;
    private FontUtils _fontUtils = null;

    public ChromePreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the style used whenever the row is bound; a bound row is rebound at once.
     */
    @Override
    public void setCustomStyle(final ChromeStyleDescriptor style, final FontUtils fontUtils) {
        _style = style;
        _fontUtils = fontUtils;
        notifyChanged();
    }

    @Override
    protected void onBindView(final View view) {
        super.onBindView(view);
        applyStyle(view, _style, _fontUtils);
    }

    /**
     * Gives the title and summary of a preference row the style's primary colour and font.
     */
    static void applyStyle(final View view, final ChromeStyleDescriptor style, final FontUtils fontUtils) {
        if (style == null) {
            return;
        }
        for (int id : new int[] { android.R.id.title, android.R.id.summary }) {
            View child = view.findViewById(id);
            if (child instanceof TextView) {
                style.applyTo((TextView) child, fontUtils);
            }
        }
    }
}
