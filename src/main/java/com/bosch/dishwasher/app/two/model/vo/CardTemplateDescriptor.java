package com.bosch.dishwasher.app.two.model.vo;

import com.bosch.dishwasher.app.two.model.CardTemplate;

/**
 * A card template of a layout, known by its index there.
 */
public class CardTemplateDescriptor extends EntityDescriptor {

    public int index;

    public CardTemplate.CardBlueprint blueprint;
}
