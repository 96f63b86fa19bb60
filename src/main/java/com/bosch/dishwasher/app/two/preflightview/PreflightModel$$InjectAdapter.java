/*
 * Builds and fills PreflightModel instances for the Dagger 1 object graph without reflection.
 * attach asks the Linker for one binding per injected field, getDependencies reports those same
 * bindings to the graph, and get or injectMembers then pulls a value from each binding into the
 * matching PreflightModel field. attach must run before get or injectMembers, because every
 * binding field is null until then.
 */
package com.bosch.dishwasher.app.two.preflightview;

import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.model.factory.EntityFactory;
import com.bosch.dishwasher.app.two.persistence.PersistenceManager;
import com.bosch.dishwasher.app.two.utils.AmasParser;
import com.bosch.dishwasher.app.two.utils.HttpUtils;
import com.bosch.dishwasher.app.two.utils.PreferencesService;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Acts as binding, provider and members injector at once, so the same adapter serves both creating
 * a new PreflightModel and filling an existing one.
 */
public final class PreflightModel$$InjectAdapter extends Binding<PreflightModel> implements MembersInjector<PreflightModel>, Provider<PreflightModel> {
  /**
   * Each field holds the linked binding for the PreflightModel field of the same name.
   */
  private Binding<BackgroundExecutor> _executor;
  private Binding<HttpUtils> _httpUtils;
  private Binding<AmasParser> _amasParser;
  private Binding<SettingsService> _settingsService;
  private Binding<EntityFactory> _entityFactory;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<PreferencesService> _preferencesService;

  public PreflightModel$$InjectAdapter() {
    // Registers the class name as the provide key and a members/ prefixed key for members-only
    // injection. The true flag marks the binding as a singleton, matching the @Singleton on
    // PreflightModel, and PreflightModel.class is named as the class that requires the
    // dependencies.
    super("com.bosch.dishwasher.app.two.preflightview.PreflightModel", "members/com.bosch.dishwasher.app.two.preflightview.PreflightModel", true, PreflightModel.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    // Each key is the fully qualified type name of the field. PreflightModel is passed as the
    // requester so that a missing binding can be traced back to it.
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor", PreflightModel.class, getClass().getClassLoader());
    _httpUtils = (Binding<HttpUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.HttpUtils", PreflightModel.class, getClass().getClassLoader());
    _amasParser = (Binding<AmasParser>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.AmasParser", PreflightModel.class, getClass().getClassLoader());
    _settingsService = (Binding<SettingsService>) linker.requestBinding("com.bosch.dishwasher.app.two.configuration.SettingsService", PreflightModel.class, getClass().getClassLoader());
    _entityFactory = (Binding<EntityFactory>) linker.requestBinding("com.bosch.dishwasher.app.two.model.factory.EntityFactory", PreflightModel.class, getClass().getClassLoader());
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("com.bosch.dishwasher.app.two.persistence.PersistenceManager", PreflightModel.class, getClass().getClassLoader());
    _preferencesService = (Binding<PreferencesService>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.PreferencesService", PreflightModel.class, getClass().getClassLoader());
  }

  /**
   * Used internally to retrieve dependency adapters for this binding.
   * @param getBindings the set to which to add binding requirements
   * @param injectMembersBindings the set to which to add members-only injection requirements
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All seven go into the members-injection set and getBindings stays empty, because
    // PreflightModel is built with its no-argument constructor and receives nothing through it.
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_httpUtils);
    injectMembersBindings.add(_amasParser);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_entityFactory);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(_preferencesService);
  }

  /**
   * Returns a new, members-injected instance of PreflightModel.
   */
  @Override public PreflightModel get() {
    // That constructor already asks the application graph to inject this instance, so the fields
    // are set there and then set again by injectMembers below.
    PreflightModel result = new PreflightModel();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the members of {@code object}.
   */
  @Override public void injectMembers(PreflightModel object) {
    // Each get() asks its linked binding for a value at call time, so calling this before attach
    // fails with a NullPointerException on the first field.
    object._executor = _executor.get();
    object._httpUtils = _httpUtils.get();
    object._amasParser = _amasParser.get();
    object._settingsService = _settingsService.get();
    object._entityFactory = _entityFactory.get();
    object._persistenceManager = _persistenceManager.get();
    object._preferencesService = _preferencesService.get();
  }
}
