package com.bosch.dishwasher.app.two.collectionview.paywall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.auth.AuthenticationModel;
import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.entitlement.EntitlementService;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.ContentElement;
import com.bosch.dishwasher.app.two.purchasing.PurchasingService;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

/**
 * Shown in place of content that the reader isn't entitled to, naming the content and telling
 * that it needs a subscription.
 */
public class PaywallView extends FrameLayout {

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
                              SettingsService settingsService, PurchasingService purchasingService, DeviceUtils deviceUtils,
                              ChromeCustomization chromeCustomization) {
        final TextView title = (TextView) findViewById(R.id.paywall_title);
        title.setText(contentElement.getTitle());
    }
}
