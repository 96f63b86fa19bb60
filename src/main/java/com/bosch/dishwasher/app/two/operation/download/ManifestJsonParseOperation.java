/*
 * Reads the manifest.json in a content item's root folder, records each shared resource it lists,
 * and stores the parsed manifest on the content. Under a lock on the content, doWork walks the
 * manifest's shared resource descriptors. For each one it gets or creates the entity and persists
 * it, updates and persists the resource's unversioned reference, and puts the content-to-resource
 * join into the manifest's sharedResourcesMap under the entity id. getOrCreateJoin reuses a join
 * already in the content's list or creates, stores and adds a new one. The manifest is handed to
 * the content only after every resource has been handled.
 */
package com.bosch.dishwasher.app.two.operation.download;

import com.bosch.dishwasher.app.two.articlemodel.parser.ManifestJsonReader;
import com.bosch.dishwasher.app.two.model.DynamicBanner;
import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.model.factory.EntityFactory;
import com.bosch.dishwasher.app.two.model.joins.DynamicBannerSharedResource;
import com.bosch.dishwasher.app.two.model.joins.DynamicContentSharedResource;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.model.vo.ManifestJsonDescriptor;
import com.bosch.dishwasher.app.two.model.vo.SharedResourceDescriptor;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationProgress;
import com.bosch.dishwasher.app.two.utils.factories.StreamFactory;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

/**
 * Parses a content item's downloaded manifest.json and stores it on the content. Each shared
 * resource it names is stored, joined to the content, and becomes the latest version of its
 * reference when it is newer than the one in use.
 */
public class ManifestJsonParseOperation extends Operation<OperationProgress> {

    @Inject
    EntityFactory _entityFactory;

    @Inject
    StreamFactory _streamFactory;

    @Inject
    ManifestJsonReader _manifestJsonReader;

    private final DynamicContent<?> _dynamicContent;

    public ManifestJsonParseOperation(DynamicContent<?> dynamicContent) {
        super(true);
        // The parse can be neither cancelled nor paused, so once started it runs through all of
        // the manifest's resources.
        _isCancelable = false;
        _isPausable = false;
        _dynamicContent = dynamicContent;
    }

    @Override
    protected void doWork() throws Throwable {
        // Locks on the content so that two parses of the same content can't interleave their
        // reference updates and join creation; any other code locking the same object is held off
        // too.
        synchronized (_dynamicContent) {
            ManifestJsonDescriptor manifest = _manifestJsonReader.readManifestJson(
                    _streamFactory.createFileInputStream(new File(_dynamicContent.getRoot(), "manifest.json")),
                    _dynamicContent.getRoot());
            for (SharedResourceDescriptor desc : manifest.sharedResources) {
                // The factory returns the entity for this descriptor, whether it already exists or
                // is new; the cast relies on a shared resource descriptor yielding a
                // SharedResource.
                SharedResource sharedResource = (SharedResource) _entityFactory.getOrCreateEntity(desc);
                sharedResource.persist();
                UnversionedReference<SharedResource> reference =
                        _entityFactory.getOrCreateUnversionedReference(desc.entityId, sharedResource);
                // Compares by identity: when latest is a different object, this version becomes
                // latest, and the auto-update flag is left alone.
                if (reference.getLatest() != sharedResource) {
                    reference.setLatest(sharedResource);
                } else if (reference.getCurrent() == sharedResource) {
                    // The manifest names the version in use: there is nothing to update to.
                    reference.setTryAutoUpdate(false);
                }
                // Persisted on every path, including when neither branch changed the reference.
                reference.persist();
                // Filled for existing joins as well as new ones, so after the loop the map has one
                // entry per shared resource id in the manifest; a repeated id writes the same join
                // again.
                manifest.sharedResourcesMap.put(desc.entityId, getOrCreateJoin(desc.entityId));
            }
            // Set last, so a failure anywhere in the loop leaves the content without a manifest,
            // and a null manifest still tells callers a parse is needed.
            _dynamicContent.setManifestJson(_key, this, manifest);
        }
    }

    @SuppressWarnings("unchecked")
    private DynamicContentSharedResource getOrCreateJoin(String sharedResourceId) throws SQLException {
        List<DynamicContentSharedResource> joins = _dynamicContent.getSharedResources();
        synchronized (joins) {
            for (DynamicContentSharedResource join : joins) {
                UnversionedReference<SharedResource> reference = join.getSharedResource();
                // Joins whose reference is null are passed over and never match.
                if (reference != null && reference.getEntityId().equals(sharedResourceId)) {
                    return join;
                }
            }
            DynamicContentSharedResource join;
            // A banner gets the banner join subtype, stored through that type's DAO; any other
            // content gets a plain join.
            if (_dynamicContent instanceof DynamicBanner) {
                DynamicBannerSharedResource bannerJoin =
                        new DynamicBannerSharedResource((DynamicBanner) _dynamicContent, sharedResourceId);
                // Each join type's DAO writes under that type's own DATABASE_LOCK.
                synchronized (DynamicBannerSharedResource.DATABASE_LOCK) {
                    DynamicBannerSharedResource.getDao().create(bannerJoin);
                }
                join = bannerJoin;
            } else {
                join = new DynamicContentSharedResource(_dynamicContent, sharedResourceId);
                synchronized (DynamicContentSharedResource.DATABASE_LOCK) {
                    ((Dao<DynamicContentSharedResource, Integer>) DynamicContentSharedResource.getDao()).create(join);
                }
            }
            // Added to the in-memory list only after the insert succeeds, so an SQLException from
            // create leaves the list unchanged.
            joins.add(join);
            return join;
        }
    }

    @Override
    public String getThreadDescription() {
        return _dynamicContent.getId();
    }
}
