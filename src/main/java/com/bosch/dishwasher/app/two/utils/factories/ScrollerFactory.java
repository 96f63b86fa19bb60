/*
 * Creates Android OverScroller objects for a given context through an injectable singleton
 * factory.
 */
package com.bosch.dishwasher.app.two.utils.factories;

import android.content.Context;
import android.widget.OverScroller;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ScrollerFactory {

    @Inject
    public ScrollerFactory() {
    }

    public OverScroller createOverScroller(final Context context) {
        // Each call builds a new scroller, so callers never share scroll state.
        return new OverScroller(context);
    }

}
