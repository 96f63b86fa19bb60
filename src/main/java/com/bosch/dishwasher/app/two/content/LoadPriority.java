package com.bosch.dishwasher.app.two.content;

import com.bosch.dishwasher.app.two.collectionview.controller.WindowLocation;

/**
 * When content is loaded, relative to other content: a smaller priority loads first. Content in
 * view goes before content near it, which goes before far content; within a ring, content fewer
 * pages away first, then by the window's sub-priority, then by the kind of content.
 */
public class LoadPriority implements Comparable<LoadPriority> {

    /**
     * The kinds of content, in the order they load within the same place.
     */
    public enum ContentType {
        /** A page of an article. */
        PAGE,
        /** A low-resolution layer shown under an overlay until it loads. */
        OVERLAY_BACKGROUND,
        OVERLAY,
        /** A layer drawn again at each zoom, for the part of an overlay in view. */
        OVERLAY_VIEWPORT
    }

    private final ContentType _contentType;
    private final WindowLocation _location;
    private final int _distance;

    /**
     * @param distance how many pages (of the article) away from the page in view the content is
     */
    public LoadPriority(ContentType contentType, WindowLocation location, int distance) {
        _contentType = contentType;
        _location = location;
        _distance = Math.abs(distance);
    }

    @Override
    public int compareTo(LoadPriority other) {
        int result = Integer.compare(Math.abs(_location.getDistanceFromInView()), Math.abs(other._location.getDistanceFromInView()));
        if (result == 0) {
            result = Integer.compare(_distance, other._distance);
        }
        if (result == 0) {
            result = Integer.compare(_location.getSubPriorityWithinWindow(), other._location.getSubPriorityWithinWindow());
        }
        return result != 0 ? result : _contentType.compareTo(other._contentType);
    }
}
