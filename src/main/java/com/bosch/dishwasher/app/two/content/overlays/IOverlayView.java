package com.bosch.dishwasher.app.two.content.overlays;

import com.bosch.dishwasher.app.two.articlemodel.Overlay;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.content.delegates.ContentLifecycleDelegate;
import com.bosch.dishwasher.app.two.content.delegates.IContentLifecycle;

/**
 * The view of an overlay, which its lifecycle delegate loads, starts and stops as it comes near
 * the view and goes.
 */
public interface IOverlayView extends IContentLifecycle {

    /**
     * @return the article (its dynamic content) that the overlay lies in
     */
    DynamicContentContext getContentContext();

    Overlay getData();

    /**
     * @return what its page tells where it is (in view, near, far) and whether it has the focus
     */
    ContentLifecycleDelegate getLifecycleDelegate();
}
