package com.bosch.dishwasher.app.two.model.joins;

import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.persistence.PersistenceManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

import javax.inject.Inject;

/**
 * Joins an article to a shared resource that it uses. {@link DynamicBannerSharedResource} does the
 * same for banners.
 */
@DatabaseTable
public class DynamicContentSharedResource {

    public static final Object DATABASE_LOCK = new Object();

    @Inject
    static PersistenceManager _persistenceManager;

    static Dao<DynamicContentSharedResource, Integer> _dao = null;

    public static Dao<? extends DynamicContentSharedResource, Integer> getDao() throws SQLException {
        if (_dao == null) {
            _dao = _persistenceManager.createDao(DynamicContentSharedResource.class);
        }
        return _dao;
    }

    @DatabaseField(columnName = "id", generatedId = true)
    private int _id;

    /** The entity id of the shared resource, which is its reference's id. */
    @DatabaseField(columnName = "sharedResource")
    private String _sharedResourceId;

    @DatabaseField(columnName = "dynamicContent", foreign = true, index = true)
    private Article _article;

    DynamicContentSharedResource() {
    }

    /**
     * @param dynamicContent the article; a banner's joins are {@link DynamicBannerSharedResource}s
     */
    public DynamicContentSharedResource(DynamicContent<?> dynamicContent, String sharedResourceEntityId) {
        if (dynamicContent instanceof Article) {
            _article = (Article) dynamicContent;
        }
        _sharedResourceId = sharedResourceEntityId;
    }

    /**
     * @return the reference to the shared resource, or null when it isn't stored
     */
    @SuppressWarnings("unchecked")
    public UnversionedReference<SharedResource> getSharedResource() {
        try {
            synchronized (UnversionedReference.DATABASE_LOCK) {
                return (UnversionedReference<SharedResource>) UnversionedReference.getDao().queryForId(_sharedResourceId);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Failed to load the shared resource " + _sharedResourceId, e);
        }
    }
}
