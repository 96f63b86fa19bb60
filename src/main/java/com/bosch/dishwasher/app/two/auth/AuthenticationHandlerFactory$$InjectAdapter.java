/*
 * Provides the singleton AuthenticationHandlerFactory and sets its one field to the application's
 * ObjectGraph. attach resolves the graph binding, and get builds the factory with its empty
 * constructor and injects members before returning it, so the graph is already set when a caller
 * receives the factory.
 */
package com.bosch.dishwasher.app.two.auth;

import dagger.MembersInjector;
import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Dagger's generated class for the AuthenticationHandlerFactory so they can inject into it.
 *
 */
public final class AuthenticationHandlerFactory$$InjectAdapter extends Binding<AuthenticationHandlerFactory> implements MembersInjector<AuthenticationHandlerFactory>, Provider<AuthenticationHandlerFactory> {
  private Binding<ObjectGraph> _applicationGraph;

  public AuthenticationHandlerFactory$$InjectAdapter() {
    super("com.bosch.dishwasher.app.two.auth.AuthenticationHandlerFactory", "members/com.bosch.dishwasher.app.two.auth.AuthenticationHandlerFactory", true, AuthenticationHandlerFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    // The key is the ObjectGraph class name, so the graph itself has to be bound for this request
    // to resolve.
    _applicationGraph =
    	 (Binding<ObjectGraph>) linker.requestBinding("dagger.ObjectGraph", AuthenticationHandlerFactory.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_applicationGraph);
  }

  @Override
  public AuthenticationHandlerFactory get() {
    AuthenticationHandlerFactory result = new AuthenticationHandlerFactory();
    // Without this step _applicationGraph stays null, and createAuthenticationHandler would throw
    // a NullPointerException when it calls inject.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AuthenticationHandlerFactory object) {
    object._applicationGraph = _applicationGraph.get();
  }
}
