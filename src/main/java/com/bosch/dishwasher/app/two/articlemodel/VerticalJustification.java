package com.bosch.dishwasher.app.two.articlemodel;

/**
 * Where a page lower than its window goes; the manifest's "verticalJustification".
 */
public enum VerticalJustification {
    TOP, CENTER, BOTTOM
}
