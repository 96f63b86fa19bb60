/*
 * An indeterminate spinner with the signing-in message, built afresh each time the dialog is
 * created, so it looks the same after recreation.
 */
package com.bosch.dishwasher.app.two.auth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.bosch.dishwasher.app.two.R;

/**
 * Tells the user that the sign-in runs.
 */
public class AuthProgressDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        // No progress value is ever set; it spins until dismissed.
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(R.string.auth_signing_in));
        return dialog;
    }
}
