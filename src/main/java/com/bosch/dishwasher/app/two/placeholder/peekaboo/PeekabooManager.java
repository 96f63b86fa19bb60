package com.bosch.dishwasher.app.two.placeholder.peekaboo;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Manages the placeholders shown while content is not ready yet.
 */
@Singleton
public class PeekabooManager {

    @Inject
    public PeekabooManager() {
    }
}
