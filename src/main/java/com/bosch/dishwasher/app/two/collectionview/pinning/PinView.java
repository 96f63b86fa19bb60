/*
 * Renders the pin button of one collection and drives pinning from it. postConstruct must come
 * first, then setCollection, which subscribes to the collection's changes and to new pin
 * operations; refresh then follows whichever pin operation the manager holds for the collection,
 * moving its state and progress listeners as that operation changes. Every signal handler only
 * posts the shared _refresh runnable, so the text is always rebuilt on the UI thread. Detaching
 * drops all subscriptions and attaching restores them through setCollection.
 */
package com.bosch.dishwasher.app.two.collectionview.pinning;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.analytics.CollectionEvents;
import com.bosch.dishwasher.app.two.chrome.ChromeStyleDescriptor;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.FilteredCollection;
import com.bosch.dishwasher.app.two.model.FilteredCollection.PinState;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationProgress;
import com.bosch.dishwasher.app.two.operation.OperationState;
import com.bosch.dishwasher.app.two.operation.pinning.PinCollectionOperationList;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

import java.util.List;

/**
 * The pin button of a collection, inflated from R.layout.view_pin_button and given its services by
 * {@link #postConstruct}. It takes the navigation bar's chrome style. It shows the collection's pin
 * state and the progress of its pin; a tap pins an unpinned collection and unpins any other.
 */
public class PinView extends Button {

    private PinManager _pinManager;
    private ThreadUtils _threadUtils;
    private CollectionElement _collectionElement;
    private FilteredCollection _collection;
    /** The pin operation whose state and progress show, or null. */
    private PinCollectionOperationList _operation;

    /**
     * One runnable shared by all handlers, so each signal posts the same refresh.
     */
    private final Runnable _refresh = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    private final Signal.Handler<Operation<OperationProgress>> _operationHandler = new Signal.Handler<Operation<OperationProgress>>() {
        @Override
        public void onDispatch(Operation<OperationProgress> operation) {
            // State or progress of the followed operation changed; the text is rebuilt on the UI
            // thread since refresh touches the view.
            _threadUtils.postOnUiThread(_refresh);
        }
    };

    private final Signal.Handler<List<PropertyChange<Collection>>> _collectionChangedHandler = new Signal.Handler<List<PropertyChange<Collection>>>() {
        @Override
        public void onDispatch(List<PropertyChange<Collection>> changes) {
            _threadUtils.postOnUiThread(_refresh);
        }
    };

    private final Signal.Handler<FilteredCollection> _operationAddedHandler = new Signal.Handler<FilteredCollection>() {
        @Override
        public void onDispatch(FilteredCollection collection) {
            // New operations for other collections are ignored; the match is by identity, not
            // equality.
            if (collection == _collection) {
                _threadUtils.postOnUiThread(_refresh);
            }
        }
    };

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands the view its services and styles it.
     *
     * @param styleDescriptor the navigation bar style, or null if none is configured
     */
    public void postConstruct(PinManager pinManager, ThreadUtils threadUtils, CollectionEvents collectionEvents,
                              ChromeStyleDescriptor styleDescriptor) {
        _pinManager = pinManager;
        _threadUtils = threadUtils;
        if (styleDescriptor != null && styleDescriptor.primaryColor != null) {
            setTextColor(styleDescriptor.primaryColor);
        }
        if (styleDescriptor != null && styleDescriptor.backgroundColor != null) {
            setBackgroundColor(styleDescriptor.backgroundColor);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pins only when the collection is unpinned and has no operation; any other case,
                // including a pin in progress, paused or failed, unpins. Needs setCollection to
                // have run first.
                if (_collection.isPinStateSet(PinState.NONE) && _pinManager.getPinOperation(_collection) == null) {
                    _pinManager.pinCollection(_collectionElement, _collection, false);
                } else {
                    _pinManager.unpinCollection(_collection);
                }
                refresh();
            }
        });
    }

    /**
     * Shows the pin of the collection, held by the element.
     */
    public void setCollection(CollectionElement collectionElement, FilteredCollection collection) {
        // Drops the handler from the previous collection so a reused view stops following it.
        if (_collection != null) {
            _collection.getChangedSignal().remove(_collectionChangedHandler);
        }
        _collectionElement = collectionElement;
        _collection = collection;
        _collection.getChangedSignal().add(_collectionChangedHandler);
        // Lets the button notice a pin operation added for this collection after it was set up.
        _pinManager.getOperationAddedSignal().add(_operationAddedHandler);
        refresh();
    }

    /**
     * Follows the collection's pin operation and shows its state: Pin, the share of the articles
     * downloaded, paused, waiting to retry, Pinned or Pinned with errors.
     */
    private void refresh() {
        if (_collection == null) {
            return;
        }
        // When the manager now holds a different operation, or none, the listeners move from the
        // old one to the new one, so only the current operation can trigger refreshes.
        final PinCollectionOperationList operation = _pinManager.getPinOperation(_collection);
        if (operation != _operation) {
            if (_operation != null) {
                _operation.getStateChangeSignal().remove(_operationHandler);
                _operation.getProgressSignal().remove(_operationHandler);
            }
            _operation = operation;
            if (_operation != null) {
                _operation.getStateChangeSignal().add(_operationHandler);
                _operation.getProgressSignal().add(_operationHandler);
            }
        }
        final OperationState state = operation == null ? null : operation.getState();
        // The order matters: a pinned state wins over any operation state, then failure and pause,
        // and only then the progress text.
        if (_collection.isPinStateSet(PinState.PINNED)) {
            setText(R.string.pin_button_pinned);
        } else if (_collection.isPinStateSet(PinState.PINNED_WITH_ERROR)) {
            setText(R.string.pin_button_pinned_with_error);
        } else if (state == OperationState.FAILED) {
            setText(R.string.pin_button_failed);
        } else if (state == OperationState.PAUSED) {
            setText(R.string.pin_button_paused);
        } else if (!_collection.isPinStateSet(PinState.NONE) || (operation != null && !operation.isDone())) {
            final OperationProgress progress = operation == null ? null : operation.getProgress();
            // Multiplying before dividing keeps the share: 3 of 8 gives 100 * 3 / 8 = 37 with
            // integer division, where 3 / 8 * 100 would give 0; an unknown or non-positive maximum
            // shows 0 instead of dividing by zero.
            final long percent = progress == null || progress.getMaxProgress() <= 0 ? 0
                    : 100 * progress.getCurrentProgress() / progress.getMaxProgress();
            setText(getResources().getString(R.string.pin_button_pinning, percent));
        } else {
            // Unpinned with no running operation: the plain pin label.
            setText(R.string.pin_button);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (_collection != null) {
            // Re-registers the handlers onDetachedFromWindow removed, and refreshes the text.
            setCollection(_collectionElement, _collection);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (_collection != null) {
            _collection.getChangedSignal().remove(_collectionChangedHandler);
            _pinManager.getOperationAddedSignal().remove(_operationAddedHandler);
        }
        if (_operation != null) {
            _operation.getStateChangeSignal().remove(_operationHandler);
            _operation.getProgressSignal().remove(_operationHandler);
            // Clearing it makes the next refresh see the manager's operation as new and subscribe
            // to it again.
            _operation = null;
        }
    }
}
