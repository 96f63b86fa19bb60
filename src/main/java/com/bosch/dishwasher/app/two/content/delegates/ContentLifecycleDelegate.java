package com.bosch.dishwasher.app.two.content.delegates;

import android.view.View;

import com.bosch.dishwasher.app.two.collectionview.controller.WindowLocation;
import com.bosch.dishwasher.app.two.content.LoadPriority;
import com.bosch.dishwasher.app.two.signal.SignalFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * Follows the place of one piece of content relative to the content in view and tells it what to
 * do: in view or near it loads (the nearer, the sooner), far or out of the window it frees what it
 * holds. Also keeps whether the content has the focus and what keeps its view hidden.
 */
public class ContentLifecycleDelegate {

    protected final IContentLifecycle _content;
    private final LoadPriority.ContentType _contentType;
    /** Null while the content is outside the window. */
    protected IContentLifecycle.LifecycleState _state;
    protected boolean _isFocused;
    /** While any is here, the content's view is hidden. */
    protected final Set<Object> _visibilityBlockers = new HashSet<>();

    public ContentLifecycleDelegate(IContentLifecycle content, LoadPriority.ContentType contentType,
                                    SignalFactory signalFactory) {
        _content = content;
        _contentType = contentType;
    }

    public IContentLifecycle.LifecycleState getLifecycleState() {
        return _state;
    }

    public void onInView() {
        _state = IContentLifecycle.LifecycleState.IN_VIEW;
        _content.load(new LoadPriority(_contentType, WindowLocation.IN_VIEW, 0));
    }

    /**
     * @param distance how many pages of its article away from the page in view the content is
     */
    public void onNear(int distance, WindowLocation location) {
        _state = IContentLifecycle.LifecycleState.NEAR;
        _content.load(new LoadPriority(_contentType, location, distance));
    }

    public void onFar(int distance, WindowLocation location) {
        if (_state != IContentLifecycle.LifecycleState.FAR) {
            _state = IContentLifecycle.LifecycleState.FAR;
            _content.unload();
        }
    }

    /**
     * The content left the window.
     */
    public void onExitFar() {
        if (_state != IContentLifecycle.LifecycleState.FAR) {
            _content.unload();
        }
        _state = null;
    }

    public void onFocus() {
        _isFocused = true;
    }

    public void onUnfocus() {
        _isFocused = false;
    }

    public void addVisibilityBlocker(Object blocker) {
        _visibilityBlockers.add(blocker);
        _content.getView().setVisibility(View.INVISIBLE);
    }

    /**
     * @return whether this made the view visible: it was the last blocker
     */
    public boolean removeVisibilityBlocker(Object blocker) {
        final boolean setVisible = _visibilityBlockers.remove(blocker) && _visibilityBlockers.isEmpty();
        if (setVisible) {
            _content.getView().setVisibility(View.VISIBLE);
        }
        return setVisible;
    }
}
