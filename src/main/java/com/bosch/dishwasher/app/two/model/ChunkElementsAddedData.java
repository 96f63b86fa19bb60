package com.bosch.dishwasher.app.two.model;

import com.bosch.dishwasher.app.two.signal.collection.ISignalingPagedChunk;

/**
 * Dispatched when elements were added to a chunk.
 */
public class ChunkElementsAddedData {

    /** The chunk, which holds the added elements. */
    public final ISignalingPagedChunk chunk;

    public ChunkElementsAddedData(ISignalingPagedChunk chunk) {
        this.chunk = chunk;
    }
}
