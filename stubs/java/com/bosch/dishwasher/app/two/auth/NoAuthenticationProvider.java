package com.bosch.dishwasher.app.two.auth;

import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Stand-in for the sign-in service, which is not rebuilt here: the authentication provider of a
 * publication without authentication, where nobody is signed in and credentials are refused.
 */
@Singleton
public class NoAuthenticationProvider implements AuthenticationProvider {

    private final SignalFactory.SignalImpl<PropertyChange<AuthenticationProvider>> _changedSignal;

    @Inject
    public NoAuthenticationProvider(SignalFactory signalFactory) {
        _changedSignal = signalFactory.createSignal();
    }

    @Override
    public Signal<PropertyChange<AuthenticationProvider>> getChangedSignal() {
        return _changedSignal;
    }

    @Override
    public boolean authenticate(String authId, String password, String storefrontId) {
        return false;
    }

    @Override
    public void logout() {
    }

    @Override
    public boolean isAuthenticated() {
        return false;
    }

    @Override
    public boolean isAuthenticationUsingWebView() {
        return false;
    }

    @Override
    public boolean isAuthenticationEnabled() {
        return false;
    }
}
