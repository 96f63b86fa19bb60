package com.bosch.dishwasher.app.two.utils;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.FilteredCollection;
import com.bosch.dishwasher.app.two.model.enums.EntityType;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.persistence.PersistenceManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Queries of the model's tables. A failed query is logged and gives an empty list.
 */
@Singleton
public class DatabaseUtils {

    private final PersistenceManager _persistenceManager;

    @Inject
    public DatabaseUtils(PersistenceManager persistenceManager) {
        _persistenceManager = persistenceManager;
    }

    /**
     * @param orderByColumn the column to order by, e.g. "lastAccessedTime"
     * @return the collections whose pin state is another than the given one
     */
    public List<FilteredCollection> getCollectionsWithoutPinState(FilteredCollection.PinState pinState,
            String orderByColumn, boolean ascending) {
        try {
            return _persistenceManager.<FilteredCollection, String>createDao(FilteredCollection.class).queryBuilder()
                    .orderBy(orderByColumn, ascending).where().ne("pinState", pinState).query();
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to query the collections without pin state %s", pinState);
            return new ArrayList<>();
        }
    }

    /**
     * @return the collection elements that hold the collection
     */
    public List<CollectionElement> getCollectionElementsWithContentElement(FilteredCollection collection) {
        try {
            return _persistenceManager.<CollectionElement, Integer>createDao(CollectionElement.class).queryBuilder()
                    .where().eq("contentElementId", collection.getId()).query();
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to query the elements holding %s", collection);
            return new ArrayList<>();
        }
    }

    /**
     * @return the references of the restricted collections: those with a hash
     */
    public List<UnversionedReference> getAllUnversionedReferenceCollectionWithHash() {
        try {
            synchronized (UnversionedReference.DATABASE_LOCK) {
                return UnversionedReference.getDao().queryBuilder().where().eq("entityType", EntityType.COLLECTION).and()
                        .isNotNull("hash").query();
            }
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to query the restricted collections");
            return new ArrayList<>();
        }
    }
}
