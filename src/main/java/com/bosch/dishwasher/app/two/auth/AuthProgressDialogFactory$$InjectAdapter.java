/*
 * Supplies AuthProgressDialogFactory instances to the Dagger object graph, building each one with
 * its no-argument constructor because the factory has no injected fields.
 */
package com.bosch.dishwasher.app.two.auth;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * Dagger's generated class for our AuthProgressDialogFactory.
 *
 */
public final class AuthProgressDialogFactory$$InjectAdapter extends Binding<AuthProgressDialogFactory> implements Provider<AuthProgressDialogFactory> {
  public AuthProgressDialogFactory$$InjectAdapter() {
    // The provide key and the members key are both set, and true marks the binding as a singleton.
    super("com.bosch.dishwasher.app.two.auth.AuthProgressDialogFactory", "members/com.bosch.dishwasher.app.two.auth.AuthProgressDialogFactory", true, AuthProgressDialogFactory.class);
  }

  @Override
  public AuthProgressDialogFactory get() {
    AuthProgressDialogFactory result = new AuthProgressDialogFactory();
    return result;
  }
}
