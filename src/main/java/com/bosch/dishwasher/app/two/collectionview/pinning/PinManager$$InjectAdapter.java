/*
 * Supplies the object graph with PinManager instances by resolving ten dependency bindings and
 * handing them to its constructor. The linker first calls attach so each binding is looked up by
 * its type key, then getDependencies reports those bindings so the graph can link them. Only after
 * that may get be called, because it reads every field. The singleton flag passed to the
 * superclass lets the graph keep the one instance this binding creates.
 */
package com.bosch.dishwasher.app.two.collectionview.pinning;

import com.bosch.dishwasher.app.two.analytics.CollectionEvents;
import com.bosch.dishwasher.app.two.operation.OperationFactory;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.ActivityLifecycleService;
import com.bosch.dishwasher.app.two.utils.DatabaseUtils;
import com.bosch.dishwasher.app.two.utils.ExceptionUtils;
import com.bosch.dishwasher.app.two.utils.NetworkUtils;
import com.bosch.dishwasher.app.two.utils.PreferencesService;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger binding for {@link PinManager}.
 */
public final class PinManager$$InjectAdapter extends Binding<PinManager> implements Provider<PinManager> {
  /**
   * Each field holds the binding for one constructor argument; they stay null until attach runs,
   * so get before attach would fail.
   */
  private Binding<OperationFactory> operationFactory;
  private Binding<BackgroundExecutor> executor;
  private Binding<SignalFactory> signalFactory;
  private Binding<NetworkUtils> networkUtils;
  private Binding<ActivityLifecycleService> activityLifecycleService;
  private Binding<DatabaseUtils> databaseUtils;
  private Binding<PreferencesService> preferenceService;
  private Binding<CollectionEvents> collectionEvents;
  private Binding<ExceptionUtils> exceptionUtils;
  private Binding<PinUtils> pinUtils;

  public PinManager$$InjectAdapter() {
    // The keys are the fully qualified class name and the same name prefixed with "members/"; true
    // marks the binding as a singleton, and PinManager.class is recorded as the class that needs
    // it.
    super("com.bosch.dishwasher.app.two.collectionview.pinning.PinManager", "members/com.bosch.dishwasher.app.two.collectionview.pinning.PinManager", true, PinManager.class);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Every request names PinManager as the class that requires the dependency, and uses this
    // adapter's class loader to load the dependency types.
    operationFactory = (Binding<OperationFactory>) linker.requestBinding("com.bosch.dishwasher.app.two.operation.OperationFactory", PinManager.class, getClass().getClassLoader());
    executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor", PinManager.class, getClass().getClassLoader());
    signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.bosch.dishwasher.app.two.signal.SignalFactory", PinManager.class, getClass().getClassLoader());
    networkUtils = (Binding<NetworkUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.NetworkUtils", PinManager.class, getClass().getClassLoader());
    activityLifecycleService = (Binding<ActivityLifecycleService>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.ActivityLifecycleService", PinManager.class, getClass().getClassLoader());
    databaseUtils = (Binding<DatabaseUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.DatabaseUtils", PinManager.class, getClass().getClassLoader());
    preferenceService = (Binding<PreferencesService>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.PreferencesService", PinManager.class, getClass().getClassLoader());
    collectionEvents = (Binding<CollectionEvents>) linker.requestBinding("com.bosch.dishwasher.app.two.analytics.CollectionEvents", PinManager.class, getClass().getClassLoader());
    exceptionUtils = (Binding<ExceptionUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.ExceptionUtils", PinManager.class, getClass().getClassLoader());
    pinUtils = (Binding<PinUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.collectionview.pinning.PinUtils", PinManager.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All ten bindings go into the get set and none into the members set, since PinManager
    // receives everything through its constructor and has no injected fields.
    getBindings.add(operationFactory);
    getBindings.add(executor);
    getBindings.add(signalFactory);
    getBindings.add(networkUtils);
    getBindings.add(activityLifecycleService);
    getBindings.add(databaseUtils);
    getBindings.add(preferenceService);
    getBindings.add(collectionEvents);
    getBindings.add(exceptionUtils);
    getBindings.add(pinUtils);
  }

  @Override
  public PinManager get() {
    // Argument order must match the parameter order of the PinManager constructor.
    PinManager result = new PinManager(operationFactory.get(), executor.get(), signalFactory.get(), networkUtils.get(), activityLifecycleService.get(), databaseUtils.get(), preferenceService.get(), collectionEvents.get(), exceptionUtils.get(), pinUtils.get());
    return result;
  }

}
