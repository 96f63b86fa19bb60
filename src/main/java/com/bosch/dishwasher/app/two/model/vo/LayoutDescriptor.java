package com.bosch.dishwasher.app.two.model.vo;

import java.util.List;

public class LayoutDescriptor extends EntityDescriptor {

    public List<CardTemplateDescriptor> cardTemplates;

    public boolean useBackgroundImage;

    /** The card matrix: columns and rows of cards, on a phone and on a tablet. */
    public int phoneColumns;

    public int phoneRows;

    public int tabletColumns;

    public int tabletRows;
}
