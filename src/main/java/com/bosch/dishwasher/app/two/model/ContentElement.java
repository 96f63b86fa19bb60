package com.bosch.dishwasher.app.two.model;

import com.bosch.dishwasher.app.two.model.enums.AccessState;
import com.bosch.dishwasher.app.two.model.vo.ContentDescriptor;
import com.bosch.dishwasher.app.two.model.vo.EntityDescriptor;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationProgress;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.utils.ModificationKey;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * An entity that can be an element of a collection: an article, a collection or a banner.
 */
public abstract class ContentElement<T extends ContentElement<T>> extends Entity<T> {

    @DatabaseField(columnName = "title")
    protected String _title;

    @DatabaseField(columnName = "shortTitle")
    protected String _shortTitle;

    @DatabaseField(columnName = "abstract")
    protected String _abstract;

    @DatabaseField(columnName = "shortAbstract")
    protected String _shortAbstract;

    @DatabaseField(columnName = "socialSharingUrl")
    protected String _socialSharingUrl;

    @DatabaseField(columnName = "accessState")
    protected AccessState _accessState = AccessState.FREE;

    @DatabaseField(columnName = "productIds", dataType = DataType.SERIALIZABLE)
    protected ArrayList<String> _productIds = new ArrayList<>();

    @DatabaseField(columnName = "thumbnailHref")
    protected String _thumbnailHref;

    /** Whether the entitlement service found an entitlement to the element's product ids. */
    private volatile boolean _hasEntitlement;

    /**
     * The href of a thumbnail image, which the delivery service also renders at a requested size.
     */
    public static class DynamicThumbnailHref {

        private final String _href;

        DynamicThumbnailHref(String href) {
            _href = href;
        }

        public String getDefaultHref() {
            return _href;
        }

        /**
         * @param sizePercent the share of the size to ask for, in percent
         * @return the href of the image at the given size, in pixels
         */
        public String getHrefForSize(int width, int height, double sizePercent) {
            return _href + (_href.contains("?") ? "&" : "?") + "size=" + Math.round(width * sizePercent / 100) + "x"
                    + Math.round(height * sizePercent / 100);
        }
    }

    protected ContentElement() {
    }

    protected ContentElement(ContentDescriptor desc) {
        super(desc);
        apply(desc, null, null);
    }

    private void apply(ContentDescriptor desc, List<PropertyChange<T>> changes, Object caller) {
        _title = change(changes, caller, "title", _title, desc.title);
        _shortTitle = change(changes, caller, "shortTitle", _shortTitle, desc.shortTitle);
        _abstract = change(changes, caller, "abstract", _abstract, desc.abstractText);
        _shortAbstract = change(changes, caller, "shortAbstract", _shortAbstract, desc.shortAbstract);
        _socialSharingUrl = change(changes, caller, "socialSharingUrl", _socialSharingUrl, desc.socialShareUrl);
        _accessState = change(changes, caller, "accessState", _accessState,
                desc.accessState == null ? AccessState.FREE : desc.accessState);
        _productIds = change(changes, caller, "productIds", _productIds,
                desc.productIds == null ? new ArrayList<String>() : new ArrayList<>(desc.productIds));
        _thumbnailHref = change(changes, caller, "thumbnailHref", _thumbnailHref, desc.getHref("thumbnail"));
    }

    @Override
    protected void applyUpdate(EntityDescriptor desc, List<PropertyChange<T>> changes, Object caller) {
        Queue<Object> calculatedPropertyValues = getCalculatedPropertyValues();
        super.applyUpdate(desc, changes, caller);
        apply((ContentDescriptor) desc, changes, caller);
        changes.addAll(getCalculatedChanges(calculatedPropertyValues, caller));
    }

    @Override
    protected Map<String, Object> getCalculatedProperties() {
        Map<String, Object> properties = super.getCalculatedProperties();
        properties.put("isEntitled", isEntitled());
        return properties;
    }

    /**
     * @return whether the reader may read the element: it is not protected, or the reader holds an
     *         entitlement to it
     */
    public boolean isEntitled() {
        return _accessState != AccessState.PROTECTED || _hasEntitlement;
    }

    /**
     * Records whether the reader holds an entitlement to the element's product ids.
     */
    public void setHasEntitlement(ModificationKey key, Object caller, boolean hasEntitlement) {
        checkKey(key);
        List<PropertyChange<T>> changes;
        _writeLock.lock();
        try {
            Queue<Object> calculatedPropertyValues = getCalculatedPropertyValues();
            _hasEntitlement = hasEntitlement;
            changes = getCalculatedChanges(calculatedPropertyValues, caller);
        } finally {
            _writeLock.unlock();
        }
        dispatchChanges(changes, false);
    }

    /**
     * Asks the entitlement service anew whether the reader holds an entitlement to the element.
     *
     * @return the started operation
     */
    public Operation<OperationProgress> refreshEntitlements() {
        Operation<OperationProgress> operation = _operationFactory.createEntitlementRefreshOperation(this);
        try {
            operation.start();
        } catch (Operation.DoubleStartException e) {
            throw new IllegalStateException(e);
        }
        return operation;
    }

    public String getTitle() {
        return _title;
    }

    public String getShortTitle() {
        return _shortTitle;
    }

    public String getAbstract() {
        return _abstract;
    }

    public String getShortAbstract() {
        return _shortAbstract;
    }

    public String getSocialSharingUrl() {
        return _socialSharingUrl;
    }

    public AccessState getAccessState() {
        return _accessState;
    }

    public List<String> getProductIds() {
        return _productIds;
    }

    /**
     * @return the thumbnail's href, or null if the element has no thumbnail
     */
    public DynamicThumbnailHref getDynamicThumbnailHref() {
        return _thumbnailHref == null ? null : new DynamicThumbnailHref(_thumbnailHref);
    }
}
