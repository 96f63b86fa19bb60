/*
 * Sets one collection's pin state to NONE and saves it, as a single operation run through the
 * Operation base class. The collection id is read once at construction and serves as both the log
 * argument and the thread description.
 */
package com.bosch.dishwasher.app.two.operation.pinning;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.FilteredCollection;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationProgress;

/**
 * Operation to reset the pin state of a Collection to NONE.
 */
public class ClearPinFlagsOperation extends Operation<OperationProgress> {

	private final FilteredCollection _collection;
	private final String _collectionId;
	
	public ClearPinFlagsOperation(FilteredCollection collection) {
		super(true);
		_collection = collection;
		_collectionId = _collection.getId();
	}
	
	@Override
	protected void doWork() throws Throwable {
		DpsLog.v(DpsLogCategory.PINNING, "Clearing pin state on Collection %s", _collectionId);
		// persist() follows so that the NONE state is written out and not only set on the
		// in-memory collection.
		_collection.setPinState(_key, this, FilteredCollection.PinState.NONE);
		_collection.persist();
	}

	@Override
	public String getThreadDescription() {
		return _collectionId;
	}
}
