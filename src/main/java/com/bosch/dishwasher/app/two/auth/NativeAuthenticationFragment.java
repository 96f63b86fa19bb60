/*
 * Presents the credentials form as the view half of sign-in. It owns the fields, the error line
 * and the progress dialog, while the AuthenticationHandler made for it in onCreate handles the
 * Sign in tap. Field values, the emptiness check and the error and progress controls are public
 * methods for that handler. Injection happens in onCreate before the handler is created, and the
 * handler is detached in onDestroy.
 */
package com.bosch.dishwasher.app.two.auth;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.R;

import javax.inject.Inject;

/**
 * The sign-in dialog: user id and password fields and a Sign in button, whose tap its
 * AuthenticationHandler handles. An empty field shows its error until the user types there.
 */
public class NativeAuthenticationFragment extends DialogFragment {

    public static final String TAG = "NativeAuthenticationFragment";
    private static final String PROGRESS_DIALOG_TAG = "AuthProgressDialog";

    @Inject AuthenticationHandlerFactory _authenticationHandlerFactory;
    @Inject AuthProgressDialogFactory _authProgressDialogFactory;

    private AuthenticationHandler _authenticationHandler;
    private AuthProgressDialog _progressDialog;
    private EditText _authIdField;
    private EditText _passwordField;
    private TextView _errorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the next line, which uses an injected factory.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        // The handler receives this fragment itself, so it can reach the public methods below.
        _authenticationHandler = _authenticationHandlerFactory.createAuthenticationHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the fragment to be shown as a dialog; otherwise getDialog() returns null.
        getDialog().setTitle(R.string.menu_sign_in);
        final View view = inflater.inflate(R.layout.fragment_native_authentication, container, false);
        _authIdField = (EditText) view.findViewById(R.id.auth_id);
        _passwordField = (EditText) view.findViewById(R.id.auth_password);
        _errorView = (TextView) view.findViewById(R.id.auth_error);
        view.findViewById(R.id.auth_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _authenticationHandler.handleAuthentication();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // The handler lets go of this fragment before the fragment is destroyed.
        _authenticationHandler.detach();
        super.onDestroy();
    }

    public String getAuthId() {
        // Valid only after onCreateView has found the field.
        return _authIdField.getText().toString();
    }

    public String getPassword() {
        return _passwordField.getText().toString();
    }

    /**
     * @return whether both fields are filled in; an empty one shows its error
     */
    public boolean isReadyToStartAuthentication() {
        final boolean hasAuthId = isFilledIn(_authIdField, R.string.auth_id_missing);
        // The id check sits on its own line so && can't skip it: with both fields empty, both show
        // their errors and the result is false.
        return isFilledIn(_passwordField, R.string.auth_password_missing) && hasAuthId;
    }

    private boolean isFilledIn(EditText field, int errorId) {
        // length() counts characters, so spaces alone count as filled in.
        if (field.length() > 0) {
            return true;
        }
        // A field that shows its error has its watcher already.
        if (field.getError() == null) {
            final String error = getString(errorId);
            field.setError(error);
            // The watcher gets the field's id and the error text, which clearTransientError later
            // compares.
            field.addTextChangedListener(new ErrorClearingTextWatcher(this, field.getId(), error));
        }
        return false;
    }

    /**
     * Clears the field's error if it is still the watcher's, and drops the watcher.
     */
    public void clearTransientError(int viewId, ErrorClearingTextWatcher watcher, String errorText) {
        // Looks the field up in the current view, so the view must still exist.
        final EditText field = (EditText) getView().findViewById(viewId);
        // A different error set on the field since then is left in place.
        if (field.getError() != null && errorText.contentEquals(field.getError())) {
            field.setError(null);
        }
        // Removed even if the error was already gone, so the next empty check can add a fresh
        // watcher.
        field.removeTextChangedListener(watcher);
    }

    public void showTransientError(String message) {
        _errorView.setText(message);
        _errorView.setVisibility(View.VISIBLE);
    }

    public void clearError() {
        _errorView.setText(null);
        // GONE also frees the line's space in the layout.
        _errorView.setVisibility(View.GONE);
    }

    public void showProgressDialog() {
        _progressDialog = _authProgressDialogFactory.createAuthProgressDialog();
        _progressDialog.show(getFragmentManager(), PROGRESS_DIALOG_TAG);
    }

    public void dismissProgressDialog() {
        if (_progressDialog != null) {
            // Allowing state loss lets the dismissal happen after the activity saved its state,
            // where a plain dismiss would throw.
            _progressDialog.dismissAllowingStateLoss();
            // Nulled so a second call does nothing.
            _progressDialog = null;
        }
    }
}
