package com.bosch.dishwasher.app.two.collectionview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The splash screen shown over the collection screen while the publication and its top-level
 * collection load. Inflated from R.layout.view_splash_screen.
 */
public class SplashScreenView extends FrameLayout {

    public SplashScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Readies the inflated view: it takes every touch, so nothing behind it reacts while loading.
     */
    public void postConstruct() {
        setClickable(true);
    }

    /**
     * Takes the splash screen away.
     */
    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
