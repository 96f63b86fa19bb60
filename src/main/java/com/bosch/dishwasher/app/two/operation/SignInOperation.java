/*
 * Authenticates with the given username and password through the injected provider, passing null
 * as the third argument; doWork returns normally when the provider accepts and throws when it
 * returns false.
 */
package com.bosch.dishwasher.app.two.operation;

import com.bosch.dishwasher.app.two.auth.AuthenticationProvider;

import javax.inject.Inject;

/**
 * Signs in with the user's credentials through the authentication provider; fails if they are
 * refused.
 */
public class SignInOperation extends Operation<Void> {

    @Inject
    AuthenticationProvider _authenticationProvider;

    private final String _username;
    private final String _password;

    public SignInOperation(OperationOwner owner, String username, String password) {
        super(true, owner);
        _username = username;
        _password = password;
    }

    @Override
    protected void doWork() throws Throwable {
        if (!_authenticationProvider.authenticate(_username, _password, null)) {
            // The message names the username but not the password.
            throw new Exception("Sign in refused for " + _username);
        }
    }
}
