/*
 * Supplies ActivityLifecycleService through Dagger by constructor injection. attach resolves the
 * MainApplication and SignalFactory bindings, getDependencies lists them as needed for get, and
 * get passes their values to the constructor. Nothing is injected into fields after construction.
 */
package com.bosch.dishwasher.app.two.utils;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.signal.SignalFactory;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger Adapter for com.bosch.dishwasher.app.two.utils.ActivityLifecycleService
 * and the service has been marked with @Singleton.
 */
public final class ActivityLifecycleService$$InjectAdapter extends Binding<ActivityLifecycleService> implements Provider<ActivityLifecycleService> {
  private Binding<MainApplication> app;
  private Binding<SignalFactory> signalFactory;

  public ActivityLifecycleService$$InjectAdapter() {
    super("com.bosch.dishwasher.app.two.utils.ActivityLifecycleService", "members/com.bosch.dishwasher.app.two.utils.ActivityLifecycleService", true, ActivityLifecycleService.class);
  }

  @Override
  public void attach(Linker linker) {
    app = (Binding<MainApplication>) linker.requestBinding("com.bosch.dishwasher.app.two.MainApplication", ActivityLifecycleService.class, getClass().getClassLoader());
    signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.bosch.dishwasher.app.two.signal.SignalFactory", ActivityLifecycleService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both go into getBindings rather than injectMembersBindings because they are constructor
    // arguments, not injected fields.
    getBindings.add(app);
    getBindings.add(signalFactory);
  }

  @Override
  public ActivityLifecycleService get() {
    // Both bindings are read here, so attach must have run first; until then app and signalFactory
    // are null.
    ActivityLifecycleService result = new ActivityLifecycleService(app.get(), signalFactory.get());
    return result;
  }
}
