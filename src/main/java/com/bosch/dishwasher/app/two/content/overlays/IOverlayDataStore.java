package com.bosch.dishwasher.app.two.content.overlays;

import com.bosch.dishwasher.app.two.articlemodel.Overlay;

/**
 * Keeps what an overlay's view shows (as a multi-state overlay's state) while its article stays
 * open, so that a new view of the overlay shows the same.
 */
public interface IOverlayDataStore {

    /**
     * @return what was kept for the overlay, or null
     */
    Object getOverlayData(Overlay overlay);

    void setOverlayData(Overlay overlay, Object data);
}
