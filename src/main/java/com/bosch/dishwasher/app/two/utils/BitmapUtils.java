package com.bosch.dishwasher.app.two.utils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Helpers for the bitmaps that content shows.
 */
@Singleton
public class BitmapUtils {

    @Inject
    public BitmapUtils() {
    }
}
