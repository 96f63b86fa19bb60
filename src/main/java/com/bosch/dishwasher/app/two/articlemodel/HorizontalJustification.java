package com.bosch.dishwasher.app.two.articlemodel;

/**
 * Where a page narrower than its window goes; the manifest's "horizontalJustification".
 */
public enum HorizontalJustification {
    LEFT, CENTER, RIGHT
}
