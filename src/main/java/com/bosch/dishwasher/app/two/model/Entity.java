package com.bosch.dishwasher.app.two.model;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.factory.EntityFactory;
import com.bosch.dishwasher.app.two.model.vo.EntityDescriptor;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationFactory;
import com.bosch.dishwasher.app.two.operation.refresh.EntityRefreshOperation;
import com.bosch.dishwasher.app.two.persistence.PersistenceManager;
import com.bosch.dishwasher.app.two.persistence.Persistent;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParserException;
import com.bosch.dishwasher.app.two.utils.ModificationKey;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;

import java.io.File;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.inject.Inject;

/**
 * One version of an entity of the delivery service. The object's id is the href of its version;
 * the entity id is shared by all versions. Objects come from the database or from
 * {@link com.bosch.dishwasher.app.two.model.factory.EntityFactory}, one per row.
 */
public abstract class Entity<T extends Entity<T>> implements Persistent {

    @DatabaseField(columnName = "id", id = true)
    protected String _id;

    @DatabaseField(columnName = "entityId")
    protected String _entityId;

    @DatabaseField(columnName = "name")
    protected String _name;

    @DatabaseField(columnName = "version")
    protected String _version;

    @DatabaseField(columnName = "latestVersionHref")
    protected String _latestVersionHref;

    /** True while only a link to the entity is known, not its content. */
    @DatabaseField(columnName = "isShell")
    protected boolean _isShell = true;

    /** Names the entity's folders on disk. */
    @DatabaseField(columnName = "localStorageId")
    protected String _localStorageId;

    /** The parts downloaded, one bit per ordinal of the class's DownloadPart. */
    @DatabaseField(columnName = "downloaded")
    protected int _downloaded;

    @Inject
    BackgroundExecutor _executor;

    @Inject
    OperationFactory _operationFactory;

    @Inject
    EntityFactory _entityFactory;

    @Inject
    PersistenceManager _persistence;

    protected final ReentrantReadWriteLock _lock = new ReentrantReadWriteLock();

    protected final Lock _readLock = _lock.readLock();

    protected final Lock _writeLock = _lock.writeLock();

    /** False while the object holds changes that its row doesn't. */
    protected final AtomicBoolean _persisted = new AtomicBoolean(false);

    protected final SignalFactory.SignalImpl<List<PropertyChange<T>>> _changedSignal = new SignalFactory.SignalImpl<>();

    private boolean _hasPostConstructed = false;

    private EntityRefreshOperation<T> _refreshOperation;

    /**
     * Instantiates an entity to be filled from its row.
     */
    protected Entity() {
    }

    /**
     * Instantiates an entity from what the delivery service tells of it.
     */
    protected Entity(EntityDescriptor desc) {
        _id = desc.selfHref;
        _localStorageId = UUID.randomUUID().toString();
        apply(desc, null, null);
    }

    private void apply(EntityDescriptor desc, List<PropertyChange<T>> changes, Object caller) {
        _entityId = change(changes, caller, "entityId", _entityId, desc.entityId);
        _name = change(changes, caller, "name", _name, desc.name);
        _version = change(changes, caller, "version", _version, desc.version);
        _latestVersionHref = change(changes, caller, "latestVersionHref", _latestVersionHref,
                desc.getHref("latestVersion"));
        _isShell = change(changes, caller, "isShell", _isShell, desc.isShell);
    }

    /**
     * Records the change of a property in changes (when not null and the value differs).
     *
     * @return the new value
     */
    @SuppressWarnings("unchecked")
    protected <V> V change(List<PropertyChange<T>> changes, Object caller, String propertyName, V oldValue,
            V newValue) {
        if (changes != null && !Objects.equals(oldValue, newValue)) {
            changes.add(new PropertyChange<T>((T) this, propertyName, oldValue, newValue, caller));
        }
        return newValue;
    }

    /**
     * Applies a descriptor of this entity's version.
     *
     * @param key the key of the operation making the change
     * @param caller the object making the change, passed on in the property changes
     * @param suppressChangeSignal true to leave the dispatch of the changes to the caller
     * @return the property changes
     */
    public List<PropertyChange<T>> updateWith(ModificationKey key, Object caller, EntityDescriptor desc,
            boolean suppressChangeSignal) {
        checkKey(key);
        List<PropertyChange<T>> changes = new ArrayList<>();
        _writeLock.lock();
        try {
            applyUpdate(desc, changes, caller);
            if (!changes.isEmpty()) {
                _persisted.set(false);
            }
        } finally {
            _writeLock.unlock();
        }
        dispatchChanges(changes, suppressChangeSignal);
        return changes;
    }

    /**
     * Applies a descriptor under the write lock, recording the changes. Subclasses apply their own
     * properties after those of their superclass.
     */
    protected void applyUpdate(EntityDescriptor desc, List<PropertyChange<T>> changes, Object caller) {
        apply(desc, changes, caller);
    }

    protected void dispatchChanges(List<PropertyChange<T>> changes, boolean suppressChangeSignal) {
        if (!changes.isEmpty() && !suppressChangeSignal) {
            _changedSignal.dispatch(changes);
        }
    }

    protected void checkKey(ModificationKey key) {
        if (key == null) {
            throw new IllegalArgumentException("A change of " + this + " needs the key of the operation making it");
        }
    }

    /**
     * @return the properties that are derived from others, by name
     */
    protected Map<String, Object> getCalculatedProperties() {
        return new LinkedHashMap<>();
    }

    /**
     * @return the values of the calculated properties, to be handed to getCalculatedChanges after
     *         a change
     */
    protected Queue<Object> getCalculatedPropertyValues() {
        return new LinkedList<>(getCalculatedProperties().values());
    }

    /**
     * @return the changes of the calculated properties since their values were taken
     */
    protected List<PropertyChange<T>> getCalculatedChanges(Queue<Object> oldValues, Object caller) {
        List<PropertyChange<T>> changes = new ArrayList<>();
        for (Map.Entry<String, Object> property : getCalculatedProperties().entrySet()) {
            change(changes, caller, property.getKey(), oldValues.poll(), property.getValue());
        }
        return changes;
    }

    /**
     * Reads a document of the delivery service about this kind of entity.
     */
    public abstract EntityDescriptor jsonToDescriptor(InputStream json) throws EntityDeliveryServiceParserException;

    /**
     * @return the DAO of the entity's table
     */
    @SuppressWarnings("unchecked")
    protected Dao<T, String> getInternalDao() throws SQLException {
        return _persistence.createDao((Class<T>) getClass());
    }

    /**
     * @return the lock that serialises the database work on the entity's table: its class
     */
    protected Object getDatabaseLock() {
        return getClass();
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
    @SuppressWarnings("unchecked")
    public void persist() throws SQLException {
        _readLock.lock();
        try {
            if (!_persisted.getAndSet(true)) {
                synchronized (getDatabaseLock()) {
                    getInternalDao().createOrUpdate((T) this);
                }
                DpsLog.d(DpsLogCategory.DATABASE, "%s persisted.", this);
            }
        } finally {
            _readLock.unlock();
        }
    }

    /**
     * Persists on the background executor.
     */
    public void backgroundPersist() {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    persist();
                } catch (SQLException e) {
                    DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to persist %s", Entity.this);
                }
            }
        });
    }

    /**
     * Fetches the entity's version anew from the delivery service and applies it. While a refresh
     * runs, it is returned again.
     *
     * @return the started refresh
     */
    @SuppressWarnings("unchecked")
    public synchronized EntityRefreshOperation<T> refresh() {
        if (_refreshOperation == null || _refreshOperation.isDone()) {
            EntityRefreshOperation<T> operation = _operationFactory.createEntityRefreshOperation((T) this);
            try {
                operation.start();
            } catch (Operation.DoubleStartException e) {
                throw new IllegalStateException(e);
            }
            _refreshOperation = operation;
        }
        return _refreshOperation;
    }

    /**
     * @return whether the descriptor is of this very version
     */
    public boolean isSame(EntityDescriptor desc) {
        return getId().equals(desc.selfHref);
    }

    /**
     * @return whether the descriptor is of another href but the same entity and version
     */
    public boolean isSimilar(EntityDescriptor desc) {
        return Objects.equals(_entityId, desc.entityId) && Objects.equals(_version, desc.version);
    }

    /**
     * Marks a part of the entity as downloaded.
     */
    public void setDownloaded(ModificationKey key, Enum<?> part) {
        checkKey(key);
        List<PropertyChange<T>> changes = new ArrayList<>();
        _writeLock.lock();
        try {
            _downloaded = change(changes, this, "downloaded", _downloaded, _downloaded | (1 << part.ordinal()));
            if (!changes.isEmpty()) {
                _persisted.set(false);
            }
        } finally {
            _writeLock.unlock();
        }
        dispatchChanges(changes, false);
    }

    /**
     * Forgets the downloaded parts, once their files are deleted.
     */
    public void clearDownloaded(ModificationKey key) {
        checkKey(key);
        List<PropertyChange<T>> changes = new ArrayList<>();
        _writeLock.lock();
        try {
            _downloaded = change(changes, this, "downloaded", _downloaded, 0);
            if (!changes.isEmpty()) {
                _persisted.set(false);
            }
        } finally {
            _writeLock.unlock();
        }
        dispatchChanges(changes, false);
    }

    public boolean isDownloaded(Enum<?> part) {
        return (_downloaded & (1 << part.ordinal())) != 0;
    }

    /**
     * @return whether all the given parts are downloaded
     */
    protected boolean isDownloaded(Enum<?>[] parts) {
        for (Enum<?> part : parts) {
            if (!isDownloaded(part)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the folder of the entity's downloaded files
     */
    public File getRoot() {
        return new File(MainApplication.getAppContext().getFilesDir(), "content/" + _localStorageId);
    }

    /**
     * @return the folder that downloads go to before they are complete
     */
    public File getTempRoot() {
        return new File(MainApplication.getAppContext().getFilesDir(), "temp/" + _localStorageId);
    }

    public Signal<List<PropertyChange<T>>> getChangedSignal() {
        return _changedSignal;
    }

    public String getId() {
        return _id;
    }

    /**
     * @return the href of this version, which is its id
     */
    public String getSelfHref() {
        return _id;
    }

    public String getEntityId() {
        return _entityId;
    }

    public String getName() {
        return _name;
    }

    public String getLatestVersionHref() {
        return _latestVersionHref;
    }

    public String getLocalStorageId() {
        return _localStorageId;
    }

    public boolean isShell() {
        return _isShell;
    }

    @Override
    public String toString() {
        return "[" + getClass().getSimpleName() + " " + _id + "]";
    }
}
