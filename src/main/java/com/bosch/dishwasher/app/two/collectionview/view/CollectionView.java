package com.bosch.dishwasher.app.two.collectionview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bosch.dishwasher.app.two.collectionview.gesture.DpsGestureDetector;
import com.bosch.dishwasher.app.two.collectionview.gesture.HasOnDoubleTapListener;
import com.bosch.dishwasher.app.two.collectionview.gesture.HasOnGestureListener;
import com.bosch.dishwasher.app.two.collectionview.gesture.OnGestureListener;
import com.bosch.dishwasher.app.two.collectionview.gesture.OnGestureListener.ScrollDescriptor;
import com.bosch.dishwasher.app.two.collectionview.gesture.OnGestureListener.Vector2D;
import com.bosch.dishwasher.app.two.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The root view of a collection screen: its pages (the views of the elements) lie side by side,
 * one in view, and a horizontal swipe moves to the next or previous one. It takes every touch
 * (but those at the left edge, which open the drawer) and hands the gestures to the views under
 * the finger that take part in them ({@link HasOnGestureListener}, {@link OnGestureListener}),
 * innermost first; what they leave of a horizontal move drags the pages. A tap clicks the
 * innermost clickable view under the finger; a confirmed single tap and a double tap go to the
 * views under the finger that take them ({@link HasOnDoubleTapListener}), innermost first, until
 * one takes it.
 */
public class CollectionView extends FrameLayout {

    /**
     * Told when the user has moved to another page.
     */
    public interface OnPageChangeListener {
        void onPageSelected(View page);
    }

    /** The share of the width a page must be dragged to turn it without a fling. */
    private static final float PAGE_TURN_SHARE = 0.25f;

    private final DpsGestureDetector _gestureDetector;
    private final int _minFlingVelocity;
    private final List<View> _pages = new ArrayList<>();
    private int _focusIndex;
    /** How far the pages are dragged towards the next one, in pixels. */
    private int _dragOffset;
    private boolean _isPageDragged;
    private OnPageChangeListener _pageChangeListener;

    /** The listeners under the finger, innermost first, with their answers for the current move. */
    private final List<OnGestureListener> _listeners = new ArrayList<>();
    private final List<GestureDetector.OnDoubleTapListener> _tapListeners = new ArrayList<>();
    private final List<Vector2D> _allowedDeltas = new ArrayList<>();
    private final List<ScrollDescriptor> _descriptors = new ArrayList<>();
    private int _pageDelta;

    public CollectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        _gestureDetector = new DpsGestureDetector(context);
        _gestureDetector.setOnGestureListener(_gestureListener);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        _pageChangeListener = listener;
    }

    /**
     * Shows the pages side by side, the one at focusIndex in view. Pages shown before and not in
     * the list are removed; other children (such as the splash screen) stay over the pages.
     */
    public void setPages(List<? extends View> pages, int focusIndex) {
        for (View page : _pages) {
            if (!pages.contains(page)) {
                removeView(page);
            }
        }
        _pages.clear();
        for (int i = 0; i < pages.size(); i++) {
            final View page = pages.get(i);
            if (page.getParent() != this) {
                addView(page, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            _pages.add(page);
        }
        _focusIndex = focusIndex;
        _dragOffset = 0;
        _isPageDragged = false;
        updatePages();
    }

    /**
     * @return the page in view, or null if there is none
     */
    public View getPageInView() {
        return _pages.isEmpty() ? null : _pages.get(_focusIndex);
    }

    /**
     * Moves to the page next to the one in view, as a swipe does.
     *
     * @param direction 1 for the next page, -1 for the previous one
     * @return false if there is no page there
     */
    public boolean showAdjacentPage(int direction) {
        final int target = _focusIndex + direction;
        if (target < 0 || target >= _pages.size()) {
            return false;
        }
        _focusIndex = target;
        _dragOffset = 0;
        _isPageDragged = false;
        updatePages();
        if (_pageChangeListener != null) {
            _pageChangeListener.onPageSelected(_pages.get(target));
        }
        return true;
    }

    /**
     * A touch that starts at the left edge is left to the drawer.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return !(ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getRawX() < CollectionDrawerLayout.SWIPE_OPEN_THRESHOLD)
                && super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        _gestureDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePages();
    }

    /**
     * Places the pages by their distance from the one in view; only that one is visible, and its
     * neighbours while the pages are dragged.
     */
    private void updatePages() {
        for (int i = 0; i < _pages.size(); i++) {
            final View page = _pages.get(i);
            page.setTranslationX((i - _focusIndex) * getWidth() - _dragOffset);
            page.setVisibility(i == _focusIndex || (_isPageDragged && Math.abs(i - _focusIndex) == 1) ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Ends a drag of the pages: it turns the page when dragged far enough or flung.
     *
     * @param velocityX the fling's velocity, 0 without a fling
     */
    private void settle(float velocityX) {
        if (!_isPageDragged) {
            return;
        }
        int direction = 0;
        if (velocityX < -_minFlingVelocity || _dragOffset > getWidth() * PAGE_TURN_SHARE) {
            direction = 1;
        } else if (velocityX > _minFlingVelocity || _dragOffset < -getWidth() * PAGE_TURN_SHARE) {
            direction = -1;
        }
        if (direction == 0 || !showAdjacentPage(direction)) {
            _dragOffset = 0;
            _isPageDragged = false;
            updatePages();
        }
    }

    private void collectListeners(View view, float rawX, float rawY) {
        if (view instanceof HasOnDoubleTapListener) {
            _tapListeners.add(((HasOnDoubleTapListener) view).getOnDoubleTapListener());
        }
        if (view instanceof HasOnGestureListener) {
            _listeners.add(((HasOnGestureListener) view).getOnGestureListener());
        } else if (view instanceof OnGestureListener) {
            _listeners.add((OnGestureListener) view);
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                if (UiUtils.isHit(group.getChildAt(i), rawX, rawY)) {
                    collectListeners(group.getChildAt(i), rawX, rawY);
                    break;
                }
            }
        }
    }

    /**
     * @return the innermost clickable view under the point, or null
     */
    private static View findClickable(View view, float rawX, float rawY) {
        if (!UiUtils.isHit(view, rawX, rawY)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                final View found = findClickable(group.getChildAt(i), rawX, rawY);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    private final OnGestureListener _gestureListener = new OnGestureListener.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            _listeners.clear();
            _tapListeners.clear();
            final View page = getPageInView();
            if (page != null) {
                collectListeners(page, e.getRawX(), e.getRawY());
                Collections.reverse(_listeners);
                Collections.reverse(_tapListeners);
            }
            for (OnGestureListener listener : _listeners) {
                listener.onDown(e);
            }
            return true;
        }

        @Override
        public boolean onUp(MotionEvent e) {
            for (OnGestureListener listener : _listeners) {
                listener.onUp(e);
            }
            settle(0);
            return true;
        }

        @Override
        public void onCancel() {
            for (OnGestureListener listener : _listeners) {
                listener.onCancel();
            }
            settle(0);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            for (OnGestureListener listener : _listeners) {
                listener.onSingleTapUp(e);
            }
            final View page = getPageInView();
            final View clicked = page == null ? null : findClickable(page, e.getRawX(), e.getRawY());
            return clicked != null && clicked.performClick();
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (GestureDetector.OnDoubleTapListener listener : _tapListeners) {
                if (listener.onSingleTapConfirmed(e)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            for (GestureDetector.OnDoubleTapListener listener : _tapListeners) {
                if (listener.onDoubleTap(e)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            for (OnGestureListener listener : _listeners) {
                listener.onShowPress(e);
            }
        }

        @Override
        public void onLongPress(MotionEvent e) {
            for (OnGestureListener listener : _listeners) {
                listener.onLongPress(e);
            }
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (_isPageDragged) {
                settle(velocityX);
                return true;
            }
            for (OnGestureListener listener : _listeners) {
                if (listener.onFling(e1, e2, velocityX, velocityY)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public Vector2D allowScroll(Vector2D scrollDelta) {
            _allowedDeltas.clear();
            for (OnGestureListener listener : _listeners) {
                _allowedDeltas.add(listener.allowScroll(scrollDelta));
            }
            return scrollDelta;
        }

        /**
         * Offers the delta to the listeners innermost first, each getting what the ones before
         * left; the pages take what is left of a horizontal move.
         */
        @Override
        public ScrollDescriptor canScroll(Vector2D scrollDelta) {
            _descriptors.clear();
            final Vector2D remaining = new Vector2D(scrollDelta);
            for (int i = 0; i < _listeners.size(); i++) {
                final Vector2D allowed = _allowedDeltas.get(i);
                ScrollDescriptor descriptor = null;
                if (allowed != null) {
                    descriptor = _listeners.get(i).canScroll(new Vector2D(remaining.x == scrollDelta.x ? allowed.x : remaining.x,
                            remaining.y == scrollDelta.y ? allowed.y : remaining.y));
                    if (descriptor != null) {
                        remaining.set(remaining.x - descriptor.consumed.x, remaining.y - descriptor.consumed.y);
                    }
                }
                _descriptors.add(descriptor);
            }
            _pageDelta = _pages.size() > 1 && (_isPageDragged || Math.abs(remaining.x) > Math.abs(remaining.y)) ? remaining.x : 0;
            remaining.x -= _pageDelta;
            if (remaining.equals(scrollDelta)) {
                return null;
            }
            final ScrollDescriptor descriptor = new ScrollDescriptor();
            descriptor.delta = scrollDelta;
            descriptor.consumed = new Vector2D(scrollDelta.x - remaining.x, scrollDelta.y - remaining.y);
            return descriptor;
        }

        @Override
        public Vector2D doScroll(Vector2D delta, Vector2D scroll, ScrollDescriptor descriptor) {
            for (int i = 0; i < _listeners.size(); i++) {
                final ScrollDescriptor listenerDescriptor = _descriptors.get(i);
                if (listenerDescriptor != null) {
                    _listeners.get(i).doScroll(listenerDescriptor.delta, scroll, listenerDescriptor);
                }
            }
            if (_pageDelta != 0) {
                _isPageDragged = true;
                _dragOffset = Math.max(-_focusIndex * getWidth(),
                        Math.min((_pages.size() - 1 - _focusIndex) * getWidth(), _dragOffset + _pageDelta));
                updatePages();
            }
            return descriptor.consumed;
        }
    };
}
