/*
 * Builds the ordered list of refresh steps that an OperationList works through for one piece of
 * dynamic content. getItems wraps each step in an OperationListItem: needsToPerformOperation asks
 * the injected ArticleViewUtils whether the step is due, and submitOperation starts the matching
 * refresh on the content or its collection. Content that is not an Article gets only the metadata
 * refresh. An Article gets four steps, in array order: metadata, collection entitlements, product
 * ids, then article entitlements.
 */
package com.bosch.dishwasher.app.two.operation.download;

import com.bosch.dishwasher.app.two.collectionview.controller.ArticleViewUtils;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationList;
import com.bosch.dishwasher.app.two.operation.OperationProgress;

import java.io.FileNotFoundException;

import javax.inject.Inject;

/**
 * Controls the behavior of performing article operations, so they can be passed around/queued as a
 * single entity.
 */

public class DynamicContentUpdateOperationList extends OperationList {

	/**
	 * Set by the injection adapter after construction, not by the constructor; every item's
	 * needsToPerformOperation reads it, so injection must happen before the list is run.
	 */
	@Inject
	ArticleViewUtils _articleViewUtils;

	/**
	 * Only the Article path reads the collection; for other content it is never dereferenced.
	 */
	private final Collection _collection;
	private final DynamicContent _dynamicContent;
	
	public DynamicContentUpdateOperationList(
	        DynamicContent content,
			Collection collection) {
		super();
		_collection = collection;
		_dynamicContent = content;
	}
	
	@Override
    protected OperationList.OperationListItem[] getItems() {
        OperationList.OperationListItem refreshArticleMetadata = new OperationList.OperationListItem() {
            @Override
            public boolean needsToPerformOperation() {
                // Decides from the content alone whether its metadata is stale; the same item is
                // the first step for both Article and non-Article content.
                return _articleViewUtils.needsRefresh(_dynamicContent);
            }

            @Override
            public Operation<OperationProgress> submitOperation() throws Operation.DoubleStartException, FileNotFoundException {
                DpsLog.d(DpsLogCategory.ARTICLE_UPDATE, "Updating article metadata for %s", _dynamicContent.getId());
                return _dynamicContent.refresh();
            }
        };

        // Returning early here keeps every later item Article-only, so the casts to Article below
        // cannot fail.
        if (!(_dynamicContent instanceof Article)) {
            return new OperationList.OperationListItem[]{
                    refreshArticleMetadata  // DynamicContent update
            };
        }

        OperationList.OperationListItem refreshCollectionEntitlements = new OperationList.OperationListItem() {
            @Override
            public boolean needsToPerformOperation() {
                // This item is built only after the Article check above, so the cast cannot throw.
                return _articleViewUtils.needsSynchronousEntitlementRefresh(_collection, (Article) _dynamicContent);
            }

            @Override
            public Operation<OperationProgress> submitOperation() throws Operation.DoubleStartException, FileNotFoundException {
                DpsLog.d(DpsLogCategory.ARTICLE_UPDATE, "Synchronously updating collection entitlements for %s", _collection.getId());
                return _collection.refreshEntitlements();
            }
        };
        OperationList.OperationListItem refreshArticleProductIds = new OperationList.OperationListItem() {
            @Override
            public boolean needsToPerformOperation() {
                // Both the collection and the content must need an entitlement refresh; if either
                // does not, the step is skipped.
                return _articleViewUtils.needsEntitlementRefresh(_collection) &&
                        _articleViewUtils.needsEntitlementRefresh(_dynamicContent);
           }
            @Override
            public Operation<OperationProgress> submitOperation() throws Operation.DoubleStartException, FileNotFoundException {
                DpsLog.d(DpsLogCategory.ARTICLE_UPDATE, "Synchronously updating article product ids for %s", _dynamicContent.getId());
                return ((Article)_dynamicContent).refreshProductIds();
            }
            /** A failed product id refresh does not stop the remaining items. */
            @Override
            public boolean isFailureTerminal() {return false;}
        };
        OperationList.OperationListItem refreshArticleEntitlements = new OperationList.OperationListItem() {
            @Override
            public boolean needsToPerformOperation() {
                // Same condition as the product id step, so the two steps are always both due or
                // both skipped.
                return _articleViewUtils.needsEntitlementRefresh(_collection) &&
                        _articleViewUtils.needsEntitlementRefresh(_dynamicContent);
            }
            @Override
            public Operation<OperationProgress> submitOperation() throws Operation.DoubleStartException, FileNotFoundException {
                DpsLog.d(DpsLogCategory.ARTICLE_UPDATE, "Synchronously updating article entitlements for %s", _dynamicContent.getId());
                return _dynamicContent.refreshEntitlements();
            }
        };

        // The array order sets the run order. Product ids and article entitlements come after the
        // collection entitlement step, because their checks read the collection's entitlement
        // state.
        return new OperationList.OperationListItem[]{
                refreshArticleMetadata,  // Article update
                refreshCollectionEntitlements,
                
                refreshArticleProductIds,
                refreshArticleEntitlements,
        };
    }

    @Override
    public String getThreadDescription() {
        // The content id labels the thread running this list, so log output can be matched to the
        // item.
        return _dynamicContent.getId();
    }
}
