/*
 * Dagger static injector that resolves the PersistenceManager binding in attach and writes it into
 * DynamicBanner's static field in inject; getDao relies on that field, so this must run before the
 * first DAO request.
 */
package com.bosch.dishwasher.app.two.model;

import com.bosch.dishwasher.app.two.persistence.PersistenceManager;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

public final class DynamicBanner$$StaticInjection extends StaticInjection {
    private Binding<PersistenceManager> _persistenceManager;

    @Override
    public void attach(Linker linker) {
        _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("com.bosch.dishwasher.app.two.persistence.PersistenceManager", DynamicBanner.class, getClass().getClassLoader());
    }

    @Override
    public void inject() {
        DynamicBanner._persistenceManager = _persistenceManager.get();
    }
}
