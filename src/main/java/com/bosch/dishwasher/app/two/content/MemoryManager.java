package com.bosch.dishwasher.app.two.content;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps the memory that content views take within the app's limits.
 */
@Singleton
public class MemoryManager {

    @Inject
    public MemoryManager() {
    }
}
