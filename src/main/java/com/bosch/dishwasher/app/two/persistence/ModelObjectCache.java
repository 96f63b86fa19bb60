package com.bosch.dishwasher.app.two.persistence;

import com.j256.ormlite.dao.ReferenceObjectCache;

import dagger.ObjectGraph;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Object cache for ORMLite data model. Only one unique instance of
 * every model object (defined by class & primary key) can exist within the DAO
 * cache.
 */
@Singleton
public class ModelObjectCache extends ReferenceObjectCache
{
    @Inject ObjectGraph applicationGraph;

    @Inject
    public ModelObjectCache()
    {
        // True makes the cache hold weak references, so an entry can be collected once nothing
        // else refers to the object.
        super(true);
    }

    @Override
    public <T, ID> void put(Class<T> clazz, ID id, T data)
    {
        // The identity check means re-putting the same instance is skipped, so injection and
        // postConstruct run at most once for that instance.
        T cached = get(clazz, id);

        // Only allow one unique instance of a model object (defined by class &
        // primary key)
        if (cached != data)
        {
            super.put(clazz, id, data);

            if (data instanceof Persistent)
            {
                Persistent persistent = ((Persistent) data);
                if (persistent.shouldPostConstruct())
                {
                    // Inject before postConstruct so that postConstruct can use the injected
                    // fields.
                    applicationGraph.inject(data);
                    persistent.postConstruct();
                }
            }
        }
    }

    // Put without injecting or post-constructing the cached object
    public <T, ID> void silentPut(Class<T> clazz, ID id, T data)
    {
        T cached = get(clazz, id);

        if (cached != data)
        {
            super.put(clazz, id, data);
        }
    }
}
