/*
 * Resolves the SignalFactory binding in attach and stores it in PreflightPublication's static
 * field in inject.
 */
package com.bosch.dishwasher.app.two.model.preflight;

import com.bosch.dishwasher.app.two.signal.SignalFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

/**
 * Dagger boilerplateness
 * In combination with {@link PreflightPublication$$InjectAdapter}
 */
public final class PreflightPublication$$StaticInjection extends StaticInjection {
  private Binding<SignalFactory> _signalFactory;

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.bosch.dishwasher.app.two.signal.SignalFactory", PreflightPublication.class, getClass().getClassLoader());
  }

  @Override
  public void inject() {
    // Must run before any PreflightPublication is built or deserialized, because init calls
    // createSignal on this field.
    PreflightPublication._signalFactory = _signalFactory.get();
  }

}
