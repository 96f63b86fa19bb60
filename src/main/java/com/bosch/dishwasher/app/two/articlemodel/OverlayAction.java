package com.bosch.dishwasher.app.two.articlemodel;

/**
 * What a binding of an overlay does when its event happens.
 */
public abstract class OverlayAction {
}
