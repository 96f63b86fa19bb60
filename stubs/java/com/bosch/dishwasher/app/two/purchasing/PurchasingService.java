package com.bosch.dishwasher.app.two.purchasing;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Stand-in for billing (the store's purchases of content, offered on the paywall), which can't be
 * had here: no purchase is ever paid.
 */
@Singleton
public class PurchasingService {

    @Inject
    public PurchasingService() {
    }

    /**
     * @return whether one of the products was bought: never
     */
    public boolean purchase(List<String> productIds) {
        DpsLog.i(DpsLogCategory.VIEW_CONTROLLER, "No billing here: %s not bought", productIds);
        return false;
    }
}
