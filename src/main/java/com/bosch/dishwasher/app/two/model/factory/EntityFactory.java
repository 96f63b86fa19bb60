package com.bosch.dishwasher.app.two.model.factory;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.CardTemplate;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.ContentElement;
import com.bosch.dishwasher.app.two.model.DynamicBanner;
import com.bosch.dishwasher.app.two.model.Entity;
import com.bosch.dishwasher.app.two.model.FilteredCollection;
import com.bosch.dishwasher.app.two.model.Layout;
import com.bosch.dishwasher.app.two.model.Publication;
import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.model.enums.EntityType;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.model.preflight.MasterAccount;
import com.bosch.dishwasher.app.two.model.vo.ArticleDescriptor;
import com.bosch.dishwasher.app.two.model.vo.CardTemplateDescriptor;
import com.bosch.dishwasher.app.two.model.vo.CollectionDescriptor;
import com.bosch.dishwasher.app.two.model.vo.DynamicBannerDescriptor;
import com.bosch.dishwasher.app.two.model.vo.EntityDescriptor;
import com.bosch.dishwasher.app.two.model.vo.LayoutDescriptor;
import com.bosch.dishwasher.app.two.model.vo.PublicationDescriptor;
import com.bosch.dishwasher.app.two.model.vo.SharedResourceDescriptor;
import com.bosch.dishwasher.app.two.persistence.PersistenceManager;
import com.bosch.dishwasher.app.two.utils.ModificationKey;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Gets the model's objects from the database or creates them, one object per row: a created
 * object enters the DAO's {@link com.bosch.dishwasher.app.two.persistence.ModelObjectCache},
 * which injects it, at once.
 */
@Singleton
public class EntityFactory {

    /** The key of the factory's own changes: shells that it fills. */
    private final ModificationKey _key = new ModificationKey();

    private final PersistenceManager _persistenceManager;

    @Inject
    public EntityFactory(PersistenceManager persistenceManager) {
        _persistenceManager = persistenceManager;
    }

    /**
     * @return the stored entity of the type with the id, or null
     */
    public Entity getEntity(EntityType type, String id) {
        if (type == null || id == null) {
            return null;
        }
        try {
            return _persistenceManager.<Entity, String>createDao((Class<Entity>) type.getEntityClass()).queryForId(id);
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to load %s %s", type, id);
            return null;
        }
    }

    /**
     * @return whether the version that the descriptor tells of is stored
     */
    public boolean hasEntity(EntityDescriptor desc) {
        return getEntity(desc.entityType, desc.selfHref) != null;
    }

    /**
     * Gets the entity of the descriptor's version, or creates it from the descriptor. A stored
     * shell is filled from a descriptor that is not one.
     */
    public synchronized Entity getOrCreateEntity(EntityDescriptor desc) {
        Entity entity = getEntity(desc.entityType, desc.selfHref);
        if (entity == null) {
            entity = create(desc);
            try {
                Class<Entity> entityClass = (Class<Entity>) entity.getClass();
                _persistenceManager.createDao(entityClass).getObjectCache().put(entityClass, entity.getId(), entity);
            } catch (SQLException e) {
                DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to cache %s", entity);
            }
            entity.updateWith(_key, this, desc, true);
        } else if (entity.isShell() && !desc.isShell) {
            entity.updateWith(_key, this, desc, false);
        }
        return entity;
    }

    private Entity create(EntityDescriptor desc) {
        switch (desc.entityType) {
            case PUBLICATION:
                return new Publication((PublicationDescriptor) desc);
            case COLLECTION:
                return new FilteredCollection((CollectionDescriptor) desc);
            case ARTICLE:
                return new Article((ArticleDescriptor) desc);
            case DYNAMIC_BANNER:
                return new DynamicBanner((DynamicBannerDescriptor) desc);
            case LAYOUT:
                return new Layout((LayoutDescriptor) desc);
            case CARD_TEMPLATE:
                return new CardTemplate((CardTemplateDescriptor) desc);
            default:
                return new SharedResource((SharedResourceDescriptor) desc);
        }
    }

    public FilteredCollection getOrCreateFilteredCollection(CollectionDescriptor desc) {
        return (FilteredCollection) getOrCreateEntity(desc);
    }

    public Layout getOrCreateLayout(LayoutDescriptor desc) {
        return (Layout) getOrCreateEntity(desc);
    }

    /**
     * Creates the shell of a publication, known by its id and href.
     */
    public Publication createPublication(String id, String href) {
        PublicationDescriptor desc = new PublicationDescriptor();
        desc.entityType = EntityType.PUBLICATION;
        desc.entityId = "urn:" + id;
        desc.name = id;
        desc.selfHref = href;
        desc.isShell = true;
        return (Publication) getOrCreateEntity(desc);
    }

    /**
     * Gets the reference of the entity id, or creates and stores it with the entity as its
     * current version.
     */
    public synchronized <T extends Entity> UnversionedReference<T> getOrCreateUnversionedReference(String entityId,
            T entity) {
        try {
            synchronized (UnversionedReference.DATABASE_LOCK) {
                UnversionedReference<T> reference = UnversionedReference.getDao().queryForId(entityId);
                if (reference == null) {
                    reference = new UnversionedReference<>(entityId, entity);
                    UnversionedReference.getDao().getObjectCache().put(UnversionedReference.class, entityId, reference);
                    reference.persist();
                }
                return reference;
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Failed to store the reference " + entityId, e);
        }
    }

    /**
     * Creates and stores an element of a collection.
     *
     * @param collection the collection, or null for the top-level collection's element
     */
    public CollectionElement createCollectionElement(Collection collection, ContentElement<?> contentElement,
            int index) {
        CollectionElement element = new CollectionElement(collection, contentElement, index);
        try {
            synchronized (CollectionElement.class) {
                _persistenceManager.<CollectionElement, Integer>createDao(CollectionElement.class).create(element);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Failed to store " + element, e);
        }
        return element;
    }

    /**
     * @return the elements of the collection, ordered by their index
     */
    public List<CollectionElement> getCollectionElements(Collection collection) throws SQLException {
        return _persistenceManager.<CollectionElement, Integer>createDao(CollectionElement.class).queryBuilder()
                .orderBy("position", true).where().eq("collection", collection.getId()).query();
    }

    /**
     * @return the element that holds the top-level collection, created if there is none
     */
    public synchronized CollectionElement getOrCreateTopLevelElement(FilteredCollection topLevelCollection) {
        try {
            List<CollectionElement> elements = _persistenceManager.<CollectionElement, Integer>createDao(
                    CollectionElement.class).queryBuilder().where().isNull("collection").and()
                    .eq("contentElementId", topLevelCollection.getId()).query();
            return elements.isEmpty() ? createCollectionElement(null, topLevelCollection, 0) : elements.get(0);
        } catch (SQLException e) {
            throw new IllegalStateException("Failed to load the element of " + topLevelCollection, e);
        }
    }

    /**
     * @return the stored preflight master accounts, ordered by title
     */
    public List<MasterAccount> getPreflightMasterAccounts() {
        List<MasterAccount> accounts = new ArrayList<>();
        try {
            synchronized (MasterAccount.DATABASE_LOCK) {
                accounts.addAll(MasterAccount.getDao().queryForAll());
            }
            Collections.sort(accounts);
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to load the preflight master accounts");
        }
        return accounts;
    }
}
