package com.bosch.dishwasher.app.two.auth;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Factory for AuthProgressDialog instances.
 *
 */
@Singleton
public class AuthProgressDialogFactory {
	/**
	 * Constructor for this class. Do not use directly! Injected automatically.
	 */
	@Inject
	public AuthProgressDialogFactory() {
	}

	/**
	 * Creates our AuthProgressDialog.
	 * @return	New instance.
	 */
	public AuthProgressDialog createAuthProgressDialog() {
	    // Each call builds a new dialog. The factory is a singleton, so it keeps no per-dialog
	    // state.
	    AuthProgressDialog retVal = new AuthProgressDialog();
	    return retVal;
	}
}
