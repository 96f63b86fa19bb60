/*
 * Installs one shared resource through four OperationListItems, returned in this order: refresh a
 * shell, download its manifest.json, parse it, download the files it lists. Each item's
 * needsToPerformOperation reads state on the shared resource, so a resource whose parts are all
 * done submits no operation. The collection and content go only to the JSON download, and the
 * progress listener only to the files download. Each submitOperation returns the operation it
 * made; the factory-made ones are started before they are returned.
 */
package com.bosch.dishwasher.app.two.operation.download;

import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.operation.FileListDownloadOperation;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationFactory;
import com.bosch.dishwasher.app.two.operation.OperationList;
import com.bosch.dishwasher.app.two.operation.OperationProgress;

/**
 * Installs one shared resource: fetches its document when only a link to it is known, downloads its
 * manifest.json, parses it, then downloads the files it lists. Each step is skipped when it is
 * done.
 */
public class SharedResourceDownloadOperationList extends OperationList {

    private final Collection _collection;

    private final DynamicContent _dynamicContent;

    private final SharedResource _sharedResource;

    private final FileListDownloadOperation.DownloadTaskProgressListener _progressListener;

    private final OperationFactory _operationFactory;

    public SharedResourceDownloadOperationList(Collection collection, DynamicContent dynamicContent,
            SharedResource sharedResource, FileListDownloadOperation.DownloadTaskProgressListener progressListener,
            OperationFactory operationFactory) {
        _collection = collection;
        _dynamicContent = dynamicContent;
        _sharedResource = sharedResource;
        _progressListener = progressListener;
        _operationFactory = operationFactory;
    }

    @Override
    protected OperationListItem[] getItems() {
        OperationListItem refresh = new OperationListItem() {
            @Override
            public boolean needsToPerformOperation() {
                // A shell is a resource known only by a link; until refreshed it has no data for
                // the later steps.
                return _sharedResource.isShell();
            }

            @Override
            public Operation<OperationProgress> submitOperation() throws Exception {
                // No start() here, unlike the other items: the operation refresh() returns is
                // handed back as it comes.
                return _sharedResource.refresh();
            }
        };

        OperationListItem jsonDownload = new OperationListItem() {
            @Override
            public boolean needsToPerformOperation() {
                // Checks the JSON part flag rather than the parsed manifest, so a downloaded but
                // unparsed manifest isn't fetched again.
                return !_sharedResource.isDownloaded(SharedResource.DownloadPart.JSON);
            }

            @Override
            public Operation<OperationProgress> submitOperation() throws Exception {
                Operation<OperationProgress> operation = _operationFactory.createSharedResourceJsonDownload(
                        _collection, _dynamicContent, _sharedResource);
                operation.start();
                return operation;
            }
        };

        OperationListItem jsonParse = new OperationListItem() {
            @Override
            public boolean needsToPerformOperation() {
                // A null parsed manifest is the only trigger for the parse; a stored manifest is
                // never parsed again by this list.
                return _sharedResource.getManifestJson() == null;
            }

            @Override
            public Operation<OperationProgress> submitOperation() throws Exception {
                Operation<OperationProgress> operation = _operationFactory.createSharedResourceJsonParse(_sharedResource);
                operation.start();
                return operation;
            }
        };

        OperationListItem filesDownload = new OperationListItem() {
            @Override
            public boolean needsToPerformOperation() {
                // The FILES flag is set by SharedResourceFilesDownloadOperation only on success,
                // so a failed files download runs again the next time the list runs.
                return !_sharedResource.isDownloaded(SharedResource.DownloadPart.FILES);
            }

            @Override
            public Operation<OperationProgress> submitOperation() throws Exception {
                Operation<OperationProgress> operation = _operationFactory.createSharedResourceFilesDownload(
                        _sharedResource, _progressListener);
                operation.start();
                return operation;
            }
        };

        // The files download reads the parsed manifest and its href, so it comes after the parse,
        // which in turn comes after the JSON download.
        return new OperationListItem[] {
                refresh,
                jsonDownload,
                jsonParse,
                filesDownload
        };
    }

    @Override
    public String getThreadDescription() {
        return _sharedResource.getId();
    }
}
