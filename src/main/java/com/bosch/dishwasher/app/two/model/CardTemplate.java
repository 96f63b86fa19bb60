/*
 * Stores a card template's index and its CardBlueprint, which is serialized into a single column,
 * and turns the blueprint into pixel layouts (DistilledCardTemplate). getDistilled builds at most
 * one layout per key, where the key joins the card matrix and the usable screen size with "@", and
 * it holds the map's lock while building. applyUpdate clears that cache whenever the update
 * records any change, so later calls rebuild from the new blueprint. Distilling divides the screen
 * among the matrix cells, takes margin, padding and border off each side, and splits the inner
 * height between the image and the metadata group.
 */
package com.bosch.dishwasher.app.two.model;

import android.graphics.Point;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.model.vo.CardTemplateDescriptor;
import com.bosch.dishwasher.app.two.model.vo.EntityDescriptor;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParser;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParserException;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * A card template of a layout: how a card looks, as a blueprint in density-independent pixels
 * that is distilled into pixels for a card matrix and a screen size.
 */
@DatabaseTable
public class CardTemplate extends Entity<CardTemplate> {

    public enum TextAlignment {
        LEFT,
        CENTER,
        RIGHT
    }

    /**
     * Where the metadata group sits in the space below the image.
     */
    public enum GroupAlignment {
        TOP,
        MIDDLE,
        BOTTOM
    }

    /**
     * A text field of the metadata group.
     */
    public static class FieldBlueprint implements Serializable {
        /**
         * The version id is fixed because blueprints are stored serialized in the database, and
         * stored rows must keep reading back.
         */
        private static final long serialVersionUID = 1L;

        public String fontFace;

        /**
         * The size is in density-independent pixels and is turned into pixels by px() when the
         * field is distilled.
         */
        public int fontSize = 14;

        /**
         * An opaque black ARGB color.
         */
        public int fontColor = 0xff000000;

        public TextAlignment align = TextAlignment.LEFT;

        public int margin;
    }

    /**
     * How a card looks. Sizes are in density-independent pixels; the card covers columnSpan by
     * rowSpan cells of the card matrix. The image takes imageHeightPercent of the inner height at
     * the top, the metadata group the rest.
     */
    public static class CardBlueprint implements Serializable {
        private static final long serialVersionUID = 1L;

        public int columnSpan = 1;

        public int rowSpan = 1;

        /**
         * An opaque white ARGB color.
         */
        public int backgroundColor = 0xffffffff;

        public int margin;

        public int padding;

        public int borderStroke;

        public int borderColor;

        public boolean showImage = true;

        /**
         * This is the share of the card's inner height that the image takes; the metadata group
         * gets the rest.
         */
        public int imageHeightPercent = 60;

        public int imageOverlayColor;

        public GroupAlignment metadataAlign = GroupAlignment.TOP;

        public int metadataBackgroundColor;

        public FieldBlueprint field1;

        public FieldBlueprint field2;

        public FieldBlueprint field3;
    }

    @DatabaseField(columnName = "templateIndex")
    private int _index;

    /**
     * DataType.SERIALIZABLE stores the whole blueprint object, nested field blueprints included,
     * as Java serialization bytes in this one column.
     */
    @DatabaseField(columnName = "blueprint", dataType = DataType.SERIALIZABLE)
    private CardBlueprint _blueprint;

    /** The distilled templates by card matrix and screen size. */
    private final Map<String, DistilledCardTemplate> _distilled = new HashMap<>();

    @Inject
    EntityDeliveryServiceParser _entityParser;

    CardTemplate() {
    }

    public CardTemplate(CardTemplateDescriptor desc) {
        super(desc);
        apply(desc, null, null);
    }

    private void apply(CardTemplateDescriptor desc, List<PropertyChange<CardTemplate>> changes, Object caller) {
        _index = change(changes, caller, "index", _index, desc.index);
        // A descriptor without a blueprint gets the default one, so distill can read _blueprint
        // without checking for null.
        _blueprint = change(changes, caller, "blueprint", _blueprint,
                desc.blueprint == null ? new CardBlueprint() : desc.blueprint);
    }

    @Override
    protected void applyUpdate(EntityDescriptor desc, List<PropertyChange<CardTemplate>> changes, Object caller) {
        CardTemplateDescriptor cd = (CardTemplateDescriptor) desc;
        super.applyUpdate(desc, changes, caller);
        apply(cd, changes, caller);
        // The changes list includes the base class's changes, so any recorded change clears every
        // cached layout, not only a blueprint change.
        if (!changes.isEmpty()) {
            synchronized (_distilled) {
                _distilled.clear();
            }
        }
    }

    @Override
    public EntityDescriptor jsonToDescriptor(InputStream json) throws EntityDeliveryServiceParserException {
        return _entityParser.parseCardTemplate(json);
    }

    /**
     * @return the index of the template in its layout
     */
    public int getIndex() {
        return _index;
    }

    /**
     * @return whether the template was already distilled for the matrix and the usable screen size
     */
    public boolean hasDistilled(CardMatrix matrix, Point usableScreenSize) {
        synchronized (_distilled) {
            // The key uses the same form as getDistilled, for example "3x4@Point(1024, 768)" from
            // CardMatrix.toString and Point.toString.
            return _distilled.containsKey(matrix + "@" + usableScreenSize);
        }
    }

    /**
     * @return the template in pixels for the matrix and the usable screen size, distilled on the
     *         first call
     */
    public DistilledCardTemplate getDistilled(CardMatrix matrix, Point usableScreenSize) {
        String key = matrix + "@" + usableScreenSize;
        // The layout is built while the lock is held, so two threads asking for the same key get
        // one shared instance; calls for other keys wait meanwhile.
        synchronized (_distilled) {
            DistilledCardTemplate distilled = _distilled.get(key);
            if (distilled == null) {
                distilled = distill(matrix, usableScreenSize);
                _distilled.put(key, distilled);
            }
            return distilled;
        }
    }

    private DistilledCardTemplate distill(CardMatrix matrix, Point usableScreenSize) {
        CardBlueprint b = _blueprint;
        DistilledCardTemplate d = new DistilledCardTemplate();
        d.blueprint = b;
        d.backgroundColor = b.backgroundColor;
        // Multiplying before dividing keeps precision, and the integer division truncates. For
        // example, a width of 1024 with columnSpan 2 over 4 columns gives 1024*2/4 = 512, and a
        // height of 768 with rowSpan 1 over 3 rows gives 256.
        d.width = usableScreenSize.x * b.columnSpan / matrix.getColumns();
        d.height = usableScreenSize.y * b.rowSpan / matrix.getRows();
        d.marginTop = d.marginBottom = d.marginLeft = d.marginRight = px(b.margin);
        d.paddingTop = d.paddingBottom = d.paddingLeft = d.paddingRight = px(b.padding);
        DistilledCardTemplate.DistilledBorder border = new DistilledCardTemplate.DistilledBorder();
        border.stroke = px(b.borderStroke);
        border.color = b.borderColor;
        d.borderTop = d.borderBottom = d.borderLeft = d.borderRight = border;
        // All four sides share one value, so the top values count for both sides of each axis.
        // With margin 8dp, padding 4dp and border 1dp at density 2: 16+8+2 = 26 per side, an inset
        // of 52, and an inner size of 512-52 = 460 by 256-52 = 204. Math.max keeps the size at
        // zero when a card is smaller than its inset.
        int inset = 2 * (d.marginTop + d.paddingTop + border.stroke);
        d.internalWidth = Math.max(0, d.width - inset);
        d.internalHeight = Math.max(0, d.height - inset);

        DistilledCardTemplate.DistilledTemplateImage image = new DistilledCardTemplate.DistilledTemplateImage();
        image.isVisible = b.showImage;
        image.width = d.internalWidth;
        // Continuing the example, 204*60/100 = 122 (from 122.4). With showImage false the height
        // is 0, so the metadata group fills the whole inner area.
        image.height = b.showImage ? d.internalHeight * b.imageHeightPercent / 100 : 0;
        image.right = image.width;
        image.bottom = image.height;
        image.overlayColor = b.imageOverlayColor;
        d.image = image;

        DistilledCardTemplate.DistilledMetadataGroup group = new DistilledCardTemplate.DistilledMetadataGroup();
        group.width = d.internalWidth;
        // The group sits right below the image, in the inner area's coordinates: height 204-122 =
        // 82, from top 122 to bottom 204.
        group.height = d.internalHeight - image.height;
        group.top = image.height;
        group.bottom = d.internalHeight;
        group.right = group.width;
        group.align = b.metadataAlign;
        group.backgroundColor = b.metadataBackgroundColor;
        // A field the blueprint leaves out stays null in the distilled group.
        group.field1 = distill(b.field1, group.width);
        group.field2 = distill(b.field2, group.width);
        group.field3 = distill(b.field3, group.width);
        d.metadataGroup = group;

        // The template is marked initialized and its completion signal is dispatched before
        // getDistilled stores it in the cache, while the map's lock is still held.
        d.initialized = true;
        d.distillationComplete.dispatch(null);
        return d;
    }

    private DistilledCardTemplate.DistilledTextField distill(FieldBlueprint b, int groupWidth) {
        if (b == null) {
            return null;
        }
        DistilledCardTemplate.DistilledTextField field = new DistilledCardTemplate.DistilledTextField();
        field.marginTop = field.marginBottom = field.marginLeft = field.marginRight = px(b.margin);
        // The field's width is the group's width minus its left and right margins. For example, a
        // 6dp margin at density 2 gives 460 - 2*12 = 436; a margin wider than the group gives 0.
        field.width = Math.max(0, groupWidth - 2 * field.marginLeft);
        field.fontFace = b.fontFace;
        field.fontSize = px(b.fontSize);
        field.fontColor = b.fontColor;
        field.align = b.align;
        return field;
    }

    /**
     * Density-independent pixels are multiplied by the display density and rounded. For example,
     * 3dp at density 1.5 is 4.5, which rounds to 5. This needs MainApplication's context to be
     * available.
     */
    private static int px(int dp) {
        return Math.round(dp * MainApplication.getAppContext().getResources().getDisplayMetrics().density);
    }
}
