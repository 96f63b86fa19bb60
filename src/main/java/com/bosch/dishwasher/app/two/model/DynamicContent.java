package com.bosch.dishwasher.app.two.model;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.joins.DynamicContentSharedResource;
import com.bosch.dishwasher.app.two.model.vo.DynamicContentDescriptor;
import com.bosch.dishwasher.app.two.model.vo.EntityDescriptor;
import com.bosch.dishwasher.app.two.model.vo.ManifestJsonDescriptor;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.utils.ModificationKey;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Content whose body is downloaded for reading: its manifest, its assets and the shared resources
 * that it uses.
 */
public abstract class DynamicContent<T extends DynamicContent<T>> extends ContentElement<T> implements Purgeable {

    /**
     * The parts of the content that are downloaded one after the other.
     */
    public enum DownloadPart {
        MANIFEST_XML,
        PRE_DOWNLOADED_ASSETS
    }

    /** The href of the content's body (its "contentUrl" link). */
    @DatabaseField(columnName = "contentHref")
    protected String _contentHref;

    /** The href of the content's manifest, when it isn't under the content's href. */
    @DatabaseField(columnName = "manifestHref")
    protected String _manifestHref;

    /** The parsed manifest.json; it is read anew from the downloaded file after a restart. */
    private ManifestJsonDescriptor _manifestJson;

    protected final AtomicBoolean _haveLoadedSharedResources = new AtomicBoolean(false);

    protected final List<DynamicContentSharedResource> _sharedResources = new ArrayList<>();

    protected DynamicContent() {
    }

    protected DynamicContent(DynamicContentDescriptor desc) {
        super(desc);
        _contentHref = desc.getHref("contentUrl");
    }

    @Override
    protected void applyUpdate(EntityDescriptor desc, List<PropertyChange<T>> changes, Object caller) {
        super.applyUpdate(desc, changes, caller);
        _contentHref = change(changes, caller, "contentHref", _contentHref, desc.getHref("contentUrl"));
    }

    public String getContentHref() {
        return _contentHref;
    }

    /**
     * @return whether the manifest and the assets are downloaded
     */
    public boolean isInstalled() {
        return isDownloaded(DownloadPart.values());
    }

    /**
     * @return whether the downloaded manifest was parsed
     */
    public boolean isParsed() {
        return _manifestJson != null;
    }

    /**
     * @return the parsed manifest, or null
     */
    public ManifestJsonDescriptor getManifest() {
        return _manifestJson;
    }

    public ManifestJsonDescriptor getManifestJson() {
        return _manifestJson;
    }

    public void setManifestJson(ModificationKey key, Object caller, ManifestJsonDescriptor manifestJson) {
        checkKey(key);
        List<PropertyChange<T>> changes = new ArrayList<>();
        _writeLock.lock();
        try {
            _manifestJson = change(changes, caller, "manifestJson", _manifestJson, manifestJson);
        } finally {
            _writeLock.unlock();
        }
        dispatchChanges(changes, false);
    }

    /**
     * @return the joins to the shared resources that the content uses, loaded once from the
     *         database
     */
    public List<DynamicContentSharedResource> getSharedResources() {
        synchronized (_haveLoadedSharedResources) {
            if (!_haveLoadedSharedResources.getAndSet(true)) {
                try {
                    synchronized (DynamicContentSharedResource.DATABASE_LOCK) {
                        _sharedResources.addAll(DynamicContentSharedResource.getDao().queryBuilder().where()
                                .eq("dynamicContent", this).query());
                    }
                } catch (SQLException e) {
                    DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to load DynamicContentSharedResource from Database");
                }
            }
        }
        _readLock.lock();
        try {
            return _sharedResources;
        } finally {
            _readLock.unlock();
        }
    }
}
