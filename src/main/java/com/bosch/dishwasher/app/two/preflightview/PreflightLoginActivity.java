package com.bosch.dishwasher.app.two.preflightview;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.utils.DpsActivity;

/**
 * The preflight build's first screen: the Adobe ID sign-in, then the drawer of the account's
 * publications. A user who is signed in already goes straight to the drawer.
 */
public class PreflightLoginActivity extends DpsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AdobeAuthManager.sharedAuthManager().isAuthenticated()) {
            PreflightNavigator.goToDrawerActivity(this);
            return;
        }
        setContentView(R.layout.activity_preflight_login);
        final EditText adobeId = (EditText) findViewById(R.id.preflight_adobe_id);
        findViewById(R.id.preflight_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String id = adobeId.getText().toString().trim();
                if (!id.isEmpty()) {
                    AdobeUXAuthManager.getSharedAuthManager().login(id);
                    PreflightNavigator.goToDrawerActivity(PreflightLoginActivity.this);
                }
            }
        });
    }
}
