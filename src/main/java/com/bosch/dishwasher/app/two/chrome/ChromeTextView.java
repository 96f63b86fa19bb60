package com.bosch.dishwasher.app.two.chrome;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bosch.dishwasher.app.two.utils.FontUtils;

/**
 * A TextView that takes its text colour and font from a chrome style.
 */
public class ChromeTextView extends TextView implements ChromeCustomization.Styleable {

    public ChromeTextView(final Context context) {
        super(context);
    }

    public ChromeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCustomStyle(final ChromeStyleDescriptor style, final FontUtils fontUtils) {
        style.applyTo(this, fontUtils);
    }
}
