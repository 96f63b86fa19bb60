package com.bosch.dishwasher.app.two.auth;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * This class exists because the AuthenticationHandler needs to be injected, and
 * we have our own constructor semantics. It uses the application's Object Graph
 * to inject the handlers it creates.
 *
 */
@Singleton
public class AuthenticationHandlerFactory {
	
	// our only member. This is a Dagger-ism.
	@Inject ObjectGraph _applicationGraph;

	/**
	 * Constructor for this class. Do not use directly! Injected automatically.
	 */
	@Inject
	public AuthenticationHandlerFactory() {
	}

	/**
	 * Creates our AuthenticationHandler and injects it with its members.
	 * @param authFragment
	 *    The NativeAuthenticationFragment we were given to base our handler off of.
	 * @return
	 *    New instance. This one has been injected.
	 */
	public AuthenticationHandler createAuthenticationHandler(NativeAuthenticationFragment authFragment) {
		// The graph cannot supply the fragment argument, so the handler is constructed here and
		// then member-injected. Without inject() its model and thread helper stay null.
		AuthenticationHandler retVal = new AuthenticationHandler(authFragment);
		_applicationGraph.inject(retVal);
		return retVal;
	}
}
