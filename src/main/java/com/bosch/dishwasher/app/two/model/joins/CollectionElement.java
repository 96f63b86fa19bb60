package com.bosch.dishwasher.app.two.model.joins;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.CardTemplate;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.CollectionScrollPosition;
import com.bosch.dishwasher.app.two.model.ContentElement;
import com.bosch.dishwasher.app.two.model.Layout;
import com.bosch.dishwasher.app.two.model.enums.EntityType;
import com.bosch.dishwasher.app.two.model.factory.EntityFactory;
import com.bosch.dishwasher.app.two.persistence.PersistenceManager;
import com.bosch.dishwasher.app.two.persistence.Persistent;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * Joins a collection to one of its elements, at its index, and keeps the reader's position in the
 * element when it is a collection. The element of the publication's top-level collection belongs
 * to no collection.
 */
@DatabaseTable
public class CollectionElement implements Persistent {

    @DatabaseField(columnName = "id", generatedId = true)
    private int _id;

    /** The collection's id; null for the top-level collection's element. */
    @DatabaseField(columnName = "collection", index = true)
    private String _collectionId;

    @DatabaseField(columnName = "contentElementId", index = true)
    private String _contentElementId;

    @DatabaseField(columnName = "contentElementType")
    private EntityType _contentElementType;

    @DatabaseField(columnName = "position")
    private int _index;

    @DatabaseField(columnName = "scrollPosition", dataType = DataType.SERIALIZABLE)
    private CollectionScrollPosition _scrollPosition;

    @Inject
    EntityFactory _entityFactory;

    @Inject
    BackgroundExecutor _executor;

    @Inject
    PersistenceManager _persistenceManager;

    private ContentElement<?> _contentElement;

    private final AtomicBoolean _persisted = new AtomicBoolean(false);

    private final SignalFactory.SignalImpl<List<PropertyChange<CollectionElement>>> _changedSignal = new SignalFactory.SignalImpl<>();

    private boolean _hasPostConstructed = false;

    CollectionElement() {
    }

    /**
     * @param collection the collection, or null for the top-level collection's element
     */
    public CollectionElement(Collection collection, ContentElement<?> contentElement, int index) {
        _collectionId = collection == null ? null : collection.getId();
        _contentElementId = contentElement.getId();
        _contentElementType = EntityType.parse(contentElement);
        _contentElement = contentElement;
        _index = index;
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
            synchronized (CollectionElement.class) {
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
                    DpsLog.e(DpsLogCategory.DATABASE, e, "Unable to persist %s", CollectionElement.this);
                }
            }
        });
    }

    /**
     * Deletes the element's row.
     */
    public void delete() throws SQLException {
        synchronized (CollectionElement.class) {
            getDao().delete(this);
        }
    }

    private Dao<CollectionElement, Integer> getDao() throws SQLException {
        return _persistenceManager.createDao(CollectionElement.class);
    }

    public int getId() {
        return _id;
    }

    public int getIndex() {
        return _index;
    }

    public void setIndex(int index) {
        if (_index != index) {
            _index = index;
            _persisted.set(false);
        }
    }

    /**
     * @return the collection, or null for the top-level collection's element
     */
    public Collection getCollection() {
        return _collectionId == null ? null : (Collection) _entityFactory.getEntity(EntityType.COLLECTION, _collectionId);
    }

    public synchronized ContentElement<?> getContentElement() {
        if (_contentElement == null) {
            _contentElement = (ContentElement<?>) _entityFactory.getEntity(_contentElementType, _contentElementId);
        }
        return _contentElement;
    }

    /**
     * @return whether the element can be opened: it is an article or a collection
     */
    public boolean isViewable() {
        return _contentElementType == EntityType.ARTICLE || _contentElementType == EntityType.COLLECTION;
    }

    public boolean isTopLevelCollection() {
        return _collectionId == null;
    }

    /**
     * @return the card template of the element: the collection's layout's templates apply to the
     *         elements in turn; null when there is none
     */
    public CardTemplate getCardTemplate() {
        Collection collection = getCollection();
        Layout layout = collection == null ? null : collection.getLayout();
        List<LayoutCardTemplate> templates = layout == null ? null : layout.getCardTemplates();
        return templates == null || templates.isEmpty() ? null : templates.get(_index % templates.size()).getCardTemplate();
    }

    /**
     * @return the reader's position in the element, as last set or stored
     */
    public synchronized CollectionScrollPosition getScrollPosition() {
        return _scrollPosition;
    }

    /**
     * Sets the reader's position in the element, dispatching the "scrollPosition" change.
     *
     * @param caller the object making the change, passed on in the property change
     * @param forceSignalDispatch dispatch even if the position is equal
     */
    public void setScrollPosition(CollectionScrollPosition scrollPosition, Object caller, boolean forceSignalDispatch) {
        CollectionScrollPosition oldPosition;
        synchronized (this) {
            oldPosition = _scrollPosition;
            _scrollPosition = scrollPosition;
        }
        boolean changed = oldPosition == null ? scrollPosition != null : !oldPosition.equals(scrollPosition);
        if (changed) {
            _persisted.set(false);
        }
        if (changed || forceSignalDispatch) {
            _changedSignal.dispatch(Collections.singletonList(
                    new PropertyChange<CollectionElement>(this, "scrollPosition", oldPosition, scrollPosition, caller)));
        }
    }

    public Signal<List<PropertyChange<CollectionElement>>> getChangedSignal() {
        return _changedSignal;
    }

    @Override
    public String toString() {
        return "[CollectionElement " + _id + " " + _contentElementId + " in " + _collectionId + "]";
    }
}
