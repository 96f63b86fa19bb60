package com.bosch.dishwasher.app.two.collectionview.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Receives the gestures found by {@link DpsGestureDetector}. A scroll is handed over in three
 * steps for each move of the finger: {@link #allowScroll} lets the listener hold back part of the
 * delta, {@link #canScroll} tells how much of the rest it would take, and {@link #doScroll} makes
 * it scroll. Deltas point the way the content scrolls: a finger moving up gives a positive y.
 */
public interface OnGestureListener {

    /**
     * A two-dimensional vector in pixels.
     */
    class Vector2D {
        public int x;
        public int y;

        public Vector2D(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public Vector2D(Vector2D other) {
            this(other.x, other.y);
        }

        public void set(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public boolean equals(int x, int y) {
            return this.x == x && this.y == y;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Vector2D && equals(((Vector2D) o).x, ((Vector2D) o).y);
        }

        @Override
        public int hashCode() {
            return 31 * x + y;
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ")";
        }
    }

    /**
     * A listener's answer to {@link #canScroll}: the delta it will scroll by and the part of the
     * offered delta it takes for itself.
     */
    class ScrollDescriptor {
        public Vector2D delta = new Vector2D(0, 0);
        public Vector2D consumed = new Vector2D(0, 0);
    }

    /**
     * A gesture starts: the finger touched down.
     */
    boolean onDown(MotionEvent e);

    /**
     * The gesture ends: the finger was lifted.
     */
    boolean onUp(MotionEvent e);

    /**
     * The gesture was cancelled.
     */
    void onCancel();

    boolean onSingleTapUp(MotionEvent e);

    void onShowPress(MotionEvent e);

    void onLongPress(MotionEvent e);

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

    /**
     * @param scrollDelta the delta offered
     * @return what the listener would scroll, or null if it takes no part in this move
     */
    ScrollDescriptor canScroll(Vector2D scrollDelta);

    /**
     * @param scrollDelta the delta of this move
     * @return the part of the delta that may be scrolled in this move (the delta itself to let it
     *         all through)
     */
    Vector2D allowScroll(Vector2D scrollDelta);

    /**
     * Scrolls.
     *
     * @param delta the delta to scroll by now
     * @param scroll the whole scroll of the gesture so far, this move included
     * @param descriptor the listener's answer to canScroll for this move
     * @return the part of the scroll the listener took, or null if it took none
     */
    Vector2D doScroll(Vector2D delta, Vector2D scroll, ScrollDescriptor descriptor);

    /**
     * Does nothing and takes no gesture; subclasses override what they handle.
     */
    class SimpleOnGestureListener implements OnGestureListener, GestureDetector.OnDoubleTapListener {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onCancel() {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public ScrollDescriptor canScroll(Vector2D scrollDelta) {
            return null;
        }

        @Override
        public Vector2D allowScroll(Vector2D scrollDelta) {
            return scrollDelta;
        }

        @Override
        public Vector2D doScroll(Vector2D delta, Vector2D scroll, ScrollDescriptor descriptor) {
            return null;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }
    }
}
