package com.bosch.dishwasher.app.two.model.enums;

import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.CardTemplate;
import com.bosch.dishwasher.app.two.model.DynamicBanner;
import com.bosch.dishwasher.app.two.model.Entity;
import com.bosch.dishwasher.app.two.model.FilteredCollection;
import com.bosch.dishwasher.app.two.model.Layout;
import com.bosch.dishwasher.app.two.model.Publication;
import com.bosch.dishwasher.app.two.model.SharedResource;

/**
 * The kinds of entity that the delivery service serves, each with the name it has in documents
 * ("entityType") and in hrefs, and the model class that holds it.
 */
public enum EntityType {
    PUBLICATION("publication", Publication.class),
    COLLECTION("collection", FilteredCollection.class),
    ARTICLE("article", Article.class),
    DYNAMIC_BANNER("banner", DynamicBanner.class),
    LAYOUT("layout", Layout.class),
    CARD_TEMPLATE("cardTemplate", CardTemplate.class),
    SHARED_RESOURCE("sharedResource", SharedResource.class);

    private final String _name;

    private final Class<? extends Entity> _entityClass;

    EntityType(String name, Class<? extends Entity> entityClass) {
        _name = name;
        _entityClass = entityClass;
    }

    public Class<? extends Entity> getEntityClass() {
        return _entityClass;
    }

    /**
     * @return the type's name in documents and hrefs, e.g. "article"
     */
    @Override
    public String toString() {
        return _name;
    }

    /**
     * @return the type of the given name, or null if there is none
     */
    public static EntityType parse(String name) {
        for (EntityType type : values()) {
            if (type._name.equals(name)) {
                return type;
            }
        }
        return null;
    }

    /**
     * @return the type whose class the entity is
     */
    public static EntityType parse(Entity entity) {
        for (EntityType type : values()) {
            if (type._entityClass == entity.getClass()) {
                return type;
            }
        }
        throw new IllegalArgumentException("Not an entity type: " + entity.getClass());
    }
}
