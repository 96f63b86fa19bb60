package com.bosch.dishwasher.app.two.model.enums;

/**
 * The orientation of the screen.
 */
public enum Orientation {
    PORTRAIT,
    LANDSCAPE
}
