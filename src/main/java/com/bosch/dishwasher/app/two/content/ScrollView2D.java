package com.bosch.dishwasher.app.two.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.collectionview.gesture.DpsGestureDetector;
import com.bosch.dishwasher.app.two.collectionview.gesture.HasOnDoubleTapListener;
import com.bosch.dishwasher.app.two.collectionview.gesture.OnGestureListener;
import com.bosch.dishwasher.app.two.collectionview.gesture.OnGestureListener.ScrollDescriptor;
import com.bosch.dishwasher.app.two.collectionview.gesture.OnGestureListener.Vector2D;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;
import com.bosch.dishwasher.app.two.utils.factories.ScrollerFactory;

import javax.inject.Inject;

/**
 * Scrolls its one child, measured at the size it wants, in both directions. The gestures come from
 * the ArticleView holding it: of each scroll it takes the part that its content can still move by
 * and leaves the rest to the views further up. A double tap zooms in on the point tapped, or back
 * out; its listener sizes the content for the zoom.
 */
public class ScrollView2D extends FrameLayout implements HasOnDoubleTapListener {

    /**
     * Sizes the content for a zoom.
     */
    public interface OnZoomListener {
        /**
         * @param zoom the content's size relative to its size unzoomed
         */
        void onZoom(float zoom);
    }

    /** The zoom a double tap zooms in to. */
    public static final float DOUBLE_TAP_ZOOM = 2;

    @Inject
    ThreadUtils _threadUtils;
    @Inject
    DpsGestureDetector _gestureDetector;
    @Inject
    ScrollerFactory _scrollerFactory;

    private final OverScroller _scroller;
    private float _zoom = 1;
    private OnZoomListener _zoomListener;
    /** The point of the content, unzoomed, to keep under the tap after the zoom's layout. */
    private float[] _zoomFocus;
    private int[] _zoomTap;

    private final OnGestureListener.SimpleOnGestureListener _doubleTapListener = new OnGestureListener.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            final int[] location = new int[2];
            getLocationOnScreen(location);
            zoomTo(_zoom > 1 ? 1 : DOUBLE_TAP_ZOOM, (int) e.getRawX() - location[0], (int) e.getRawY() - location[1]);
            return true;
        }
    };

    public ScrollView2D(Context context, AttributeSet attrs) {
        super(context, attrs);
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _scroller = _scrollerFactory.createOverScroller(context);
    }

    public void setOnZoomListener(OnZoomListener listener) {
        _zoomListener = listener;
    }

    @Override
    public GestureDetector.OnDoubleTapListener getOnDoubleTapListener() {
        return _doubleTapListener;
    }

    /**
     * Zooms the content, keeping the point (x, y) of this view over the same part of it.
     */
    public void zoomTo(float zoom, int x, int y) {
        _scroller.forceFinished(true);
        _zoomFocus = new float[] {(getScrollX() + x) / _zoom, (getScrollY() + y) / _zoom};
        _zoomTap = new int[] {x, y};
        _zoom = zoom;
        if (_zoomListener != null) {
            _zoomListener.onZoom(zoom);
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (_zoomFocus != null) {
            scrollTo((int) (_zoomFocus[0] * _zoom) - _zoomTap[0], (int) (_zoomFocus[1] * _zoom) - _zoomTap[1]);
            _zoomFocus = null;
        }
        // Back within the content, after a zoom out.
        scrollTo(getScrollX(), getScrollY());
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), Math.max(0, Math.min(y, getMaxScrollY())));
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    private int getMaxScrollX() {
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    private int getMaxScrollY() {
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getHeight() - getHeight());
    }

    /**
     * Stops a running fling.
     */
    public boolean onDown(MotionEvent e) {
        _scroller.forceFinished(true);
        return true;
    }

    public boolean onUp(MotionEvent e) {
        return false;
    }

    public void onCancel() {
        _scroller.forceFinished(true);
    }

    /**
     * Flings within the content, if there is anything to scroll.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (getMaxScrollX() == 0 && getMaxScrollY() == 0) {
            return false;
        }
        _scroller.fling(getScrollX(), getScrollY(), -(int) velocityX, -(int) velocityY, 0, getMaxScrollX(), 0, getMaxScrollY());
        postInvalidateOnAnimation();
        return true;
    }

    @Override
    public void computeScroll() {
        if (_scroller.computeScrollOffset()) {
            scrollTo(_scroller.getCurrX(), _scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    /**
     * @return the part of the delta that the content can still move by, or null if none
     */
    public ScrollDescriptor canScroll(Vector2D scrollDelta) {
        int x = Math.max(-getScrollX(), Math.min(scrollDelta.x, getMaxScrollX() - getScrollX()));
        int y = Math.max(-getScrollY(), Math.min(scrollDelta.y, getMaxScrollY() - getScrollY()));
        if (x == 0 && y == 0) {
            return null;
        }
        ScrollDescriptor descriptor = new ScrollDescriptor();
        descriptor.delta.set(x, y);
        descriptor.consumed.set(x, y);
        return descriptor;
    }

    public Vector2D allowScroll(Vector2D scrollDelta) {
        return scrollDelta;
    }

    public Vector2D doScroll(Vector2D delta, Vector2D scroll, ScrollDescriptor descriptor) {
        scrollBy(delta.x, delta.y);
        return delta;
    }
}
