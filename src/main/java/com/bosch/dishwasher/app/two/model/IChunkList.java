package com.bosch.dishwasher.app.two.model;

import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.collection.ISignalingPagedChunk;

import java.util.List;

/**
 * The chunks of a collection's elements, in order. When two chunks merge, the merged-away chunk
 * is the change's old value and the chunk that holds its elements the new value.
 */
public interface IChunkList {

    List<ISignalingPagedChunk> getChunks();

    Signal<PropertyChange<IChunkList>> getChunkMergedSignal();
}
