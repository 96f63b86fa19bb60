package com.bosch.dishwasher.app.two.content.overlays;

import com.bosch.dishwasher.app.two.articlemodel.Overlay;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.controller.WindowLocation;
import com.bosch.dishwasher.app.two.content.LoadPriority;
import com.bosch.dishwasher.app.two.content.delegates.ContentLifecycleDelegate;
import com.bosch.dishwasher.app.two.content.delegates.IContentLifecycle;
import com.bosch.dishwasher.app.two.content.overlays.binding.OverlayBindingActionService;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.SignalFactory;

import java.util.concurrent.Executor;

/**
 * Manages the life cycle for overlays.  Similar to ContentLifecycleDelegate, but allows overlays to
 * register with the {@link OverlayBindingActionService} and initiate any auto-starting of Overlays
 */
public class OverlayLifecycleDelegate extends ContentLifecycleDelegate {
    private final CollectionContext _context;
    private OverlayBindingActionService _bindingService;
    private boolean _autoStart;
    private int _autoStartDelay;
    private DelayedStarter _starter;
    private Executor _executor;
    /**
     * Kept in a field so the same handler instance can be removed from the stopped signal in
     * onExitFar.
     */
    private final Signal.Handler<Void> _fragmentStoppedHandler;

    public OverlayLifecycleDelegate(IOverlayView content, OverlayBindingActionService bindingService, boolean shouldAutoStart, int autoStartDelay, CollectionContext context, Executor executor, SignalFactory signalFactory) {
        super(content, LoadPriority.ContentType.OVERLAY, signalFactory);
        _bindingService = bindingService;
        _autoStart = shouldAutoStart;
        _autoStartDelay = autoStartDelay;
        _executor = executor;
        _context = context;

        if (_context != null) {
            // When the fragment stops, cancel a pending auto-start unless the activity is only changing configuration.
            _fragmentStoppedHandler = new Signal.Handler<Void>() {
                @Override
                public void onDispatch(Void data) {
                    // A rotation or other configuration change keeps the pending start; a real
                    // stop cancels it.
                    if (!_context.getActivity().isChangingConfigurations()) {
                        cancelAutoStart();
                    }
                }
            };
            // Subscribes only when a context exists. The three-argument constructor passes null,
            // so it never subscribes and never auto-starts.
            _context.getFragment().getStoppedSignal().add(_fragmentStoppedHandler);
        } else {
            _fragmentStoppedHandler = null;
        }
    }

    public OverlayLifecycleDelegate(IOverlayView content, boolean shouldAutoStart, int autoStartDelay, CollectionContext context, Executor executor, SignalFactory signalFactory) {
        this(content, null, shouldAutoStart, autoStartDelay, context, executor, signalFactory);
    }

    public OverlayLifecycleDelegate(IOverlayView content, OverlayBindingActionService bindingService, SignalFactory signalFactory) {
        this(content, bindingService, false, 0, null, null, signalFactory);
    }

    @Override
    public void onInView() {
        // register with the binding service, so that we can be notified of when
        // the user performs an action that will fire this overlay's action
        registerWithBindingService();

        // Auto-start runs after the base class has handled the in-view transition, since
        // canAutoStart checks the lifecycle state.
        super.onInView();

        // auto-start this view, if required
        autoStart();
    }

    @Override
    public void onNear(final int distance, final WindowLocation location) {
        // Registration also happens near and far, so the binding service can reach the overlay
        // before it is in view. Only onExitFar unregisters.
        registerWithBindingService();
        
        super.onNear(distance, location);
        cancelAutoStart();
    }

    @Override
    public void onFar(final int distance, final WindowLocation location) {
        registerWithBindingService();

        super.onFar(distance, location);
        cancelAutoStart();
    }

    @Override
    public void onExitFar() {
    	super.onExitFar();
        cancelAutoStart();
    	
        // we are no longer in view, so let's unregister
        // with the binding service so it can clear this view's references.
        unregisterWithBindingService();

        if (_context != null) {
            // This pairs with the add in the constructor; without it the fragment's signal keeps
            // this delegate alive.
            _context.getFragment().getStoppedSignal().remove(_fragmentStoppedHandler);
        }
    }

    @Override
    public void onFocus() {
        super.onFocus();
        autoStart();
    }

    @Override
    public void onUnfocus() {
        super.onUnfocus();
        // Unlike cancelAutoStart, this drops the starter even after it has fired. The next focus
        // can then start the content again.
        resetAutoStart();
    }

    /* override */
    public void onAutoStart() {
        // default operation is to do nothing
    }

    /**
     * Manually start, without the managed timer.  Normally, you do not need to call this.  Only
     * use this if you have a use case where the content should start immediately when that state
     * is entered.
     */
    public void manuallyStart() {
        // Only valid in view. It cancels a pending starter so the timer cannot also fire.
        if (_state != IContentLifecycle.LifecycleState.IN_VIEW) {
            DpsLog.e(DpsLogCategory.OVERLAYS, "OverlayLifecycleDelegate.manuallyStart(%s) _state(%s) != LifecycleState.IN_VIEW", _content.getClass().getSimpleName(), _state);
            return;
        }

        cancelAutoStart();
        onAutoStart();
    }

    @Override
    public boolean removeVisibilityBlocker(final Object blocker) {
        final boolean setVisible = super.removeVisibilityBlocker(blocker);
        // Removing a blocker may be the last condition that kept canAutoStart false, so auto-start
        // is retried here.
        autoStart();
        return setVisible;
    }

    /**
     * Returns true, if the overlay can auto-start (given the state).  If you need to add further
     * conditions, then just re-implement this method.
     */
    protected boolean canAutoStart() {
        return _state == IContentLifecycle.LifecycleState.IN_VIEW && _isFocused && _visibilityBlockers.isEmpty();
    }

    private void autoStart() {
        // A non-null starter means one is pending or has already fired, so at most one auto-start
        // happens per focus.
        if (_autoStart && _starter == null && canAutoStart()) {
            // A zero or negative delay starts on the executor when one is given, otherwise inline
            // on the caller's thread. A positive delay always goes through the executor.
            if (_autoStartDelay <= 0) {
                _starter = new DelayedStarter(0);

                if (_executor != null) {
                    _executor.execute(_starter);
                } else {
                    _starter.run();
                }
            } else {
                _starter = new DelayedStarter(_autoStartDelay);
                _executor.execute(_starter);
            }
        }
    }

    protected void resetAutoStart() {
        if (_starter != null) {
            _starter.cancel();
            _starter = null;
        }
    }

    private void cancelAutoStart() {
        if (_starter != null) {
            // The starter is cleared only if it had not fired. A starter that already fired stays
            // set, which blocks another auto-start until resetAutoStart.
            if (_starter.cancel()) {
                _starter = null;
            }
        }
    }

    /**
     * Registers the overlay and its content view with the binding service.
     */
    private void registerWithBindingService() {
        if (_bindingService != null) {
            // Assumes the content is an IOverlayView whose dynamic content is an Article.
            final Article article = (Article) ((IOverlayView) _content).getContentContext().getDynamicContent();
            final Overlay overlay = ((IOverlayView) _content).getData();

            _bindingService.registerOverlay(article, overlay, _content.getView());
        }
    }

    private void unregisterWithBindingService() {
        if (_bindingService != null) {
            final Article article = (Article) ((IOverlayView) _content).getContentContext().getDynamicContent();
            final Overlay overlay = ((IOverlayView) _content).getData();
            _bindingService.unregisterOverlay(article, overlay);
        }
    }

    /**
     * Simple class to manage the delay before starting the content.
     */
    private class DelayedStarter implements Runnable {
        private int _delay;
        private boolean _canceled = false;
        private boolean _hasStarted = false;

        public DelayedStarter(int delay) {
            _delay = delay;
        }

        @Override
        public synchronized void run() {
            if (_delay > 0) {
                try {
                    // wait releases this monitor, so cancel can enter and its notifyAll ends the
                    // delay early.
                    wait(_delay);
                } catch (final InterruptedException ie) {
                    // do nothing
                }
            }

            // Re-checks the state and focus after the delay, because either may have changed while
            // waiting. onAutoStart then runs on the executor's thread when one is used.
            if (!_canceled && _state == IContentLifecycle.LifecycleState.IN_VIEW && _isFocused) {
                _hasStarted = true;
                onAutoStart();
            }
        }

        public synchronized boolean cancel() {
            _canceled = true;
            notifyAll();
            // True means the cancel took effect before onAutoStart ran.
            return !_hasStarted;
        }
    }


}
