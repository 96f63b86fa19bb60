package com.bosch.dishwasher.app.two.model.vo;

/**
 * Content whose body is downloaded for reading (its links name the "contentUrl").
 */
public class DynamicContentDescriptor extends ContentDescriptor {
}
