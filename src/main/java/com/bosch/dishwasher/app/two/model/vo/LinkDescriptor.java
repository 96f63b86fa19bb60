package com.bosch.dishwasher.app.two.model.vo;

/**
 * A link of a delivered document: its name (the key it has in "links") and its href.
 */
public class LinkDescriptor {

    public String name;

    public String href;
}
