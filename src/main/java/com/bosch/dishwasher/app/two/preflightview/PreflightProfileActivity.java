/*
 * Shows the signed-in Adobe ID and the titles of the model's master accounts, and signs out on
 * request. Sign out ends the Adobe session, empties the model's accounts and opens the login
 * screen, in that order.
 */
package com.bosch.dishwasher.app.two.preflightview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.model.preflight.MasterAccount;
import com.bosch.dishwasher.app.two.utils.DpsActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The signed-in user's Adobe ID and master accounts, and Sign out: it forgets the accounts and
 * returns to the login.
 */
public class PreflightProfileActivity extends DpsActivity {

    @Inject
    PreflightModel _preflightModel;

    public PreflightProfileActivity() {
        // Injection runs in the constructor, so _preflightModel is set before onCreate reads it.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preflight_profile);
        // The profile can be null, and then an empty ID is put into the text.
        final AdobeAuthUserProfile profile = AdobeUXAuthManager.getSharedAuthManager().getUserProfile();
        ((TextView) findViewById(R.id.preflight_adobe_id)).setText(
                getString(R.string.preflight_profile_adobe_id, profile == null ? "" : profile.getAdobeID()));
        final List<String> titles = new ArrayList<>();
        // Null accounts leave the list empty; titles A and B are shown as "A, B".
        if (_preflightModel.getAccounts() != null) {
            for (MasterAccount account : _preflightModel.getAccounts()) {
                titles.add(account.getTitle());
            }
        }
        ((TextView) findViewById(R.id.preflight_accounts)).setText(
                getString(R.string.preflight_profile_accounts, TextUtils.join(", ", titles)));
        findViewById(R.id.preflight_sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout comes first because the login screen goes straight to the drawer while a
                // session is still open.
                AdobeUXAuthManager.getSharedAuthManager().logout();
                _preflightModel.clearAccounts();
                PreflightNavigator.goToLoginActivity(PreflightProfileActivity.this);
            }
        });
    }
}
