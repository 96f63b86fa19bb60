/*
 * Dagger binding that creates MasterAccount instances and fills their injected BackgroundExecutor
 * field. attach must run first to resolve that dependency; get then builds an object with the
 * no-argument constructor and hands it to injectMembers. MasterAccount$$StaticInjection fills the
 * static PersistenceManager field separately.
 */
package com.bosch.dishwasher.app.two.model.preflight;

import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger boilerplateness
 * In combination with {@link MasterAccount$$StaticInjection}
 */
public final class MasterAccount$$InjectAdapter extends Binding<MasterAccount> implements MembersInjector<MasterAccount>, Provider<MasterAccount> {
  private Binding<BackgroundExecutor> _executor;

  public MasterAccount$$InjectAdapter() {
    // The false argument marks the binding as not a singleton, so each get call returns a new
    // MasterAccount.
    super("com.bosch.dishwasher.app.two.model.preflight.MasterAccount", "members/com.bosch.dishwasher.app.two.model.preflight.MasterAccount", false, MasterAccount.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor", MasterAccount.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only a members dependency is reported, since construction itself needs nothing.
    injectMembersBindings.add(_executor);
  }

  @Override
  public MasterAccount get() {
    MasterAccount result = new MasterAccount();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(MasterAccount object) {
    object._executor = _executor.get();
  }

}
