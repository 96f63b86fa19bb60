package com.bosch.dishwasher.app.two.model.joins;

import com.bosch.dishwasher.app.two.model.CardTemplate;
import com.bosch.dishwasher.app.two.model.Layout;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Joins a layout to one of its card templates, at its index in the layout.
 */
@DatabaseTable
public class LayoutCardTemplate {

    @DatabaseField(columnName = "id", generatedId = true)
    private int _id;

    /** The layout's id. */
    @DatabaseField(columnName = "layout", index = true)
    private String _layout;

    /** The card template's id. */
    @DatabaseField(columnName = "cardTemplate")
    private String _cardTemplateId;

    @DatabaseField(columnName = "position")
    private int _index;

    private CardTemplate _cardTemplate;

    LayoutCardTemplate() {
    }

    public LayoutCardTemplate(Layout layout, CardTemplate cardTemplate, int index) {
        _layout = layout.getId();
        _cardTemplateId = cardTemplate.getId();
        _cardTemplate = cardTemplate;
        _index = index;
    }

    public CardTemplate getCardTemplate() {
        return _cardTemplate;
    }

    /**
     * Sets the card template that the join names, as the layout loads it.
     */
    public void setCardTemplate(CardTemplate cardTemplate) {
        _cardTemplate = cardTemplate;
    }

    public String getCardTemplateId() {
        return _cardTemplateId;
    }

    public int getIndex() {
        return _index;
    }
}
