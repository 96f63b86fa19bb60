package com.bosch.dishwasher.app.two.collectionview.pinning;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.bosch.dishwasher.app.two.analytics.CollectionEvents;
import com.bosch.dishwasher.app.two.chrome.ChromeStyleDescriptor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

/**
 * The pin button of a collection, inflated from R.layout.view_pin_button and given its services by
 * {@link #postConstruct}. It takes the navigation bar's chrome style.
 */
public class PinView extends Button {

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands the view its services and styles it.
     *
     * @param styleDescriptor the navigation bar style, or null if none is configured
     */
    public void postConstruct(PinManager pinManager, ThreadUtils threadUtils, CollectionEvents collectionEvents,
                              ChromeStyleDescriptor styleDescriptor) {
        if (styleDescriptor != null && styleDescriptor.primaryColor != null) {
            setTextColor(styleDescriptor.primaryColor);
        }
        if (styleDescriptor != null && styleDescriptor.backgroundColor != null) {
            setBackgroundColor(styleDescriptor.backgroundColor);
        }
    }
}
