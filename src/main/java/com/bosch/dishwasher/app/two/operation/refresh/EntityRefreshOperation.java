/*
 * Refreshes an entity from the delivery service. doWork sends a request for its self href, made
 * into a delivery URL, with the mime type for the entity's type, and reads the answer into a
 * descriptor. Only then does state change: collection dependencies first, then the entity, then,
 * for a publication, its top-level collection. A bad status or content type throws
 * DistributionException before anything is changed. refreshTopLevelCollection blocks on a nested
 * refresh and fails this operation if that one fails.
 */
package com.bosch.dishwasher.app.two.operation.refresh;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.ViewerExceptionCode;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.Entity;
import com.bosch.dishwasher.app.two.model.Publication;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.vo.CollectionDescriptor;
import com.bosch.dishwasher.app.two.model.vo.EntityDescriptor;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationProgress;
import com.bosch.dishwasher.app.two.operation.OperationState;
import com.bosch.dishwasher.app.two.operation.VersionedEntityMimeTypes;
import com.bosch.dishwasher.app.two.operation.exceptions.DistributionException;
import com.bosch.dishwasher.app.two.operation.helpers.CollectionDependencyHelper;
import com.bosch.dishwasher.app.two.utils.HttpUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import javax.inject.Inject;

/**
 * Fetches an entity's version anew from the delivery service (its self href), applies it to the
 * entity and persists the entity. A collection gets its elements, layout and card templates and
 * the visibility of its restricted elements first (CollectionDependencyHelper); a publication
 * whose top-level collection is a shell refreshes that collection too.
 */
public class EntityRefreshOperation<T extends Entity<T>> extends Operation<OperationProgress> {

    @Inject
    HttpUtils _httpUtils;

    @Inject
    SettingsService _settingsService;

    @Inject
    VersionedEntityMimeTypes _versionedMimeTypes;

    @Inject
    CollectionDependencyHelper _collectionDependencyHelper;

    private final T _entity;

    public EntityRefreshOperation(T entity) {
        super(true);
        _entity = entity;
    }

    @Override
    protected void doWork() throws Throwable {
        // The same mime type is sent with the request and then checked against the answer's
        // content type.
        String mimeType = _versionedMimeTypes.getMimeType(_entity);
        Request request = _httpUtils.addMimeType(_httpUtils.createRequestBuilder()
                .url(_settingsService.createDeliveryUrl(_entity.getSelfHref())).build(), mimeType);
        Response response = _httpUtils.getHttpClient().newCall(request).execute();
        ResponseBody body = response.body();
        EntityDescriptor desc;
        try {
            // A failing status or unexpected content type throws with the status code. For
            // example, a 503 is at least 500, so DistributionException marks it temporary, while a
            // 404 is not.
            if (!response.isSuccessful() || !_httpUtils.isContentTypeValid(response, mimeType)) {
                throw new DistributionException(ViewerExceptionCode.BAD_RESPONSE, "Invalid EDS response", null,
                        request.url(), response.code());
            }
            desc = _entity.jsonToDescriptor(body.byteStream());
        } finally {
            // The body is closed on both paths, after parsing or after the throw.
            body.close();
        }
        if (desc instanceof CollectionDescriptor) {
            CollectionDescriptor collectionDesc = (CollectionDescriptor) desc;
            // The third argument tells whether the descriptor carries a restricted collection map;
            // dependencies are updated before the entity itself takes the new version.
            _collectionDependencyHelper.updateDependencies(collectionDesc, isTopLevelCollection(),
                    collectionDesc.restrictedCollectionMap != null);
        }
        // Persisted right after, so the stored entity matches the version just fetched.
        _entity.updateWith(_key, this, desc, false);
        _entity.persist();
        if (_entity instanceof Publication) {
            refreshTopLevelCollection((Publication) _entity);
        }
    }

    private boolean isTopLevelCollection() {
        if (!(_entity instanceof Collection)) {
            return false;
        }
        // Compares by identity with the top-level content of the app's current publication
        // version.
        CollectionElement topLevelContent = MainApplication.getPublication().getCurrent().getTopLevelContent();
        return topLevelContent != null && topLevelContent.getContentElement() == _entity;
    }

    private static void refreshTopLevelCollection(Publication publication) throws Exception {
        CollectionElement topLevelContent = publication.getTopLevelContent();
        // Only a shell top-level collection is refreshed; a collection that is already filled in
        // is left as it is.
        if (topLevelContent != null && topLevelContent.getContentElement().isShell()) {
            EntityRefreshOperation<?> refresh = topLevelContent.getContentElement().refresh();
            // Blocks until the nested refresh ends; a failure there becomes a failure here, with
            // its throwable as the cause.
            refresh.waitForCompletion();
            if (refresh.getState() != OperationState.COMPLETED) {
                throw new Exception("Failed to refresh the top level collection", refresh.getThrowable());
            }
        }
    }

    @Override
    public String getThreadDescription() {
        return _entity.getId();
    }
}
