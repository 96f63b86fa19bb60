package com.bosch.dishwasher.app.two.auth;

import android.text.Editable;
import android.text.TextWatcher;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;

/**
 * This is a full implementation of android.text.TextWatcher that, when its field
 * is changed, asks the authentication fragment to clear that field's error message.
 * We need a watcher for each field that we want to watch, so they know which item
 * should be cleared.
 *
 */
public class ErrorClearingTextWatcher implements TextWatcher {
    private String _errorText = null;   // our error text, to reset if nec.
    private int _myViewId = -1;
    private NativeAuthenticationFragment _authFragment = null;

    /**
     * Constructor for this object.
     * @param authFragment    The authentication fragment we are helping.
     * @param myViewId        The ID of the view we're managing.
     * @param myError         Our error text.
     */
    public ErrorClearingTextWatcher(NativeAuthenticationFragment authFragment, int myViewId, String myError) {
       // One watcher per field. The view id tells the fragment which field's error to clear.
       _authFragment = authFragment;
       _myViewId = myViewId;
       _errorText = myError;
       DpsLog.d(DpsLogCategory.AUTH_VIEW, "Now creating TW for view ID [%d] with message [%s].",
          _myViewId, _errorText);
    }
    
    /**
     * Asks the fragment to clear the transient error of our view once its text changes.
     */
    public void afterTextChanged (Editable s) {
       // The watcher passes itself along with its view id and error text. Per the log line below,
       // the fragment is asked to remove this watcher.
       _authFragment.clearTransientError(_myViewId, this, _errorText);
       DpsLog.d(DpsLogCategory.AUTH_VIEW, "Calling to remove TW for view ID [%d] with message [%s].",
            _myViewId, _errorText);

    }
    
    /**
     * We don't need to do anything here.
     */
    public void onTextChanged (CharSequence s, int start, int before, int count) {
    }
    
    /**
     * We don't need to do anything here.
     */
    public void beforeTextChanged (CharSequence s, int start, int count, int after) {
    }
    
    /**
     * Returns the original error string.
     */
    public String getErrorText() {
       // This is the text given at construction. No method changes it afterwards.
       return _errorText;
    }
 }
