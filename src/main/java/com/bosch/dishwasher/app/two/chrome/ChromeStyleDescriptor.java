package com.bosch.dishwasher.app.two.chrome;

import android.widget.TextView;

import com.bosch.dishwasher.app.two.utils.FontUtils;

/**
 * The style of one ChromeViewType. A field is null when the settings do not configure it.
 */
public class ChromeStyleDescriptor {
    public Integer backgroundColor = null;
    public Integer primaryColor = null;
    /**
     * File name of the font under assets/fonts.
     */
    public String font = null;

    /**
     * Applies the primary colour as text colour and the font; unset parts are left alone.
     */
    public void applyTo(final TextView text, final FontUtils fontUtils) {
        if (primaryColor != null) {
            text.setTextColor(primaryColor);
        }
        if (font != null) {
            text.setTypeface(fontUtils.getTypeface(font));
        }
    }
}
