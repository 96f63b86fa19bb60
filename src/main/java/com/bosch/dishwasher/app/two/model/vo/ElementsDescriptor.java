package com.bosch.dishwasher.app.two.model.vo;

import java.util.List;

/**
 * The elements of a collection, in order.
 */
public class ElementsDescriptor {

    public List<ContentDescriptor> elements;
}
