/*
 * Dagger static injector for DistilledCardTemplate: attach requests the SignalFactory binding from
 * the linker, then inject writes its value into the class's static field, so attach precedes
 * inject and both precede building any template.
 */
package com.bosch.dishwasher.app.two.model;

import com.bosch.dishwasher.app.two.signal.SignalFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

public final class DistilledCardTemplate$$StaticInjection extends StaticInjection {
    private Binding<SignalFactory> _signalFactory;

    @Override
    public void attach(Linker linker) {
        _signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.bosch.dishwasher.app.two.signal.SignalFactory", DistilledCardTemplate.class, getClass().getClassLoader());
    }

    @Override
    public void inject() {
        DistilledCardTemplate._signalFactory = _signalFactory.get();
    }
}
