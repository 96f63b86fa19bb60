package com.bosch.dishwasher.app.two.model.joins;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.Entity;
import com.bosch.dishwasher.app.two.model.enums.EntityType;
import com.bosch.dishwasher.app.two.model.factory.EntityFactory;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationFactory;
import com.bosch.dishwasher.app.two.persistence.PersistenceManager;
import com.bosch.dishwasher.app.two.persistence.Persistent;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * Refers to an entity whatever its version: to the version in use (current) and to the newest
 * one found (latest), which becomes current through update. Its id is the entity id.
 */
@DatabaseTable
public class UnversionedReference<T extends Entity> implements Persistent {

    public static final Object DATABASE_LOCK = new Object();

    @Inject
    static PersistenceManager _persistenceManager;

    static Dao<UnversionedReference, String> _dao = null;

    public static Dao<UnversionedReference, String> getDao() throws SQLException {
        if (_dao == null) {
            _dao = _persistenceManager.createDao(UnversionedReference.class);
        }
        return _dao;
    }

    @DatabaseField(columnName = "entityId", id = true)
    private String _entityId;

    @DatabaseField(columnName = "entityType")
    private EntityType _entityType;

    /** The id of the current version. */
    @DatabaseField(columnName = "current")
    private String _currentId;

    /** The id of the latest version. */
    @DatabaseField(columnName = "latest")
    private String _latestId;

    /** Whether an update is to be tried when the entity is next used. */
    @DatabaseField(columnName = "tryAutoUpdate")
    private boolean _tryAutoUpdate;

    /** Whether an update is to be made when the entity is next used, even of a current version. */
    @DatabaseField(columnName = "forceAutoUpdate")
    private boolean _forceAutoUpdate;

    /** Whether the visibility of the restricted entity is to be checked anew. */
    @DatabaseField(columnName = "tryAutoVisibilityUpdate")
    private boolean _tryAutoVisibilityUpdate;

    /** When the last update check completed, in milliseconds. */
    @DatabaseField(columnName = "updateCompletedTime")
    private long _updateCompletedTime;

    /** The hash of a restricted collection, which the entitlement service checks. */
    @DatabaseField(columnName = "hash")
    private String _hash;

    @Inject
    EntityFactory _entityFactory;

    @Inject
    OperationFactory _operationFactory;

    @Inject
    BackgroundExecutor _executor;

    private final AtomicBoolean _persisted = new AtomicBoolean(false);

    private boolean _hasPostConstructed = false;

    private Operation<?> _updateCheck;

    UnversionedReference() {
    }

    public UnversionedReference(String entityId, T current) {
        _entityId = entityId;
        _entityType = EntityType.parse(current);
        _currentId = current.getId();
    }

    @Override
    public void postConstruct() {
        _hasPostConstructed = true;
    }

    @Override
    public boolean shouldPostConstruct() {
        return !_hasPostConstructed;
    }

    @Override
    public void persist() throws SQLException {
        if (!_persisted.getAndSet(true)) {
            synchronized (DATABASE_LOCK) {
                getDao().createOrUpdate(this);
            }
        }
    }

    public void backgroundPersist() {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    persist();
                } catch (SQLException e) {
                    DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to persist %s", UnversionedReference.this);
                }
            }
        });
    }

    public String getEntityId() {
        return _entityId;
    }

    @SuppressWarnings("unchecked")
    public synchronized T getCurrent() {
        return (T) _entityFactory.getEntity(_entityType, _currentId);
    }

    /**
     * @return the latest version found, or the current one when none newer was found
     */
    @SuppressWarnings("unchecked")
    public synchronized T getLatest() {
        return _latestId == null ? getCurrent() : (T) _entityFactory.getEntity(_entityType, _latestId);
    }

    public synchronized void setLatest(T latest) {
        _latestId = latest.getId();
        _persisted.set(false);
    }

    /**
     * Makes the latest version the current one and persists the reference.
     *
     * @param persistNow true to persist on this thread, false to persist in the background
     */
    public void update(boolean persistNow) {
        synchronized (this) {
            if (_latestId == null || _latestId.equals(_currentId)) {
                return;
            }
            _currentId = _latestId;
            _latestId = null;
            _tryAutoUpdate = false;
            _forceAutoUpdate = false;
            _persisted.set(false);
        }
        if (!persistNow) {
            backgroundPersist();
            return;
        }
        try {
            persist();
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to persist %s", this);
        }
    }

    /**
     * @return whether an update is pending: to be tried or forced
     */
    public synchronized boolean shouldTryAutoUpdate() {
        return _tryAutoUpdate || _forceAutoUpdate;
    }

    public synchronized void setTryAutoUpdate(boolean tryAutoUpdate) {
        _tryAutoUpdate = tryAutoUpdate;
        _persisted.set(false);
    }

    public synchronized void setForceAutoUpdate(boolean forceAutoUpdate) {
        _forceAutoUpdate = forceAutoUpdate;
        _persisted.set(false);
    }

    public synchronized void setTryAutoVisibilityUpdate(boolean tryAutoVisibilityUpdate) {
        _tryAutoVisibilityUpdate = tryAutoVisibilityUpdate;
        _persisted.set(false);
    }

    /**
     * Records that an update check completed.
     */
    public synchronized void setUpdateCompleted() {
        _updateCompletedTime = System.currentTimeMillis();
        _persisted.set(false);
    }

    public synchronized void setHash(String hash) {
        _hash = hash;
        _persisted.set(false);
    }

    /**
     * Checks for a newer version, reusing a check that still runs.
     */
    public Operation<?> checkForUpdate() {
        return checkForUpdate(false, false);
    }

    /**
     * Checks the delivery service for a newer version, which becomes the latest.
     *
     * @param force start a new check even while one runs
     * @param autoUpdate make a newer version found the current one
     * @return the started check
     */
    public synchronized Operation<?> checkForUpdate(boolean force, final boolean autoUpdate) {
        if (force || _updateCheck == null || _updateCheck.isDone()) {
            final Operation<?> updateCheck = _operationFactory.createEntityUpdateCheckOperation(this);
            try {
                updateCheck.start();
            } catch (Operation.DoubleStartException e) {
                throw new IllegalStateException(e);
            }
            if (autoUpdate) {
                _executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            updateCheck.waitForCompletion();
                            update(false);
                        } catch (Exception e) {
                            DpsLog.w(DpsLogCategory.CONTENT_UPDATE, e, "Update of %s failed", UnversionedReference.this);
                        }
                    }
                });
            }
            _updateCheck = updateCheck;
        }
        return _updateCheck;
    }

    @Override
    public String toString() {
        return "[UnversionedReference " + _entityId + "]";
    }
}
