package com.bosch.dishwasher.app.two.collectionview.gesture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bosch.dishwasher.app.two.collectionview.gesture.OnGestureListener.ScrollDescriptor;
import com.bosch.dishwasher.app.two.collectionview.gesture.OnGestureListener.Vector2D;

import javax.inject.Inject;

/**
 * Finds the gestures in a stream of touch events, as {@link GestureDetector} does, and hands them
 * to an {@link OnGestureListener}: down and up, taps, long presses, flings, cancellation and the
 * scroll steps (allowScroll, canScroll, doScroll) for each move. Each owner gets its own detector.
 */
public class DpsGestureDetector {

    private final GestureDetector _detector;
    private OnGestureListener _listener;

    /** The whole scroll of the current gesture. */
    private final Vector2D _scroll = new Vector2D(0, 0);
    /** The fractions of a pixel not yet handed on. */
    private float _remainderX, _remainderY;

    private final GestureDetector.SimpleOnGestureListener _gestures = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            _scroll.set(0, 0);
            _remainderX = _remainderY = 0;
            return _listener.onDown(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return _listener.onSingleTapUp(e);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            _listener.onShowPress(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            _listener.onLongPress(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return _listener instanceof GestureDetector.OnDoubleTapListener
                    && ((GestureDetector.OnDoubleTapListener) _listener).onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return _listener instanceof GestureDetector.OnDoubleTapListener
                    && ((GestureDetector.OnDoubleTapListener) _listener).onDoubleTap(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return _listener.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            _remainderX += distanceX;
            _remainderY += distanceY;
            Vector2D delta = new Vector2D((int) _remainderX, (int) _remainderY);
            _remainderX -= delta.x;
            _remainderY -= delta.y;
            if (delta.equals(0, 0)) {
                return true;
            }
            delta = _listener.allowScroll(delta);
            ScrollDescriptor descriptor = delta == null ? null : _listener.canScroll(delta);
            if (descriptor == null) {
                return false;
            }
            _scroll.set(_scroll.x + descriptor.delta.x, _scroll.y + descriptor.delta.y);
            return _listener.doScroll(descriptor.delta, new Vector2D(_scroll), descriptor) != null;
        }
    };

    @Inject
    public DpsGestureDetector(Context context) {
        _detector = new GestureDetector(context, _gestures, new Handler(Looper.getMainLooper()));
        _detector.setOnDoubleTapListener(_gestures);
    }

    public void setOnGestureListener(OnGestureListener listener) {
        _listener = listener;
    }

    /**
     * Feeds a touch event; without a gesture listener nothing happens.
     *
     * @return whether the listener took the event
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (_listener == null) {
            return false;
        }
        boolean handled = _detector.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            handled |= _listener.onUp(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            _listener.onCancel();
        }
        return handled;
    }
}
