package com.bosch.dishwasher.app.two.model.preflight;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.persistence.ModelObjectCache;
import com.bosch.dishwasher.app.two.persistence.PersistenceManager;
import com.bosch.dishwasher.app.two.persistence.Persistent;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.inject.Inject;

/**
 * Value object representation of a Preflight Mobility master account
 */
@DatabaseTable
public class MasterAccount implements Persistent, Comparable<MasterAccount> {

    /**
     * Created on first call and then shared by every account. The static _persistenceManager must
     * already be injected before the first call.
     */
    static Dao<MasterAccount, String> _dao = null;
    public static final Object DATABASE_LOCK = new Object();

    public static Dao<MasterAccount, String> getDao() throws SQLException {

        if (_dao == null) {
            _dao = _persistenceManager.createDao(MasterAccount.class);
        }
        return _dao;

    }

    @DatabaseField(columnName = "title")
    private String _title;

    @DatabaseField(columnName = "permissions", dataType = DataType.SERIALIZABLE)
    private ArrayList<String> _permissions;

    @DatabaseField(columnName = "publications", dataType = DataType.SERIALIZABLE)
    private ArrayList<PreflightPublication> _publications;

    @DatabaseField(columnName = "id", id = true)
    private String _id;

    @Inject
    static PersistenceManager _persistenceManager;

    @Inject
    BackgroundExecutor _executor;
    
    /**
     * Default constructor for use with Dagger DI and OrmLite
     */
    public MasterAccount() {
    }

    /**
     * Constructor for creating a MasterAccount POJO.
     */
    public MasterAccount(String id, String title, ArrayList<String> permissions, ArrayList<PreflightPublication> publications) {
        _id = id;
        _title = title;
        _permissions = permissions;
        _publications = publications;
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    /**
     * @return master account title
     */
    public String getTitle() {
        return _title;
    }

    /**
     * @return master account permissions
     */
    public List<String> getPermissions() {
        return _permissions;
    }

    /**
     * @return all publications associated with the
     * master account
     */
    public List<PreflightPublication> getPublications() {
        return _publications;
    }

    protected final ReentrantReadWriteLock _lock = new ReentrantReadWriteLock();

    protected final Lock _readLock = _lock.readLock();

    protected final Lock _writeLock = _lock.writeLock();

    private boolean _hasPostConstructed = false;

    /**
     * When created, a MasterAccount should post construct to add itself into the
     * {@link com.bosch.dishwasher.app.two.persistence.ModelObjectCache}.
     */
    @Override
    public void postConstruct() {
        // The flag is set before the cache put, so a failed put is not retried.
        // shouldPostConstruct reports false from here on either way.
        _hasPostConstructed = true;
        try {
            ModelObjectCache cache = (ModelObjectCache) getDao().getObjectCache();
            // Registers this instance in the DAO's object cache under its id.
            cache.silentPut(MasterAccount.class, _id, this);
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to add an MasterAccount to the ModelObjectCache");
        }
    }

    @Override
    public boolean shouldPostConstruct() {
        return !_hasPostConstructed;
    }

    protected final AtomicBoolean _persisted = new AtomicBoolean(false);

    private final AtomicBoolean _unpersisted = new AtomicBoolean(false);

    
    @Override
    public void persist() throws SQLException {
        _readLock.lock();
        try {
            // getAndSet consumes the flag before the write, so only the first call can write.
            // A write that throws gives the flag back, so a later call tries again. If
            // _unpersisted is already set, the flag is still consumed and no call ever writes.
            if (!_persisted.getAndSet(true) && !_unpersisted.get()) {
                // Serializes all writes to the MasterAccount table across instances.
                synchronized (DATABASE_LOCK) {
                    try {
                        getDao().createOrUpdate(this);
                    } catch (SQLException e) {
                        _persisted.set(false);
                        throw e;
                    }
                }
                DpsLog.d(DpsLogCategory.DATABASE, "%s %s@%x persisted.", this.getClass().getSimpleName(),
                        _id, hashCode());
            }
        } finally {
            _readLock.unlock();
        }
    }
    
    /**
     * Permit an account to be written to the database in the background
     * preventing any potential blocking issues
     */
    public void backgroundPersist() {
        // Needs _executor, which only member injection sets. The default constructor alone leaves
        // it unset.
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    persist();
                } catch (SQLException e) {
                    // The caller has already returned, so failures can only be logged here.
                    DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to persist account [%s]", MasterAccount.this);
                }
            }
        });
    }

    @Override
    public int compareTo(MasterAccount another) {
        // Accounts are ordered by title, ignoring case. A null title on either side throws
        // NullPointerException.
        return this._title.compareToIgnoreCase(another._title);
    }
}
