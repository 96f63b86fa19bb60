package com.bosch.dishwasher.app.two.persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bosch.dishwasher.app.two.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * ORM lite database helper class for Android.
 * 
 * This class takes care of opening the database if it exists,
 * creating it if it does not, and upgrading it as necessary.
 */
@Singleton
public class ApplicationOpenHelper extends OrmLiteSqliteOpenHelper
{
    // database details
    private static final String DATABASE_NAME = "com.bosch.dishwasher.app.two.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored and new versions
     * the next time the database is opened.
     */
    private static final int DATABASE_VERSION = 31;
    private static final AtomicInteger _instanceCount = new AtomicInteger(0);

    @Inject UpgradeHelper _upgradeHelper;
    
    @Inject
    public ApplicationOpenHelper(Context context)
    {
        // The raw ormlite_config resource gives ORMLite the table configuration, so it does not
        // have to read the model annotations at run time.
        super(context, DATABASE_NAME, null, DATABASE_VERSION, R.raw.ormlite_config);
        
        //Make sure that dagger injection is the only way to create this class, otherwise
        //multiple copies of OpenHelper can be created
        if (_instanceCount.incrementAndGet() != 1)
        {
            // Undo this attempt's increment before throwing, so the count still reflects only the
            // one live helper.
            _instanceCount.decrementAndGet();

            throw new IllegalStateException("Only one instance of ApplicationOpenHelper should exist. Use Dagger Injection!");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
    {
        _upgradeHelper.createTables(connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
        // The upgrade helper is field-injected after the constructor returns, so injection has to
        // finish before the database is first opened.
        _upgradeHelper.upgradeDatabase(db, oldVersion, newVersion);
    }
}
