package com.bosch.dishwasher.app.two.collectionview.gesture;

/**
 * A view that takes part in the DPS gestures through an {@link OnGestureListener} of its own.
 */
public interface HasOnGestureListener {

    /**
     * @return the listener that receives the gestures on this view
     */
    OnGestureListener getOnGestureListener();
}
