package com.bosch.dishwasher.app.two.signal;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates signals. The owner keeps the {@link SignalImpl} to dispatch and hands out the
 * {@link Signal} interface to listeners.
 */
@Singleton
public class SignalFactory {
    @Inject
    public SignalFactory() {
    }

    public <T> SignalImpl<T> createSignal() {
        return new SignalImpl<>();
    }

    /**
     * A signal that dispatches to its handlers in the order they were added. Handlers added or
     * removed while dispatching take effect from the next dispatch.
     */
    public static class SignalImpl<T> implements Signal<T> {
        // The value tells whether the handler is to be removed after its next call.
        private final Map<Handler<T>, Boolean> _handlers = new LinkedHashMap<>();

        @Override
        public synchronized void add(Handler<T> handler) {
            _handlers.put(handler, false);
        }

        @Override
        public synchronized void addOnce(Handler<T> handler) {
            _handlers.put(handler, true);
        }

        @Override
        public synchronized void remove(Handler<T> handler) {
            _handlers.remove(handler);
        }

        public void dispatch(T data) {
            final List<Handler<T>> handlers;
            synchronized (this) {
                handlers = new ArrayList<>(_handlers.keySet());
                _handlers.values().removeIf(Boolean::booleanValue);
            }
            for (Handler<T> handler : handlers) {
                handler.onDispatch(data);
            }
        }
    }
}
