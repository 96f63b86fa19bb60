/*
 * Dagger binding that supplies DistilledCardTemplate instances through the no-argument
 * constructor, with nothing to inject; that constructor reads the static _signalFactory, so static
 * injection must have run before get is called.
 */
package com.bosch.dishwasher.app.two.model;

import dagger.internal.Binding;

import javax.inject.Provider;

public final class DistilledCardTemplate$$InjectAdapter extends Binding<DistilledCardTemplate>
        implements Provider<DistilledCardTemplate> {

    public DistilledCardTemplate$$InjectAdapter() {
        super("com.bosch.dishwasher.app.two.model.DistilledCardTemplate", "members/com.bosch.dishwasher.app.two.model.DistilledCardTemplate", false, DistilledCardTemplate.class);
    }

    @Override
    public DistilledCardTemplate get() {
        DistilledCardTemplate result = new DistilledCardTemplate();
        return result;
    }

}
