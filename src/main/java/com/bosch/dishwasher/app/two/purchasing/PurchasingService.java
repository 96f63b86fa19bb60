package com.bosch.dishwasher.app.two.purchasing;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's purchases of content, offered on the paywall.
 */
@Singleton
public class PurchasingService {

    @Inject
    public PurchasingService() {
    }
}
