package com.bosch.dishwasher.app.two.model.enums;

/**
 * The store the app is sold through.
 */
public enum Marketplace {
    GOOGLE,
    NONE
}
