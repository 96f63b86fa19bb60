/*
 * Injects the ThreadUtils and AuthenticationModel fields of an AuthenticationHandler that
 * something else has already constructed, since this binding cannot create handlers itself. The
 * linker first calls attach to resolve both bindings, getDependencies then reports them, and
 * injectMembers copies their values into the handler.
 */
package com.bosch.dishwasher.app.two.auth;

import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger's generated class to inject our AuthenticationHandler objects.
 *
 */
public final class AuthenticationHandler$$InjectAdapter extends Binding<AuthenticationHandler> implements MembersInjector<AuthenticationHandler> {
  private Binding<ThreadUtils> _threadUtils;
  private Binding<AuthenticationModel> _authenticationModel;

  public AuthenticationHandler$$InjectAdapter() {
    // A null provide key registers only the members key, and false leaves the binding unscoped.
    super(null, "members/com.bosch.dishwasher.app.two.auth.AuthenticationHandler", false, AuthenticationHandler.class);
  }

  @Override
  public void attach(Linker linker) {
	_threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils", AuthenticationHandler.class, getClass().getClassLoader());
    _authenticationModel = (Binding<AuthenticationModel>) linker.requestBinding("com.bosch.dishwasher.app.two.auth.AuthenticationModel", AuthenticationHandler.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
	injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_authenticationModel);
  }

  @Override
  public void injectMembers(AuthenticationHandler object) {
	// Both bindings must be attached before this runs, or get is called on a null field.
	object._threadUtils = _threadUtils.get();
    object._authenticationModel = _authenticationModel.get();
  }
}
