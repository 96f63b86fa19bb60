package com.bosch.dishwasher.app.two.model.vo;

public class PublicationDescriptor extends EntityDescriptor {

    public String title;

    /** The top-level collection, usually as a shell. */
    public CollectionDescriptor topLevelContent;
}
