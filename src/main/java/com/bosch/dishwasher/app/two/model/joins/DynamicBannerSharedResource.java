package com.bosch.dishwasher.app.two.model.joins;

import com.bosch.dishwasher.app.two.model.DynamicBanner;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;

/**
 * Joins a dynamic banner to a shared resource that it uses. Its table has the columns of
 * {@link DynamicContentSharedResource}, with the banner in "dynamicContent".
 */
@DatabaseTable
public class DynamicBannerSharedResource extends DynamicContentSharedResource {

    public static final Object DATABASE_LOCK = new Object();

    static Dao<DynamicBannerSharedResource, Integer> _bannerDao = null;

    public static Dao<DynamicBannerSharedResource, Integer> getDao() throws SQLException {
        if (_bannerDao == null) {
            _bannerDao = _persistenceManager.createDao(DynamicBannerSharedResource.class);
        }
        return _bannerDao;
    }

    @DatabaseField(columnName = "dynamicContent", foreign = true, index = true)
    private DynamicBanner _dynamicBanner;

    DynamicBannerSharedResource() {
    }

    public DynamicBannerSharedResource(DynamicBanner dynamicBanner, String sharedResourceEntityId) {
        super(dynamicBanner, sharedResourceEntityId);
        _dynamicBanner = dynamicBanner;
    }
}
