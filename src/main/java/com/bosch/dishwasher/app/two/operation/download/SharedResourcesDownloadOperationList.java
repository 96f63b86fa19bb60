/*
 * Brings a content item's shared resources up to date in three OperationListItems: download its
 * manifest, parse it, then download the latest versions that aren't installed. The items share
 * state. _isManifestDownloaded is set when the download is submitted and forces a parse. The third
 * item's check fills _sharedResources, which getSharedResources copies for the bucket operation
 * and for outside callers. A prefetch stops after the parse.
 */
package com.bosch.dishwasher.app.two.operation.download;

import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.joins.DynamicContentSharedResource;
import com.bosch.dishwasher.app.two.operation.FileListDownloadOperation;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationFactory;
import com.bosch.dishwasher.app.two.operation.OperationList;
import com.bosch.dishwasher.app.two.operation.OperationProgress;
import com.bosch.dishwasher.app.two.utils.SharedResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings a content item's shared resources up to date: fetches its manifest.json when it isn't
 * there or a shared resource has an update, parses it when needed, then (unless prefetching)
 * downloads the latest versions that aren't installed, side by side.
 */
public class SharedResourcesDownloadOperationList extends OperationList {

    private final DynamicContent<?> _dynamicContent;

    private final CollectionElement _collectionElement;

    private final FileListDownloadOperation.DownloadTaskProgressListener _progressListener;

    private final boolean _isPrefetch;

    private final OperationFactory _operationFactory;

    private final SharedResourceUtils _sharedResourceUtils;

    /** The versions that the list downloads. */
    private final List<SharedResource> _sharedResources = new ArrayList<>();

    /**
     * Volatile so that the parse check sees the flag the download item set. Once set, a new parse
     * is forced even when an older parsed manifest exists.
     */
    private volatile boolean _isManifestDownloaded;

    public SharedResourcesDownloadOperationList(DynamicContent<?> dynamicContent, CollectionElement collectionElement,
            FileListDownloadOperation.DownloadTaskProgressListener progressListener, boolean isPrefetch,
            OperationFactory operationFactory, SharedResourceUtils sharedResourceUtils) {
        _dynamicContent = dynamicContent;
        _collectionElement = collectionElement;
        _progressListener = progressListener;
        _isPrefetch = isPrefetch;
        _operationFactory = operationFactory;
        _sharedResourceUtils = sharedResourceUtils;
    }

    @Override
    protected OperationListItem[] getItems() {
        OperationListItem manifestDownload = new OperationListItem() {
            @Override
            public boolean needsToPerformOperation() {
                // Downloads when the MANIFEST_XML part isn't flagged, or, even if it is, when
                // hasSharedResourceUpdate reports an update for this content.
                return !_dynamicContent.isDownloaded(DynamicContent.DownloadPart.MANIFEST_XML)
                        || _sharedResourceUtils.hasSharedResourceUpdate(_dynamicContent);
            }

            @Override
            public Operation<OperationProgress> submitOperation() throws Exception {
                // Set before the operation is created or started, so the parse is required
                // whenever a download was submitted.
                _isManifestDownloaded = true;
                Operation<OperationProgress> operation = _operationFactory.createManifestXmlDownload(
                        _dynamicContent, _collectionElement.getCollection());
                operation.start();
                return operation;
            }
        };

        OperationListItem manifestParse = new OperationListItem() {
            @Override
            public boolean needsToPerformOperation() {
                // Without a fresh download, the parse still runs when the content has no parsed
                // manifest, for example when MANIFEST_XML is flagged but no parse result was
                // stored.
                return _isManifestDownloaded || _dynamicContent.getManifestJson() == null;
            }

            @Override
            public Operation<OperationProgress> submitOperation() throws Exception {
                Operation<OperationProgress> operation = _operationFactory.createManifestXmlParse(_dynamicContent);
                operation.start();
                return operation;
            }
        };

        OperationListItem sharedResourcesDownload = new OperationListItem() {
            @Override
            public boolean needsToPerformOperation() {
                // A prefetch fetches and parses the manifest but downloads no shared resource.
                if (_isPrefetch) {
                    return false;
                }
                // The check has a side effect: it collects into _sharedResources each latest
                // version that isn't installed. For example, with three joins of which one latest
                // version is installed, two are added and the step runs.
                synchronized (_sharedResources) {
                    // Relies on the parse step having stored a manifest on the content before this
                    // check runs.
                    for (DynamicContentSharedResource join : _dynamicContent.getManifestJson().sharedResourcesMap.values()) {
                        // Looks at the latest version of each reference, not the current one, so a
                        // newer version not yet in use is downloaded too.
                        SharedResource latest = join.getSharedResource().getLatest();
                        if (!latest.isInstalled()) {
                            _sharedResources.add(latest);
                        }
                    }
                    return !_sharedResources.isEmpty();
                }
            }

            @Override
            public Operation<OperationProgress> submitOperation() throws Exception {
                // The bucket gets a copy of the collected versions, so later changes to the field
                // don't reach it.
                Operation<OperationProgress> operation = _operationFactory.createSharedResourcesDownloadOperationBucket(
                        _collectionElement.getCollection(), _dynamicContent, getSharedResources(), _progressListener);
                operation.start();
                return operation;
            }
        };

        return new OperationListItem[] {
                manifestDownload,
                manifestParse,
                sharedResourcesDownload
        };
    }

    /**
     * @return the shared resource versions that the list downloads
     */
    public List<SharedResource> getSharedResources() {
        // Copied under the same lock the check fills it under, so callers never see a half-filled
        // list and can't change the field.
        synchronized (_sharedResources) {
            return new ArrayList<>(_sharedResources);
        }
    }

    @Override
    public String getThreadDescription() {
        return _dynamicContent.getId();
    }
}
