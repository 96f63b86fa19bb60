package com.bosch.dishwasher.app.two.model;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.model.enums.AccessState;
import com.bosch.dishwasher.app.two.model.vo.CollectionDescriptor;
import com.bosch.dishwasher.app.two.model.vo.EntityDescriptor;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.pinning.ClearPinFlagsOperation;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParser;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParserException;
import com.bosch.dishwasher.app.two.utils.ModificationKey;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The stored kind of collection, which can be pinned: downloaded with its articles for reading
 * offline.
 */
@DatabaseTable
public class FilteredCollection extends Collection implements Purgeable {

    /**
     * Whether and how the collection is pinned.
     */
    public enum PinState {
        NONE,
        PIN_IN_PROGRESS,
        /** Pinning without notifications. */
        PIN_IN_PROGRESS_SILENT,
        PINNED,
        /** Pinned, but a download failed for good. */
        PINNED_WITH_ERROR
    }

    /**
     * The parts of a pin download.
     */
    public enum DownloadPart {
        DOWNLOAD_INITIATED,
        BROWSE_PAGE
    }

    @DatabaseField(columnName = "pinState")
    private PinState _pinState = PinState.NONE;

    /** When the pin state last changed, in milliseconds. */
    @DatabaseField(columnName = "lastAccessedTime")
    private long _lastAccessedTime;

    @Inject
    EntityDeliveryServiceParser _entityParser;

    /** The last unpin of the collection. */
    private Operation<?> _unpinOperation;

    FilteredCollection() {
    }

    public FilteredCollection(CollectionDescriptor desc) {
        super(desc);
    }

    @Override
    public EntityDescriptor jsonToDescriptor(InputStream json) throws EntityDeliveryServiceParserException {
        return _entityParser.parseCollection(json);
    }

    public void setPinState(ModificationKey key, Object caller, PinState pinState) {
        checkKey(key);
        List<PropertyChange<Collection>> changes = new ArrayList<>();
        _writeLock.lock();
        try {
            _pinState = change(changes, caller, "pinState", _pinState, pinState);
            if (!changes.isEmpty()) {
                _lastAccessedTime = System.currentTimeMillis();
                _persisted.set(false);
            }
        } finally {
            _writeLock.unlock();
        }
        dispatchChanges(changes, false);
    }

    public boolean isPinStateSet(PinState pinState) {
        return _pinState == pinState;
    }

    /**
     * @return whether the collection can be pinned: its content is known and the reader may read
     *         it
     */
    public boolean isPinnable() {
        return !_isShell && isEntitled();
    }

    /**
     * @param meteredIsEntitled whether metered access counts as entitled
     */
    public boolean isEntitled(boolean meteredIsEntitled) {
        return isEntitled() && (meteredIsEntitled || _accessState != AccessState.METERED);
    }

    /**
     * @return the card matrix of the collection's layout on this device
     */
    public CardMatrix getMatrix() {
        return getLayout().getMatrix(MainApplication.isTablet());
    }

    /**
     * @return the unpin of the collection that runs, else a new one, started: it resets the pin
     *         state to NONE
     */
    public synchronized Operation<?> getOrCreateUnpinOperation() {
        if (_unpinOperation == null || _unpinOperation.isDone()) {
            _unpinOperation = new ClearPinFlagsOperation(this);
            try {
                _unpinOperation.start(_executor);
            } catch (Operation.DoubleStartException e) {
                throw new IllegalStateException(e);
            }
        }
        return _unpinOperation;
    }
}
