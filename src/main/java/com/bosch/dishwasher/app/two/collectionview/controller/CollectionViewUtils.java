package com.bosch.dishwasher.app.two.collectionview.controller;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.Entity;
import com.bosch.dishwasher.app.two.model.FilteredCollection;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationState;
import com.bosch.dishwasher.app.two.persistence.PersistenceManager;
import com.bosch.dishwasher.app.two.utils.DatabaseUtils;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Helpers of the collection screens: where a {@link LoadAt} leads, and loading what a screen
 * shows.
 */
@Singleton
public class CollectionViewUtils {

    /**
     * Where a screen opens: the element holding the collection it shows, and the element shown
     * first (null for the collection's browse page).
     */
    public static class Destination {
        public final CollectionElement collectionElement;
        public final CollectionElement focusElement;

        Destination(CollectionElement collectionElement, CollectionElement focusElement) {
            this.collectionElement = collectionElement;
            this.focusElement = focusElement;
        }
    }

    private final PersistenceManager _persistenceManager;
    private final DatabaseUtils _databaseUtils;

    @Inject
    public CollectionViewUtils(PersistenceManager persistenceManager, DatabaseUtils databaseUtils) {
        _persistenceManager = persistenceManager;
        _databaseUtils = databaseUtils;
    }

    /**
     * @return the stored collection element of the id, or null
     */
    public CollectionElement getCollectionElement(int id) {
        try {
            return _persistenceManager.<CollectionElement, Integer>createDao(CollectionElement.class).queryForId(id);
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to read the collection element %d", id);
            return null;
        }
    }

    /**
     * Resolves where a screen opens. Without a LoadAt, for the top-level content, or when the
     * element isn't found, it is the top-level collection's browse page; a collection element
     * opens at the collection's browse page, an article in its collection, focused on it.
     */
    public Destination resolve(LoadAt loadAt, CollectionElement topLevelElement) {
        final CollectionElement element = loadAt == null || loadAt.getType() == LoadAt.Type.LOAD_VIA_TOP_LEVEL_CONTENT
                || loadAt.getCollectionElementId() == null ? null : getCollectionElement(loadAt.getCollectionElementId());
        if (element == null) {
            return new Destination(topLevelElement, null);
        }
        if (element.getContentElement() instanceof Collection) {
            return new Destination(element, null);
        }
        final Collection parent = element.getCollection();
        if (parent == topLevelElement.getContentElement()) {
            return new Destination(topLevelElement, element);
        }
        final List<CollectionElement> holders = parent instanceof FilteredCollection
                ? _databaseUtils.getCollectionElementsWithContentElement((FilteredCollection) parent) : null;
        return holders == null || holders.isEmpty() ? new Destination(topLevelElement, null) : new Destination(holders.get(0), element);
    }

    /**
     * Refreshes a shell entity from the delivery service and waits for it; blocks, so call it off
     * the UI thread.
     *
     * @throws Exception if the refresh failed
     */
    public void refreshIfShell(Entity<?> entity) throws Exception {
        if (entity != null && entity.isShell()) {
            final Operation<?> refresh = entity.refresh();
            refresh.waitForCompletion();
            if (refresh.getState() != OperationState.COMPLETED) {
                throw new Exception("Failed to refresh " + entity.getId(), refresh.getThrowable());
            }
        }
    }
}
