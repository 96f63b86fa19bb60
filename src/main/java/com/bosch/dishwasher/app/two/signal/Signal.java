package com.bosch.dishwasher.app.two.signal;

/**
 * A typed event that handlers can listen to. Dispatching is done by the owner through
 * {@link SignalFactory.SignalImpl}.
 */
public interface Signal<T> {
    /**
     * Receives the data of each dispatch.
     */
    interface Handler<T> {
        void onDispatch(T data);
    }

    /**
     * Adds a handler that is called on every dispatch. A handler is only added once.
     */
    void add(Handler<T> handler);

    /**
     * Adds a handler that is removed after the next dispatch.
     */
    void addOnce(Handler<T> handler);

    void remove(Handler<T> handler);
}
