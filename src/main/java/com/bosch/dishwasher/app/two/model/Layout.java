/*
 * Stores how a collection's browse page lays out its cards: column and row counts for phones and
 * tablets, a background-image flag, and an ordered list of joins to card templates. A descriptor
 * fills the plain fields through apply, and applyUpdate also swaps the template joins when the
 * descriptor carries them. Replaced joins wait in a removal list until persist deletes them and
 * writes the current ones. The joins are read lazily from the database by getCardTemplates, which
 * both applyUpdate and persist call.
 */
package com.bosch.dishwasher.app.two.model;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.enums.EntityType;
import com.bosch.dishwasher.app.two.model.joins.LayoutCardTemplate;
import com.bosch.dishwasher.app.two.model.vo.CardTemplateDescriptor;
import com.bosch.dishwasher.app.two.model.vo.EntityDescriptor;
import com.bosch.dishwasher.app.two.model.vo.LayoutDescriptor;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParser;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParserException;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * How a collection's browse page shows its elements: the card matrix and the card templates.
 */
@DatabaseTable
public class Layout extends Entity<Layout> {

    @DatabaseField(columnName = "useBackgroundImage")
    private boolean _useBackgroundImage;

    @DatabaseField(columnName = "phoneColumns")
    private int _phoneColumns;

    @DatabaseField(columnName = "phoneRows")
    private int _phoneRows;

    @DatabaseField(columnName = "tabletColumns")
    private int _tabletColumns;

    @DatabaseField(columnName = "tabletRows")
    private int _tabletRows;

    /** The joins to the card templates, in order; null until loaded. */
    private List<LayoutCardTemplate> _cardTemplates;

    /** Joins dropped by an update, deleted with the next persist. */
    private final List<LayoutCardTemplate> _removedCardTemplates = new ArrayList<>();

    @Inject
    EntityDeliveryServiceParser _entityParser;

    Layout() {
    }

    public Layout(LayoutDescriptor desc) {
        super(desc);
        // The constructor passes no change list or caller, so the initial values are set without
        // collecting any change records.
        apply(desc, null, null);
    }

    private void apply(LayoutDescriptor desc, List<PropertyChange<Layout>> changes, Object caller) {
        _useBackgroundImage = change(changes, caller, "useBackgroundImage", _useBackgroundImage,
                desc.useBackgroundImage);
        _phoneColumns = change(changes, caller, "phoneColumns", _phoneColumns, desc.phoneColumns);
        _phoneRows = change(changes, caller, "phoneRows", _phoneRows, desc.phoneRows);
        _tabletColumns = change(changes, caller, "tabletColumns", _tabletColumns, desc.tabletColumns);
        _tabletRows = change(changes, caller, "tabletRows", _tabletRows, desc.tabletRows);
    }

    /**
     * Applies a descriptor; when it holds the card templates, they replace the layout's ones.
     */
    @Override
    protected void applyUpdate(EntityDescriptor desc, List<PropertyChange<Layout>> changes, Object caller) {
        LayoutDescriptor ld = (LayoutDescriptor) desc;
        super.applyUpdate(desc, changes, caller);
        apply(ld, changes, caller);
        if (ld.cardTemplates != null) {
            // Reading the old joins through getCardTemplates loads them from the database first,
            // so stored rows land in the removal list even if they were never loaded before.
            List<LayoutCardTemplate> oldTemplates = getCardTemplates();
            List<LayoutCardTemplate> newTemplates = new ArrayList<>();
            for (CardTemplateDescriptor ctd : ld.cardTemplates) {
                CardTemplate cardTemplate = (CardTemplate) _entityFactory.getOrCreateEntity(ctd);
                // The position is the list size before the add, so templates get indexes 0, 1, 2
                // in descriptor order.
                newTemplates.add(new LayoutCardTemplate(this, cardTemplate, newTemplates.size()));
            }
            _removedCardTemplates.addAll(oldTemplates);
            // The change is recorded with the old and new lists, but the field is assigned
            // directly on the next line.
            change(changes, caller, "cardTemplates", oldTemplates, newTemplates);
            _cardTemplates = newTemplates;
        }
    }

    /**
     * Persists the layout with its card templates.
     */
    @Override
    public void persist() throws SQLException {
        super.persist();
        Dao<LayoutCardTemplate, Integer> dao = _persistence.createDao(LayoutCardTemplate.class);
        // Locks on the join class, so join deletes and inserts from different layouts don't run at
        // the same time.
        synchronized (LayoutCardTemplate.class) {
            if (!_removedCardTemplates.isEmpty()) {
                // Deletion runs before the inserts: every join from an update is a new object, so
                // the rows it replaces must go first.
                dao.delete(_removedCardTemplates);
                _removedCardTemplates.clear();
            }
            for (LayoutCardTemplate lct : getCardTemplates()) {
                // Each card template is persisted before its join row is created.
                lct.getCardTemplate().persist();
                dao.createIfNotExists(lct);
            }
        }
    }

    @Override
    public EntityDescriptor jsonToDescriptor(InputStream json) throws EntityDeliveryServiceParserException {
        return _entityParser.parseLayout(json);
    }

    /**
     * @return the joins to the card templates, ordered by their index, loaded from the database on
     *         the first call
     */
    public synchronized List<LayoutCardTemplate> getCardTemplates() {
        // On a query failure the empty list stays in place, so later calls return it without
        // querying again.
        if (_cardTemplates == null) {
            _cardTemplates = new ArrayList<>();
            try {
                for (LayoutCardTemplate lct : _persistence.<LayoutCardTemplate, Integer>createDao(LayoutCardTemplate.class)
                        .queryBuilder().orderBy("position", true).where().eq("layout", _id).query()) {
                    lct.setCardTemplate((CardTemplate) _entityFactory.getEntity(
                            EntityType.CARD_TEMPLATE, lct.getCardTemplateId()));
                    _cardTemplates.add(lct);
                }
            } catch (SQLException e) {
                DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to load the card templates of %s", this);
            }
        }
        return _cardTemplates;
    }

    /**
     * @return whether the browse page shows the collection's background image
     */
    public boolean useBackgroundImage() {
        return _useBackgroundImage;
    }

    /**
     * @return the card matrix on a tablet or on a phone
     */
    public CardMatrix getMatrix(boolean isTablet) {
        // For example, 3 tablet columns and 2 tablet rows give a 3 by 2 matrix when isTablet is
        // true; otherwise the phone counts are used.
        return isTablet ? new CardMatrix(_tabletColumns, _tabletRows) : new CardMatrix(_phoneColumns, _phoneRows);
    }
}
