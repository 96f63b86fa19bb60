package com.bosch.dishwasher.app.two.persistence;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Hands out the DAOs of the model's tables. Every DAO shares the {@link ModelObjectCache}, so one
 * row is one object throughout the app.
 */
@Singleton
public class PersistenceManager {

    private final ApplicationOpenHelper _openHelper;

    private final ModelObjectCache _objectCache;

    @Inject
    public PersistenceManager(ApplicationOpenHelper openHelper, ModelObjectCache objectCache) {
        _openHelper = openHelper;
        _objectCache = objectCache;
    }

    /**
     * Creates the DAO of a table class, named after the class.
     */
    public <T, ID> Dao<T, ID> createDao(Class<T> clazz) throws SQLException {
        return createDao(clazz, clazz.getSimpleName());
    }

    /**
     * Creates the DAO of a table class; the table's layout comes from R.raw.ormlite_config.
     *
     * @param name the table's name, as logged
     */
    public <T, ID> Dao<T, ID> createDao(Class<T> clazz, String name) throws SQLException {
        Dao<T, ID> dao = DaoManager.createDao(_openHelper.getConnectionSource(), clazz);
        dao.setObjectCache(_objectCache);
        DpsLog.v(DpsLogCategory.DATABASE, "Created the DAO of table %s", name);
        return dao;
    }

    /**
     * Deletes every row of a table and drops its objects from the cache.
     */
    public <T> void clearTable(Class<T> clazz) throws SQLException {
        TableUtils.clearTable(_openHelper.getConnectionSource(), clazz);
        _objectCache.clear(clazz);
    }
}
