package com.bosch.dishwasher.app.two.articlemodel;

/**
 * An interactive element laid over an article's page, such as a video.
 */
public abstract class Overlay {
}
