package com.bosch.dishwasher.app.two.utils.factories;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * Data Binder ( Injector )
 * StreamFactory
 */
public final class StreamFactory$$InjectAdapter extends Binding<StreamFactory> implements Provider<StreamFactory> {

    /**
     * StreamFactory Bindings Constructor
     */
    public StreamFactory$$InjectAdapter() {

        // Both keys must match the fully qualified class name. The true flag marks this binding as
        // singleton, matching @Singleton.
        super("com.bosch.dishwasher.app.two.utils.factories.StreamFactory", "members/com.bosch.dishwasher.app.two.utils.factories.StreamFactory", true, StreamFactory.class);

    }

    /**
     * Binder Method that Returns a StreamFactory Instance
     *
     * @return Instance of a StreamFactory
     */
    @Override
    public StreamFactory get() {

        // StreamFactory has no injected fields, so no member injection follows construction.
        StreamFactory result = new StreamFactory();

        return result;
    }
}
