package com.bosch.dishwasher.app.two.collectionview.gesture;

import android.view.GestureDetector;

/**
 * A view that handles confirmed single taps and double taps through a listener of its own.
 */
public interface HasOnDoubleTapListener {

    /**
     * @return the listener that receives the taps on this view
     */
    GestureDetector.OnDoubleTapListener getOnDoubleTapListener();
}
