package com.bosch.dishwasher.app.two.collectionview.model;

import com.bosch.dishwasher.app.two.articlemodel.VideoOverlay;
import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;

/**
 * The state of a video overlay, kept while its article's views come and go.
 */
public class VideoOverlayViewModel extends AbstractContentViewModel<VideoOverlay> {

    public VideoOverlayViewModel(VideoOverlay overlay, DynamicContent dynamicContent, CollectionElement collectionElement) {
    }
}
