package com.bosch.dishwasher.app.two.model.vo;

import com.bosch.dishwasher.app.two.model.enums.AccessState;

import java.util.List;

/**
 * An entity that can be an element of a collection.
 */
public class ContentDescriptor extends EntityDescriptor {

    public String title;

    public String shortTitle;

    public String abstractText;

    public String shortAbstract;

    public String socialShareUrl;

    public AccessState accessState;

    public List<String> productIds;
}
