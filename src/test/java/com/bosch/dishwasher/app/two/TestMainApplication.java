package com.bosch.dishwasher.app.two;

import com.bosch.dishwasher.app.two.model.DynamicBanner;
import com.bosch.dishwasher.app.two.model.joins.DynamicBannerSharedResource;
import com.bosch.dishwasher.app.two.model.joins.DynamicContentSharedResource;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.model.preflight.MasterAccount;
import com.bosch.dishwasher.app.two.persistence.ApplicationOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The application of the tests (robolectric.properties). Robolectric makes a new application for
 * each test in the same class loader, so what holds across a real process is set back before each
 * test's graph is built: the one-helper count of ApplicationOpenHelper and the DAOs that the model
 * keeps in static fields, which belong to the previous test's database.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        try {
            final Field count = ApplicationOpenHelper.class.getDeclaredField("_instanceCount");
            count.setAccessible(true);
            ((AtomicInteger) count.get(null)).set(0);
            for (Class<?> type : new Class<?>[]{UnversionedReference.class, DynamicContentSharedResource.class,
                    DynamicBanner.class, DynamicBannerSharedResource.class, MasterAccount.class}) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && Dao.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
