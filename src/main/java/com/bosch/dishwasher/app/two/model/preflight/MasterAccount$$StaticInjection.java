/*
 * Resolves the PersistenceManager binding in attach, then in inject stores it in MasterAccount's
 * static field.
 */
package com.bosch.dishwasher.app.two.model.preflight;

import com.bosch.dishwasher.app.two.persistence.PersistenceManager;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

/**
 * Dagger boilerplateness
 * In combination with {@link MasterAccount$$InjectAdapter}
 */
public final class MasterAccount$$StaticInjection extends StaticInjection {
  private Binding<PersistenceManager> _persistenceManager;

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("com.bosch.dishwasher.app.two.persistence.PersistenceManager", MasterAccount.class, getClass().getClassLoader());
  }

  @Override
  public void inject() {
    // The field is shared by every MasterAccount, and getDao reads it, so this must run before any
    // DAO is created.
    MasterAccount._persistenceManager = _persistenceManager.get();
  }

}
