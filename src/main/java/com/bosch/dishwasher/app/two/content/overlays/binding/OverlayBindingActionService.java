package com.bosch.dishwasher.app.two.content.overlays.binding;

import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.CollectionFragment;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;

/**
 * Carries out the actions that overlays of one collection screen bind to each other.
 */
public class OverlayBindingActionService {

    public OverlayBindingActionService(BackgroundExecutor executor, CollectionFragment fragment) {
    }

    /**
     * Called while the context is being built: only its getters set so far may be used.
     */
    public void postConstruct(CollectionContext collectionContext) {
    }
}
