package com.bosch.dishwasher.app.two.model;

import com.bosch.dishwasher.app.two.model.enums.EntityType;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.model.vo.CollectionDescriptor;
import com.bosch.dishwasher.app.two.model.vo.EntityDescriptor;
import com.bosch.dishwasher.app.two.model.vo.PublicationDescriptor;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParser;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParserException;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

/**
 * The publication: the app's content, entered through its top-level collection.
 */
@DatabaseTable
public class Publication extends Entity<Publication> {

    @DatabaseField(columnName = "title")
    private String _title;

    @DatabaseField(columnName = "logoHref")
    private String _logoHref;

    /** The href of the top-level collection, which is its id. */
    @DatabaseField(columnName = "topLevelContentHref")
    private String _topLevelContentHref;

    @Inject
    EntityDeliveryServiceParser _entityParser;

    /** Holds the top-level collection made by an update until it is persisted with the publication. */
    private FilteredCollection _topLevelCollection;

    Publication() {
    }

    public Publication(PublicationDescriptor desc) {
        super(desc);
        apply(desc, null, null);
    }

    private void apply(PublicationDescriptor desc, List<PropertyChange<Publication>> changes, Object caller) {
        CollectionDescriptor topLevelContent = getTopLevelContentDescriptor(desc);
        _title = change(changes, caller, "title", _title, desc.title);
        _logoHref = change(changes, caller, "logoHref", _logoHref, desc.getHref("logo"));
        _topLevelContentHref = change(changes, caller, "topLevelContentHref", _topLevelContentHref,
                topLevelContent == null ? null : topLevelContent.selfHref);
    }

    /**
     * Applies a descriptor of the publication; its top-level collection is stored too.
     */
    @Override
    protected void applyUpdate(EntityDescriptor desc, List<PropertyChange<Publication>> changes, Object caller) {
        PublicationDescriptor pd = (PublicationDescriptor) desc;
        super.applyUpdate(desc, changes, caller);
        apply(pd, changes, caller);
        if (pd.topLevelContent != null) {
            _topLevelCollection = _entityFactory.getOrCreateFilteredCollection(pd.topLevelContent);
        }
    }

    /**
     * Persists the publication with its top-level collection.
     */
    @Override
    public void persist() throws SQLException {
        super.persist();
        Entity<?> topLevelCollection = getTopLevelCollection();
        if (topLevelCollection != null) {
            topLevelCollection.persist();
        }
    }

    @Override
    public EntityDescriptor jsonToDescriptor(InputStream json) throws EntityDeliveryServiceParserException {
        return _entityParser.parsePublication(json);
    }

    /**
     * @return the descriptor of the publication's top-level collection, or null if it has none
     */
    public static CollectionDescriptor getTopLevelContentDescriptor(PublicationDescriptor desc) {
        return desc.topLevelContent;
    }

    private FilteredCollection getTopLevelCollection() {
        if (_topLevelCollection == null || !_topLevelCollection.getId().equals(_topLevelContentHref)) {
            _topLevelCollection = _topLevelContentHref == null ? null
                    : (FilteredCollection) _entityFactory.getEntity(EntityType.COLLECTION, _topLevelContentHref);
        }
        return _topLevelCollection;
    }

    /**
     * @return the element that holds the top-level collection (an element of no collection), or
     *         null while the publication is a shell
     */
    public CollectionElement getTopLevelContent() {
        FilteredCollection topLevelCollection = getTopLevelCollection();
        return topLevelCollection == null ? null : _entityFactory.getOrCreateTopLevelElement(topLevelCollection);
    }

    /**
     * @return the reference to the publication's current version
     */
    public UnversionedReference<Publication> getPublication() {
        return _entityFactory.getOrCreateUnversionedReference(_entityId, this);
    }

    public String getLogoHref() {
        return _logoHref;
    }
}
