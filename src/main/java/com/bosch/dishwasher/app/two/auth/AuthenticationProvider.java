package com.bosch.dishwasher.app.two.auth;

import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.signal.Signal;

/**
 *  This is an abstraction of our authentication mechanisms.
 */
public interface AuthenticationProvider {
	/**
	 * Returns a Signal that is dispatched whenever one of our properties are changed.
	 */
	public abstract Signal<PropertyChange<AuthenticationProvider>> getChangedSignal();

	/**
	 * Authenticates with the given credentials.
	 * @param authId 
	 *            The user ID for the sign in.
	 * @param password 
	 *            The password for the sign in.
	 * @param storefrontId
	 *            The storefront ID for the sign in.
	 * @return	Whether the authentication succeeded.
	 */
	public abstract boolean authenticate(String authId, String password, String storefrontId) throws Exception;

	/**
	 * Use for a soft logout of our stored authentication state.
	 */
	public abstract void logout();

	/**
	 * @return	Whether we are logged in.
	 */
	public abstract boolean isAuthenticated();

    /**
     * @return  Whether we are authenticating using embedded WebView instead of native widgets
     */
    public abstract boolean isAuthenticationUsingWebView();

	/**
	 * @return	Whether the publication has authentication enabled.
	 */
	public abstract boolean isAuthenticationEnabled();
}
