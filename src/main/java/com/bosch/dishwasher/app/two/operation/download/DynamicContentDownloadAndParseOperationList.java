/*
 * Builds the ordered items that bring one dynamic content from nothing to parsed: download the
 * manifest XML, parse it, then download and parse the content's assets. Each item checks the
 * content's current state, so steps that are already done are skipped and later items can rely on
 * earlier ones. All operations come from the injected OperationFactory passed to the constructor.
 * The class name and id are captured up front only for the log lines written on cancel, pause and
 * resume.
 */
package com.bosch.dishwasher.app.two.operation.download;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.operation.FileListDownloadOperation;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationFactory;
import com.bosch.dishwasher.app.two.operation.OperationList;
import com.bosch.dishwasher.app.two.operation.OperationProgress;

import java.io.IOException;

/**
 * Created by the factory with its dependencies passed to the constructor, not injected into
 * fields.
 */
public class DynamicContentDownloadAndParseOperationList extends OperationList {

    // region Constants

    private final CollectionElement _collectionElement;

    private final DynamicContent _dynamicContent;
    /**
     * Captured at construction so the log calls don't have to query the content again.
     */
    private final String _dynamicContentId;
    /**
     * Simple class name of the content's runtime type, used only in log messages.
     */
    private final String _dynamicCardClass;

    /**
     * Passed only to the asset download step, so progress is reported for that step alone.
     */
    private final FileListDownloadOperation.DownloadTaskProgressListener _progressListener;

    private final OperationFactory _operationFactory;

    private final boolean _isPrefetch;

    // endregion

    // region Constructors

    public DynamicContentDownloadAndParseOperationList(
            DynamicContent dynamicContent, CollectionElement collectionElement,
            FileListDownloadOperation.DownloadTaskProgressListener progressListener, boolean isPrefetch, OperationFactory operationFactory) {

        _collectionElement = collectionElement;

        _dynamicContent = dynamicContent;
        _dynamicCardClass = dynamicContent.getClass().getSimpleName();
        _dynamicContentId = dynamicContent.getId();

        _progressListener = progressListener;

        _isPrefetch = isPrefetch;

        _operationFactory = operationFactory;
    }

    // endregion

    // region Methods

    @Override
    protected OperationListItem[] getItems() {
        OperationListItem manifestDownload = new OperationListItem() {

            @Override
            public boolean needsToPerformOperation() {
                // Skipped once the manifest XML part is recorded as downloaded.
                return !_dynamicContent.isDownloaded(DynamicContent.DownloadPart.MANIFEST_XML);
            }

            @Override
            public Operation<OperationProgress> submitOperation() throws IOException, Operation.DoubleStartException {
                // The manifest is fetched in the context of the element's collection, so
                // _collectionElement must not be null when this item runs.
                Operation operation = _operationFactory.createManifestXmlDownload(
                        _dynamicContent, _collectionElement.getCollection());

                operation.start();

                return operation;
            }
        };

        OperationListItem manifestParse = new OperationListItem() {

            @Override
            public boolean needsToPerformOperation() {
                // Parse only when no manifest is loaded yet, and never for legacy Folio format articles.
                return _dynamicContent.getManifest() == null &&
                        (!(_dynamicContent instanceof Article) || !((Article) _dynamicContent).isLegacyFolioFormat());
            }

            @Override
            public Operation<OperationProgress> submitOperation() throws Operation.DoubleStartException {
                Operation operation = _operationFactory.createManifestXmlParse(_dynamicContent);

                operation.start();

                return operation;
            }
        };

        OperationListItem articleDownloadAndParse = new OperationListItem() {

            @Override
            public boolean needsToPerformOperation() {
                // While prefetching, the content is neither downloaded nor parsed here.
                return !_isPrefetch &&
                        (!_dynamicContent.isDownloaded(DynamicContent.DownloadPart.PRE_DOWNLOADED_ASSETS) ||
                         !_dynamicContent.isParsed());
            }

            @Override
            public Operation<OperationProgress> submitOperation() throws IOException, Operation.DoubleStartException {
                Operation operation = _operationFactory.createDynamicContentDownloadAndParse(_dynamicContent, _progressListener);

                operation.start();

                return operation;
            }
        };

        return new OperationListItem[] {
                manifestDownload,
                manifestParse,
                articleDownloadAndParse
        };
    }

    @Override
    public boolean cancel() {
        // Logs the content's type and id, then leaves the actual cancel and its return value to
        // OperationList. pause and resume below work the same way.
        DpsLog.v(DpsLogCategory.CONTENT_DOWNLOAD, "Cancelling download and parse OperationList for %s: %s", _dynamicCardClass, _dynamicContentId);
        return super.cancel();
    }

    @Override
    public boolean pause() {
        DpsLog.v(DpsLogCategory.CONTENT_DOWNLOAD, "Pausing download and parse OperationList for %s: %s", _dynamicCardClass, _dynamicContentId);
        return super.pause();
    }

    @Override
    public boolean resume() {
        DpsLog.v(DpsLogCategory.CONTENT_DOWNLOAD, "Resuming download and parse OperationList for %s: %s", _dynamicCardClass, _dynamicContentId);
        return super.resume();
    }

    @Override
    public String getThreadDescription() {
        return _dynamicContent.getId();
    }

    // endregion

}
