/*
 * Keeps a shared resource's last-modified value and its manifest href from delivery-service
 * descriptors, together with a parsed manifest that is held only in memory. The stored fields are
 * set by apply from the constructor and from applyUpdate. The manifest is set through
 * setManifestJson, which requires a modification key and notifies listeners. The resource counts
 * as installed once both of its download parts are done.
 */
package com.bosch.dishwasher.app.two.model;

import com.bosch.dishwasher.app.two.model.vo.EntityDescriptor;
import com.bosch.dishwasher.app.two.model.vo.ManifestJsonDescriptor;
import com.bosch.dishwasher.app.two.model.vo.SharedResourceDescriptor;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParser;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParserException;
import com.bosch.dishwasher.app.two.utils.ModificationKey;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Files that several articles use, downloaded once (see its manifest.json).
 */
@DatabaseTable
public class SharedResource extends Entity<SharedResource> implements Purgeable {

    /**
     * The parts of the resource that are downloaded.
     */
    public enum DownloadPart {
        /** Its manifest.json. */
        JSON,
        /** The files that its manifest.json lists. */
        FILES
    }

    /** When the resource last changed, as an HTTP date. */
    @DatabaseField(columnName = "lastModified")
    private String _lastModified;

    /**
     * The link named "manifestJson" in the descriptor's hrefs.
     */
    @DatabaseField(columnName = "manifestJsonHref")
    private String _manifestJsonHref;

    /** The parsed manifest.json; it is read anew from the downloaded file after a restart. */
    private ManifestJsonDescriptor _manifestJson;

    @Inject
    EntityDeliveryServiceParser _entityParser;

    SharedResource() {
    }

    public SharedResource(SharedResourceDescriptor desc) {
        super(desc);
        apply(desc, null, null);
    }

    private void apply(SharedResourceDescriptor desc, List<PropertyChange<SharedResource>> changes, Object caller) {
        _lastModified = change(changes, caller, "lastModified", _lastModified, desc.lastModified);
        _manifestJsonHref = change(changes, caller, "manifestJsonHref", _manifestJsonHref,
                desc.getHref("manifestJson"));
    }

    @Override
    protected void applyUpdate(EntityDescriptor desc, List<PropertyChange<SharedResource>> changes, Object caller) {
        SharedResourceDescriptor sd = (SharedResourceDescriptor) desc;
        // The base entity fields are applied before this type's own fields.
        super.applyUpdate(desc, changes, caller);
        apply(sd, changes, caller);
    }

    @Override
    public EntityDescriptor jsonToDescriptor(InputStream json) throws EntityDeliveryServiceParserException {
        return _entityParser.parseSharedResource(json);
    }

    public boolean isInstalled() {
        // Passing every download part means both the JSON and FILES parts must be downloaded.
        return isDownloaded(DownloadPart.values());
    }

    public String getLastModified() {
        return _lastModified;
    }

    public String getManifestJsonHref() {
        return _manifestJsonHref;
    }

    public ManifestJsonDescriptor getManifestJson() {
        return _manifestJson;
    }

    /**
     * Because the manifest has no database column, this setter does not mark the entity as
     * unpersisted.
     */
    public void setManifestJson(ModificationKey key, Object caller, ManifestJsonDescriptor manifestJson) {
        checkKey(key);
        List<PropertyChange<SharedResource>> changes = new ArrayList<>();
        _writeLock.lock();
        try {
            _manifestJson = change(changes, caller, "manifestJson", _manifestJson, manifestJson);
        } finally {
            _writeLock.unlock();
        }
        // The changes are dispatched after the write lock is released, so listeners run without
        // holding it.
        dispatchChanges(changes, false);
    }
}
