package com.bosch.dishwasher.app.two.articlemodel;

/**
 * Binds an event of an overlay to the action that it sets off.
 */
public class OnEventOverlayBinding {

    public enum Type {
        CLICK
    }

    public final Type type;
    public OverlayAction action;

    public OnEventOverlayBinding(Type type) {
        this.type = type;
    }
}
