package com.bosch.dishwasher.app.two.persistence;

import java.sql.SQLException;

/**
 * An object kept in the app's database. {@link ModelObjectCache} injects it and calls
 * postConstruct once when it first enters the cache, whether it was read from a row or created in
 * code.
 */
public interface Persistent {

    /**
     * Called once, after the object's members were injected.
     */
    void postConstruct();

    /**
     * @return true while postConstruct has not run yet
     */
    boolean shouldPostConstruct();

    /**
     * Writes the object to its table if it changed since it was last written.
     */
    void persist() throws SQLException;
}
