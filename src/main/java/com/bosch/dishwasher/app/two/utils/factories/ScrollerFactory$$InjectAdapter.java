package com.bosch.dishwasher.app.two.utils.factories;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * Data Binder ( Injector )
 * ScrollerFactory
 */
public final class ScrollerFactory$$InjectAdapter extends Binding<ScrollerFactory> implements Provider<ScrollerFactory> {

    /**
     * ScrollerFactory Bindings Constructor
     */
    public ScrollerFactory$$InjectAdapter() {

        // Both keys must match the fully qualified class name. The true flag marks this binding as
        // singleton, matching @Singleton on the class.
        super("com.bosch.dishwasher.app.two.utils.factories.ScrollerFactory", "members/com.bosch.dishwasher.app.two.utils.factories.ScrollerFactory", true, ScrollerFactory.class);

    }

    /**
     * Binder Method that Returns a Scroller Factory Instance
     *
     * @return Instance of a Scroller Factory
     */
    @Override
    public ScrollerFactory get() {

        // ScrollerFactory has no injected fields, so the instance is returned without member
        // injection.
        ScrollerFactory result = new ScrollerFactory();

        return result;
    }
}
