/*
 * Keeps a chrome style and applies it to the list row's title and summary on every bind, using
 * ChromePreference.applyStyle.
 */
package com.bosch.dishwasher.app.two.chrome.prefs;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;

import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.chrome.ChromeStyleDescriptor;
import com.bosch.dishwasher.app.two.utils.FontUtils;

/**
 * A ListPreference whose title and summary follow a chrome style.
 */
public class ChromeListPreference extends ListPreference implements ChromeCustomization.Styleable {
    private ChromeStyleDescriptor _style = null;
    private FontUtils _fontUtils = null;

    public ChromeListPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCustomStyle(final ChromeStyleDescriptor style, final FontUtils fontUtils) {
        _style = style;
        _fontUtils = fontUtils;
        // Makes a row that is already shown rebind, so the style takes effect at once.
        notifyChanged();
    }

    @Override
    protected void onBindView(final View view) {
        super.onBindView(view);
        // Comes after the default binding so that it wins over it; with a null style the row stays
        // as bound.
        ChromePreference.applyStyle(view, _style, _fontUtils);
    }
}
