/*
 * Sets the static SignalFactory field of PreflightModel from the object graph: attach resolves the
 * binding and inject stores its value, so attach must run first.
 */
package com.bosch.dishwasher.app.two.preflightview;

import com.bosch.dishwasher.app.two.signal.SignalFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

public final class PreflightModel$$StaticInjection extends StaticInjection {
  private Binding<SignalFactory> _signalFactory;

  @Override public void attach(Linker linker) {
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.bosch.dishwasher.app.two.signal.SignalFactory", PreflightModel.class, getClass().getClassLoader());
  }

  @Override public void inject() {
    // PreflightModel's constructor calls createSignal on this field, so this must run before any
    // PreflightModel is built.
    PreflightModel._signalFactory = _signalFactory.get();
  }
}
