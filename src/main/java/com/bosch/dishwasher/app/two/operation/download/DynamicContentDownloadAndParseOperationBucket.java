/*
 * Splits the work for one dynamic content into two bucket items. The first item downloads and
 * parses the content itself through an operation list from the factory. The second item downloads
 * the shared resources listed in the content's manifest json. The items share _sharedResources, a
 * map from entity id to the resource version this bucket holds as a purge blocker, and every
 * access to it synchronizes on the map. Blockers are added when the second item is checked and
 * after its download finishes, and triggerCompletion releases all of them. The injected fields are
 * set only after construction, so the constructor cannot use them.
 */
package com.bosch.dishwasher.app.two.operation.download;

import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.joins.DynamicContentSharedResource;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.model.vo.ManifestJsonDescriptor;
import com.bosch.dishwasher.app.two.operation.FileListDownloadOperation;
import com.bosch.dishwasher.app.two.operation.FileListDownloadProgress;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationBucket;
import com.bosch.dishwasher.app.two.operation.OperationFactory;
import com.bosch.dishwasher.app.two.operation.OperationList;
import com.bosch.dishwasher.app.two.operation.OperationProgress;
import com.bosch.dishwasher.app.two.operation.exceptions.OperationException;
import com.bosch.dishwasher.app.two.operation.purge.PurgeManager;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.utils.SharedResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * An {@link OperationBucket} for downloading and parsing a {@link DynamicContent} and related {@link
 * SharedResource SharedResources}.
 */
public class DynamicContentDownloadAndParseOperationBucket extends OperationBucket {

    // region Constants

    private final CollectionElement _collectionElement;
    /**
     * The content whose own files and shared resources this bucket fetches. It also supplies the
     * thread description.
     */
    private final DynamicContent _dynamicContent;
    /**
     * Passed to both factory calls. It also stops the second item from running unless the manifest
     * json needs an update.
     */
    private final boolean _isPrefetch;

    // endregion

    // region Fields

    @Inject OperationFactory _operationFactory;
    /**
     * Every registration and release is made with this bucket as the owner, so the blockers it
     * adds can be matched and removed at completion.
     */
    @Inject PurgeManager _purgeManager;
    @Inject SharedResourceUtils _sharedResourceUtils;

    /**
     * Holds the version currently registered as a purge blocker for each shared resource entity
     * id. triggerCompletion unregisters each value.
     */
    private final Map<String, SharedResource> _sharedResources = new HashMap<>();
    /**
     * Filled while the second item is checked. Only whether it is empty is read here, and that
     * decides if the shared resource download runs.
     */
    private final List<SharedResource> _resourcesToDownload = new ArrayList<>();

    // endregion

    // region Constructors

    public DynamicContentDownloadAndParseOperationBucket(
            CollectionElement collectionElement, DynamicContent dynamicContent, boolean isPrefetch) {

        _collectionElement = collectionElement;
        _dynamicContent = dynamicContent;
        _isPrefetch = isPrefetch;
    }

    // endregion

    // region Methods

    @Override
    protected OperationBucketItem[] getItems() {
        OperationBucketItem downloadAndParse = new OperationBucketItem() {

            @Override
            public boolean needsToPerformOperation() {
                // Runs when either step is incomplete. For example, content that is installed but
                // not parsed gives true.
                return !_dynamicContent.isInstalled() || !_dynamicContent.isParsed();
            }

            @Override
            public Operation submitOperation(
                    FileListDownloadOperation.DownloadTaskProgressListener progressListener) throws Exception {

                Operation operation = _operationFactory.createDynamicContentDownloadAndParseOperationList(
                        _dynamicContent, _collectionElement, progressListener, _isPrefetch);

                operation.start();

                return operation;
            }
        };

        OperationBucketItem sharedResourceDownloadAndParse = new OperationBucketItem() {

            @Override
            public boolean needsToPerformOperation() {
                // This branch returns before any purge blocker is registered, so in this case the
                // map fills only from the work-done handler.
                if (_sharedResourceUtils.shouldUpdateManifestJson(_dynamicContent)) {

                    // The manifest.json needs an update, so the shared resources have to be fetched.
                    return true;
                } else if (_isPrefetch) {

                    // While prefetching, the shared resources aren't downloaded.
                    return false;
                } else {
                    // Holds the map's lock for the whole loop, so getSharedResources and
                    // triggerCompletion never see it half filled.
                    synchronized (_sharedResources) {

                        // Register the latest version of each shared resource of _dynamicContent as a purge blocker.
                        for (DynamicContentSharedResource dynamicContentSharedResource : _dynamicContent.getManifestJson().sharedResourcesMap.values()) {

                            UnversionedReference<SharedResource> sharedResourceRef = dynamicContentSharedResource.getSharedResource();
                            // Only the latest version of each reference is blocked and checked for
                            // installation.
                            SharedResource sharedResource = sharedResourceRef.getLatest();

                            // The blocker is registered for every listed resource, installed or
                            // not, so installed versions stay protected from purging while the
                            // bucket runs.
                            _purgeManager.registerPurgeBlocker(sharedResource, DynamicContentDownloadAndParseOperationBucket.this, false);

                            // If the app doesn't already have the resource, we add it to the list for download.
                            if (!sharedResource.isInstalled()) {
                                _resourcesToDownload.add(sharedResource);
                            }

                            // We update the list of references.
                            _sharedResources.put(sharedResource.getEntityId(), sharedResource);
                        }
                    }

                    // We only download what isn't already on device. If there's nothing to download, the operation isn't needed.
                    return !_resourcesToDownload.isEmpty();
                }
            }

            @Override
            public Operation submitOperation(
                    FileListDownloadOperation.DownloadTaskProgressListener progressListener) throws Exception {

                OperationList operation = _operationFactory.createDynamicContentSharedResourcesDownloadOperationList(
                        _dynamicContent, _collectionElement, progressListener, _isPrefetch);

                // The handler is attached before start, so it cannot miss a dispatch that happens
                // as soon as the operation starts.
                operation.getWorkDoneSignal().add(_workDoneHandler);
                operation.start();

                return operation;
            }

            // Runs when the shared resource operation list reports its work done. It refreshes
            // references and moves purge blockers to the versions that were downloaded.
            private final Signal.Handler<Operation<OperationProgress>> _workDoneHandler = new Signal.Handler<Operation<OperationProgress>>() {

                @Override
                public void onDispatch(Operation<OperationProgress> operation) {

                    // Update the references whose latest version is installed.
                    ManifestJsonDescriptor manifestJsonDescriptor = _dynamicContent.getManifestJson();

                    // With no manifest json, the reference refresh is skipped, but the downloaded
                    // resources below are still recorded.
                    if (manifestJsonDescriptor != null) {
                        for (DynamicContentSharedResource dsrJoin : _dynamicContent.getManifestJson().sharedResourcesMap.values()) {
                            SharedResource currentInstalled = dsrJoin.getSharedResource().getLatest();

                            if (currentInstalled != null && currentInstalled.isInstalled()) {
                                // Updates a reference only when its latest version is actually
                                // installed. References whose latest version is missing or not
                                // installed are left unchanged.
                                dsrJoin.getSharedResource().update(false);
                            }
                        }
                    }

                    // The cast relies on the factory returning a
                    // SharedResourcesDownloadOperationList. Any other type would throw a
                    // ClassCastException inside the handler.
                    List<SharedResource> downloadedSharedResources =
                            ((SharedResourcesDownloadOperationList) operation).getSharedResources();

                    synchronized (_sharedResources) {

                        for (SharedResource downloadedVersion : downloadedSharedResources) {

                            // Replace the previous reference with the downloaded one and register the downloaded one
                            // as a purge blocker, while unregistering the replaced one.
                            SharedResource registeredVersion = _sharedResources.put(downloadedVersion.getEntityId(), downloadedVersion);

                            // The new version is registered before the old one is released, so for
                            // each entity id at least one version stays blocked throughout.
                            _purgeManager.registerPurgeBlocker(downloadedVersion, DynamicContentDownloadAndParseOperationBucket.this, false);

                            // put returns null for an id seen for the first time. The same object
                            // returned again must not be unregistered, because that would remove
                            // the blocker just registered.
                            if (registeredVersion != null && registeredVersion != downloadedVersion) {
                                _purgeManager.unregisterPurgeBlocker(registeredVersion, DynamicContentDownloadAndParseOperationBucket.this, false, false);
                            }
                        }
                    }
                }
            };
        };

        // Content first, then shared resources, in that order.
        return new OperationBucketItem[] {
                downloadAndParse,
                sharedResourceDownloadAndParse
        };
    }

    /**
     * Returns null because this bucket provides no starting progress figure.
     */
    @Override
    protected FileListDownloadProgress getInitialDownloadProgress() {
        // Initial progress is not supported for
        // DynamicContentDownloadAndParseOperationBucket.
        return null;
    }

    @Override
    protected void onOperationSuccess() {
        // We don't care.
    }

    @Override
    protected void onOperationFailure() {
        // We don't care.
    }

    /**
     * Returns a copy made under the lock, so callers can iterate it while the handler keeps
     * replacing entries.
     */
    public Map<String, SharedResource> getSharedResources() {
        synchronized (_sharedResources) {
            return new HashMap<>(_sharedResources);
        }
    }

    @Override
    protected void triggerCompletion() throws OperationException {
        // The purge blockers are released once the bucket completes, whether it succeeded or not.
        try {
            // The finally block releases every blocker even when the superclass completion throws.
            super.triggerCompletion();
        } finally {
            // Unregisters the final version held for each entity id. Versions replaced earlier
            // were already released by the work-done handler.
            synchronized (_sharedResources) {
                for (SharedResource sharedResource : _sharedResources.values()) {
                    _purgeManager.unregisterPurgeBlocker(sharedResource, this, false, false);
                }
            }
        }
    }

    @Override
    public String getThreadDescription() {
        // The content id names the thread that runs this bucket.
        return _dynamicContent.getId();
    }

    // endregion

}
