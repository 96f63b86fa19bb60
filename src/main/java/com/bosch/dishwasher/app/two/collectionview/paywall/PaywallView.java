/*
 * Covers content the reader lacks entitlement to, titled with that content, with a sign-in button
 * and a purchase button. postConstruct wires the buttons, draws the state already known at once
 * and starts a background entitlement refresh; each refresh, whether it succeeds or fails, ends in
 * update on the UI thread. While attached, the view listens to the authentication model and
 * refreshes again whenever a change names the isSignedIn property. postConstruct must run before
 * the view is attached, since attaching reads the authentication model it stores.
 */
package com.bosch.dishwasher.app.two.collectionview.paywall;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.auth.AuthenticationModel;
import com.bosch.dishwasher.app.two.auth.NativeAuthenticationFragment;
import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.entitlement.EntitlementService;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.ContentElement;
import com.bosch.dishwasher.app.two.purchasing.PurchasingService;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

import java.util.List;

/**
 * Shown over content that the reader isn't entitled to, naming the content and offering to sign
 * in or to buy it. It asks for the reader's entitlement when it is made and after each sign-in or
 * sign-out, and hides while the reader is entitled.
 */
public class PaywallView extends FrameLayout {

    private ContentElement _contentElement;
    private AuthenticationModel _authenticationModel;
    private ThreadUtils _threadUtils;
    private BackgroundExecutor _executor;

    /**
     * Runs one entitlement check for each isSignedIn change in the batch; changes to other
     * properties are ignored.
     */
    private final Signal.Handler<List<PropertyChange<AuthenticationModel>>> _authenticationChangedHandler =
            new Signal.Handler<List<PropertyChange<AuthenticationModel>>>() {
        @Override
        public void onDispatch(List<PropertyChange<AuthenticationModel>> changes) {
            for (PropertyChange<AuthenticationModel> change : changes) {
                if (change.getPropertyName().equals("isSignedIn")) {
                    checkEntitlement();
                }
            }
        }
    };

    public PaywallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands the view its content and services after inflation.
     *
     * @param splashCollection the collection whose content is behind the paywall
     * @param contentElement   the content the reader asked for
     */
    public void postConstruct(Collection splashCollection, ContentElement contentElement, EntitlementService entitlementService,
                              AuthenticationModel authenticationModel, ThreadUtils threadUtils, BackgroundExecutor executor,
                              SettingsService settingsService, final PurchasingService purchasingService, DeviceUtils deviceUtils,
                              ChromeCustomization chromeCustomization) {
        _contentElement = contentElement;
        _authenticationModel = authenticationModel;
        _threadUtils = threadUtils;
        _executor = executor;
        final TextView title = (TextView) findViewById(R.id.paywall_title);
        title.setText(contentElement.getTitle());
        findViewById(R.id.paywall_sign_in).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in opens the native authentication dialog; this cast needs the view's
                // context to be a FragmentActivity.
                new NativeAuthenticationFragment().show(((FragmentActivity) getContext()).getSupportFragmentManager(),
                        NativeAuthenticationFragment.TAG);
            }
        });
        findViewById(R.id.paywall_purchase).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A purchase that reports success starts a new entitlement check instead of hiding
                // the view directly, so the paywall goes only once the content reads as entitled;
                // a failed one leaves the view up with a message.
                if (purchasingService.purchase(_contentElement.getProductIds())) {
                    checkEntitlement();
                } else {
                    ((TextView) findViewById(R.id.paywall_message)).setText(R.string.paywall_purchase_failed);
                }
            }
        });
        // Draws the entitlement already known, before the background check below can report.
        update();
        checkEntitlement();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The handler is registered only while attached and removed on detach, so sign-in changes
        // made while detached bring no check.
        _authenticationModel.getChangedSignal().add(_authenticationChangedHandler);
    }

    @Override
    protected void onDetachedFromWindow() {
        _authenticationModel.getChangedSignal().remove(_authenticationChangedHandler);
        super.onDetachedFromWindow();
    }

    /**
     * Asks the entitlement service anew in the background, then updates the view.
     */
    private void checkEntitlement() {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks this background thread until the refresh ends; a failure is only
                    // logged, and the view still updates from whatever entitlement the element
                    // then holds.
                    _contentElement.refreshEntitlements().waitForCompletion();
                } catch (Exception e) {
                    DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, e, "Entitlement check of %s failed", _contentElement.getId());
                }
                // update changes views, so it goes back to the UI thread.
                _threadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        update();
                    }
                });
            }
        });
    }

    private void update() {
        // The whole paywall hides once entitled; the sign-in button shows only when authentication
        // exists and the reader isn't signed in, so a signed-in but unentitled reader sees no
        // sign-in button.
        setVisibility(_contentElement.isEntitled() ? GONE : VISIBLE);
        findViewById(R.id.paywall_sign_in).setVisibility(
                _authenticationModel.hasAuthentication() && !_authenticationModel.isSignedIn() ? VISIBLE : GONE);
    }
}
