package com.bosch.dishwasher.app.two.model.vo;

/**
 * A resource that articles share (its links name its "manifestJson").
 */
public class SharedResourceDescriptor extends EntityDescriptor {

    /** When the resource last changed, as an HTTP date. */
    public String lastModified;
}
