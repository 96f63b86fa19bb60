package com.bosch.dishwasher.app.two.content.overlays;

import com.bosch.dishwasher.app.two.articlemodel.MultiStateOverlay;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.content.delegates.ContentLifecycleDelegate;
import com.bosch.dishwasher.app.two.content.delegates.IContentLifecycle;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

/**
 * Shows one state of a multi-state overlay: the one kept in the data store, else the default.
 * Bindings switch the states; started (auto start or a play action), it shows them in turn as a
 * slideshow. A state's view is made when it shows, once the view has its size.
 */
public class MultiStateOverlayView extends AbstractOverlayView<MultiStateOverlay> {

    /**
     * Makes the task that goes to the next state, again and again, while the slideshow plays: it
     * ends when the slideshow stops or at the last state.
     */
    public static class PlaySlideshowTaskFactory {
        public Runnable create(final MultiStateOverlayView view) {
            return new Runnable() {
                @Override
                public void run() {
                    if (view._slideshowTask != this) {
                        return;
                    }
                    if (view.goToNextState()) {
                        view._threadUtils.postOnUiThread(this, view._overlay.slideshowInterval, true);
                    } else {
                        view._slideshowTask = null;
                    }
                }
            };
        }
    }

    private final IOverlayDataStore _overlayDataStore;
    private final OverlayFactory _overlayFactory;
    private final PlaySlideshowTaskFactory _slideshowTaskFactory;
    private final ThreadUtils _threadUtils;
    private int _stateIndex;
    private StateView _stateView;
    private float _displayScale;
    private Runnable _slideshowTask;

    public MultiStateOverlayView(CollectionContext context, DynamicContentContext contentContext, MultiStateOverlay overlay,
                                 IOverlayDataStore overlayDataStore, OverlayFactory overlayFactory,
                                 PlaySlideshowTaskFactory slideshowTaskFactory, SignalFactory signalFactory,
                                 ThreadUtils threadUtils) {
        super(context.getActivity(), context, contentContext, overlay, signalFactory);
        _overlayDataStore = overlayDataStore;
        _overlayFactory = overlayFactory;
        _slideshowTaskFactory = slideshowTaskFactory;
        _threadUtils = threadUtils;
        final Object kept = overlayDataStore != null ? overlayDataStore.getOverlayData(overlay) : null;
        _stateIndex = kept != null ? (Integer) kept : overlay.defaultStateIndex;
    }

    public int getStateIndex() {
        return _stateIndex;
    }

    public void goToState(int index) {
        if (index < 0 || index >= _overlay.states.size()) {
            return;
        }
        _stateIndex = index;
        if (_overlayDataStore != null) {
            _overlayDataStore.setOverlayData(_overlay, index);
        }
        showState();
    }

    /**
     * @return false at the last state of an overlay that does not loop, where it stays
     */
    public boolean goToNextState() {
        if (_stateIndex + 1 < _overlay.states.size() || _overlay.loop) {
            goToState((_stateIndex + 1) % _overlay.states.size());
            return true;
        }
        return false;
    }

    public void goToPreviousState() {
        goToState(_stateIndex > 0 ? _stateIndex - 1 : _overlay.loop ? _overlay.states.size() - 1 : 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        _displayScale = (float) w / _overlay.bounds.width();
        showState();
    }

    /**
     * Replaces the state's view by that of the current state; its overlays take this view's place.
     */
    private void showState() {
        if (_displayScale == 0) {
            return;
        }
        if (_stateView != null) {
            for (ContentLifecycleDelegate delegate : _stateView.getLifecycleDelegates()) {
                delegate.onExitFar();
            }
            _childDelegates.removeAll(_stateView.getLifecycleDelegates());
            removeView(_stateView);
        }
        _stateView = _overlayFactory.createStateView(_context, _contentContext, _overlay.states.get(_stateIndex),
                _displayScale, _overlayDataStore);
        addView(_stateView);
        _childDelegates.addAll(_stateView.getLifecycleDelegates());
        if (getLifecycleDelegate().getLifecycleState() == IContentLifecycle.LifecycleState.IN_VIEW) {
            for (ContentLifecycleDelegate delegate : _stateView.getLifecycleDelegates()) {
                delegate.onInView();
            }
        }
    }

    @Override
    public void start() {
        if (_slideshowTask == null && _overlay.states.size() > 1) {
            _slideshowTask = _slideshowTaskFactory.create(this);
            _threadUtils.postOnUiThread(_slideshowTask, _overlay.slideshowInterval, true);
        }
    }

    @Override
    public void stop() {
        _slideshowTask = null;
    }
}
