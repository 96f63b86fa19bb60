package com.bosch.dishwasher.app.two.persistence;

import android.database.sqlite.SQLiteDatabase;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.CardTemplate;
import com.bosch.dishwasher.app.two.model.DynamicBanner;
import com.bosch.dishwasher.app.two.model.FilteredCollection;
import com.bosch.dishwasher.app.two.model.Layout;
import com.bosch.dishwasher.app.two.model.Publication;
import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.joins.DynamicBannerSharedResource;
import com.bosch.dishwasher.app.two.model.joins.DynamicContentSharedResource;
import com.bosch.dishwasher.app.two.model.joins.LayoutCardTemplate;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.model.preflight.MasterAccount;
import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Creates the model's tables and brings an older database up to date.
 */
@Singleton
public class UpgradeHelper {

    /** The classes that have a table, as R.raw.ormlite_config describes them. */
    private static final Class<?>[] TABLE_CLASSES = { Publication.class, FilteredCollection.class, Article.class,
            DynamicBanner.class, Layout.class, CardTemplate.class, SharedResource.class, CollectionElement.class,
            UnversionedReference.class, DynamicContentSharedResource.class, DynamicBannerSharedResource.class,
            LayoutCardTemplate.class, MasterAccount.class };

    @Inject
    public UpgradeHelper() {
    }

    /**
     * Creates the tables that don't exist.
     */
    public void createTables(ConnectionSource connectionSource) {
        try {
            for (Class<?> tableClass : TABLE_CLASSES) {
                TableUtils.createTableIfNotExists(connectionSource, tableClass);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Failed to create the database's tables", e);
        }
    }

    /**
     * The stored model is a copy of what the delivery service serves, so an older database is
     * not migrated: its tables are dropped and created anew, and the content is fetched again.
     */
    public void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        DpsLog.i(DpsLogCategory.DATABASE, "Upgrading the database from version %d to %d", oldVersion, newVersion);
        ConnectionSource connectionSource = new AndroidConnectionSource(db);
        try {
            for (Class<?> tableClass : TABLE_CLASSES) {
                TableUtils.dropTable(connectionSource, tableClass, true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("Failed to drop the database's tables", e);
        }
        createTables(connectionSource);
    }
}
