/*
 * Runs two items in order for one dynamic content: an update of the content's metadata, then the
 * download-and-parse bucket. Each item decides from the content's state whether it has to run. An
 * update is forced for shells, and for articles when ArticleViewUtils asks for one. The download
 * is skipped when prefetching content that isn't entitled, or when the content is installed,
 * parsed and all its shared resources are current. The injected ArticleViewUtils and
 * OperationFactory are set after construction and are read only once items are evaluated.
 */
package com.bosch.dishwasher.app.two.operation.download;

import com.bosch.dishwasher.app.two.collectionview.controller.ArticleViewUtils;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.joins.DynamicContentSharedResource;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationFactory;
import com.bosch.dishwasher.app.two.operation.OperationList;
import com.bosch.dishwasher.app.two.operation.OperationProgress;

import java.io.FileNotFoundException;
import java.util.List;

import javax.inject.Inject;

public class DynamicContentUpdateAndDownloadOperationList extends OperationList {

    // region Constants

    private final CollectionElement _collectionElement;

    private final DynamicContent _dynamicContent;

    /**
     * Used to decide the article update and to create the update operation. The bucket gets
     * _collectionElement instead.
     */
    private final Collection _collection;

    /**
     * When true, content that isn't entitled is never downloaded, and the bucket is created in
     * prefetch mode.
     */
    private final boolean _isPrefetch;

    // endregion

    // region Fields

    @Inject ArticleViewUtils _articleViewUtils;
    /**
     * Creates both the update list and the download bucket.
     */
    @Inject OperationFactory _operationFactory;

    // endregion

    // region Constructors

    public DynamicContentUpdateAndDownloadOperationList(
            Collection collection, CollectionElement collectionElement,
            DynamicContent dynamicContent, boolean isPrefetch) {

        _collection = collection;
        _collectionElement = collectionElement;
        _dynamicContent = dynamicContent;
        _isPrefetch = isPrefetch;
    }

    // endregion

    // region Methods

    @Override
    protected OperationListItem[] getItems() {
        OperationListItem update = new OperationListItem() {

            @Override
            public boolean needsToPerformOperation() {
                // A shell always needs an update.
                return _dynamicContent.isShell() ||

                        // An article is updated when ArticleViewUtils says so for this collection.
                        (_dynamicContent instanceof Article &&
                         _articleViewUtils.needsUpdateOperation((Article) _dynamicContent, _collection));
            }

            @Override
            public Operation<OperationProgress> submitOperation() throws Operation.DoubleStartException, FileNotFoundException {

                // Creates the update list for this content and collection.
                Operation operation = _operationFactory.createDynamicContentUpdateOperationList(
                        _dynamicContent, _collection);

                operation.start();

                return operation;
            }
        };

        OperationListItem downloadAndParse = new OperationListItem() {

            @Override
            public boolean needsToPerformOperation() {
                // If we're prefetching content and it's not entitled, it isn't downloaded.
                return !(_isPrefetch && !_dynamicContent.isEntitled()) &&
                        // Otherwise it's needed unless the content and all of its shared resources are ready.
                        !(_dynamicContent.isInstalled() &&
                          _dynamicContent.isParsed() &&
                          areSharedResourcesDownloaded());
            }

            // An empty list of shared resources gives true, so content with no shared resources
            // depends only on its installed and parsed state.
            private boolean areSharedResourcesDownloaded() {
                List<DynamicContentSharedResource> dsrJoins = _dynamicContent.getSharedResources();

                for (DynamicContentSharedResource dsrJoin : dsrJoins) {

                    // Returns false at the first resource that wants an auto-update or whose
                    // current version isn't installed.
                    if (dsrJoin.getSharedResource().shouldTryAutoUpdate() ||
                        !dsrJoin.getSharedResource().getCurrent().isInstalled()) {
                        return false;
                    }
                }

                return true;
            }

            @Override
            public Operation<OperationProgress> submitOperation() throws Operation.DoubleStartException, FileNotFoundException {

                // The bucket downloads both the content and its shared resources, so this one item
                // covers everything that areSharedResourcesDownloaded checks.
                Operation operation = _operationFactory.createDynamicContentDownloadAndParseOperationBucket(
                        _dynamicContent, _collectionElement, _isPrefetch);

                operation.start();

                return operation;
            }
        };

        return new OperationListItem[] {
                update,
                downloadAndParse
        };
    }

    // endregion

}
