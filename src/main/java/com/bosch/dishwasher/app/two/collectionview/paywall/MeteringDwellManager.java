package com.bosch.dishwasher.app.two.collectionview.paywall;

import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.controller.CollectionScrollPositionManager;

/**
 * Meters the time a reader dwells on the metered content of one collection screen, following its
 * scroll position.
 */
public class MeteringDwellManager {

    public MeteringDwellManager(CollectionContext collectionContext, CollectionScrollPositionManager scrollPositionManager) {
    }
}
