/*
 * Logs out through the injected authentication provider's logout call; any exception it throws
 * propagates out of doWork.
 */
package com.bosch.dishwasher.app.two.operation;

import com.bosch.dishwasher.app.two.auth.AuthenticationProvider;

import javax.inject.Inject;

/**
 * Signs out through the authentication provider.
 */
public class SignOutOperation extends Operation<OperationProgress> {

    @Inject
    AuthenticationProvider _authenticationProvider;

    public SignOutOperation(OperationOwner owner) {
        super(true, owner);
    }

    @Override
    protected void doWork() throws Throwable {
        _authenticationProvider.logout();
    }
}
