package com.bosch.dishwasher.app.two.signal.collection;

import com.bosch.dishwasher.app.two.model.ChunkElementsAddedData;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.signal.Signal;

import java.util.List;

/**
 * A run of a collection's elements, in order, that signals when elements are added to it. The
 * viewable elements are those that can be opened (articles and collections).
 */
public interface ISignalingPagedChunk {

    /**
     * @return a copy of the chunk's elements
     */
    List<CollectionElement> getElementsClone();

    List<CollectionElement> getViewableElements();

    CollectionElement getViewableElement(int index);

    /**
     * @return the number of viewable elements loaded so far
     */
    int currentViewableSize();

    Signal<ChunkElementsAddedData> getElementsAddedSignal();
}
