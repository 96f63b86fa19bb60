/*
 * Members-only Dagger binding for PreflightPublication. attach resolves three bindings,
 * getDependencies reports them as member dependencies, and injectMembers copies their current
 * values into the object's fields. It offers no get method, so the graph cannot construct
 * PreflightPublication; the object's own init calls the graph's inject on itself instead.
 * PreflightPublication$$StaticInjection handles the static SignalFactory field.
 */
package com.bosch.dishwasher.app.two.model.preflight;

import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.model.factory.EntityFactory;
import com.bosch.dishwasher.app.two.utils.concurrent.NetworkExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger boilerplateness
 * In combination with {@link PreflightPublication$$StaticInjection}
 */
public final class PreflightPublication$$InjectAdapter extends Binding<PreflightPublication> implements MembersInjector<PreflightPublication> {
  private Binding<EntityFactory> _entityFactory;
  private Binding<NetworkExecutor> _netExecutor;
  private Binding<SettingsService> _settingsService;

  public PreflightPublication$$InjectAdapter() {
    // The null provide key registers no way to create instances, only the members key for
    // injecting existing ones.
    super(null, "members/com.bosch.dishwasher.app.two.model.preflight.PreflightPublication", false, PreflightPublication.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _entityFactory = (Binding<EntityFactory>) linker.requestBinding("com.bosch.dishwasher.app.two.model.factory.EntityFactory", PreflightPublication.class, getClass().getClassLoader());
    _netExecutor = (Binding<NetworkExecutor>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.concurrent.NetworkExecutor", PreflightPublication.class, getClass().getClassLoader());
    _settingsService = (Binding<SettingsService>) linker.requestBinding("com.bosch.dishwasher.app.two.configuration.SettingsService", PreflightPublication.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_entityFactory);
    injectMembersBindings.add(_netExecutor);
    injectMembersBindings.add(_settingsService);
  }

  @Override
  public void injectMembers(PreflightPublication object) {
    object._entityFactory = _entityFactory.get();
    object._netExecutor = _netExecutor.get();
    // The PreflightPublication constructor reads _settingsService right after init returns, so
    // this assignment must already have happened.
    object._settingsService = _settingsService.get();
  }

}
