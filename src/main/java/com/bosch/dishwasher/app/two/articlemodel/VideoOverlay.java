package com.bosch.dishwasher.app.two.articlemodel;

/**
 * A video laid over an article's page.
 */
public class VideoOverlay extends Overlay {
}
