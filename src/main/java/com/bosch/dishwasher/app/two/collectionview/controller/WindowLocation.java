package com.bosch.dishwasher.app.two.collectionview.controller;

import com.bosch.dishwasher.app.two.content.delegates.IContentLifecycle;
import com.bosch.dishwasher.app.two.content.delegates.IContentLifecycle.LifecycleState;

/**
 * The sign of the distance gives the direction: positive is right or down, and negative is left or
 * up. The magnitude gives the ring: 0 is in view, 1 is near, and 2 is far. Right and down share a
 * distance and differ only in sub-priority (0 to 3 for right, down, left, up).
 */
public enum WindowLocation {
    /**
     * The content at this location is visible to the user
     */
    IN_VIEW(IContentLifecycle.LifecycleState.IN_VIEW, 0, 0, true),
    /**
     * The content at this location is not currently visible to the user, but directly adjacent to one that is (to
     * the right or to the down)
     */
    NEAR_RIGHT(IContentLifecycle.LifecycleState.NEAR, 1, 0, true),
    /**
     * The content at this location is not currently visible to the user, but directly adjacent to one that is (to
     * the right or to the down)
     */
    NEAR_DOWN(IContentLifecycle.LifecycleState.NEAR, 1, 1, true),
    /**
     * The content at this location is not currently visible to the user, but directly adjacent to one that is (to
     * the left or to the up)
     */
    NEAR_LEFT(IContentLifecycle.LifecycleState.NEAR, -1, 2, true),
    /**
     * The content at this location is not currently visible to the user, but directly adjacent to one that is (to
     * the left or to the up)
     */
    NEAR_UP(IContentLifecycle.LifecycleState.NEAR, -1, 3, true),
    /**
     * The content at this location is not currently visible to the user, but directly adjacent to one that is near
     */
    FAR_RIGHT(IContentLifecycle.LifecycleState.FAR, 2, 0, true),
    /**
     * The content at this location is not currently visible to the user, but directly adjacent to one that is near
     */
    FAR_DOWN(IContentLifecycle.LifecycleState.FAR, 2, 1, true),
    /**
     * The content at this location is not currently visible to the user, but directly adjacent to one that is near
     */
    FAR_LEFT(IContentLifecycle.LifecycleState.FAR, -2, 2, true),
    /**
     * The content at this location is not currently visible to the user, but directly adjacent to one that is near
     */
    FAR_UP(IContentLifecycle.LifecycleState.FAR, -2, 3, true);

    private final LifecycleState _initialState;
    /**
     * Enum constants are shared across the whole process, so setLifecycleState on a constant is
     * seen by every user of it. reset puts back the state given in the constructor.
     */
    private LifecycleState _state;
    private final int _distanceFromCenter;
    /**
     * Sub priority within a window. This is essentially determining the order in which the sliding window portion with
     * the same initial state should load when panning vertically or horizontally
     */
    private final int _subPriorityWithinWindow;

    /**
     * This field is volatile so that a change made by one thread is visible to readers on other
     * threads. Every constant starts out enabled.
     */
    private volatile boolean _enabled;

    private WindowLocation(LifecycleState lifecycleState, int distanceFromCenter, int subPriorityWithinWindow, boolean enabled) {
        _initialState = lifecycleState;
        _state = lifecycleState;
        _distanceFromCenter = distanceFromCenter;
        _subPriorityWithinWindow = subPriorityWithinWindow;
        _enabled = enabled;
    }

    public LifecycleState getLifecycleState() {
        return _state;
    }

    public void setLifecycleState(LifecycleState state) {
        _state = state;
    }

    /**
     * For example, NEAR_LEFT returns -1 and FAR_DOWN returns 2.
     */
    public int getDistanceFromInView() {
        return _distanceFromCenter;
    }

    public int getSubPriorityWithinWindow() {
        return _subPriorityWithinWindow;
    }

    public boolean isEnabled() {
        return _enabled;
    }

    public void setEnabled(boolean enabled) {
        this._enabled = enabled;
    }

    public void reset() {
        this._state = _initialState;
    }
}
