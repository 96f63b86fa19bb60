/*
 * Asks the delivery service for the newest descriptor of the entity held by an unversioned
 * reference and, when that descriptor names a version the client has not stored yet, creates and
 * persists that entity and makes it the reference's latest. doWork drives the check: it calls
 * getLatestVersion for the HTTP round trip, then gives subclasses a chance to prepare related data
 * through processDependencies before the new entity is stored. When no exception is thrown, the
 * reference is then marked as having completed its update and is persisted, whether or not a new
 * version was found.
 */
package com.bosch.dishwasher.app.two.operation.update;

import com.bosch.dishwasher.app.two.ViewerExceptionCode;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.Entity;
import com.bosch.dishwasher.app.two.model.enums.EntityType;
import com.bosch.dishwasher.app.two.model.factory.EntityFactory;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.model.vo.EntityDescriptor;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationProgress;
import com.bosch.dishwasher.app.two.operation.VersionedEntityMimeTypes;
import com.bosch.dishwasher.app.two.operation.exceptions.DistributionException;
import com.bosch.dishwasher.app.two.utils.EntityDeliveryServiceParserException;
import com.bosch.dishwasher.app.two.utils.HttpUtils;
import com.google.common.base.Strings;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import javax.inject.Inject;

public class EntityUpdateCheckOperation<T extends Entity> extends Operation<OperationProgress>
{
    @Inject HttpUtils _httpUtils;
    @Inject SettingsService _settingsService;
    @Inject EntityFactory _entityFactory;
    @Inject VersionedEntityMimeTypes _versionedMimeTypes;

    /**
     * The reference whose current entity supplies the lookup link, the mime type and the JSON
     * parser, and which receives the new version as its latest.
     */
    private UnversionedReference<T> _reference;

    public EntityUpdateCheckOperation(UnversionedReference<T> entity)
    {
        super(true);

        _reference = entity;
        DpsLog.i(DpsLogCategory.CONTENT_UPDATE, "Update Initialized: %s", DpsLog.getName(_reference.getCurrent()));
    }

    @Override
    protected void doWork() throws Throwable
    {
        DpsLog.i(DpsLogCategory.PERFORMANCE, "Update Requested: %s", DpsLog.getName(_reference.getCurrent()));
        DpsLog.i(DpsLogCategory.CONTENT_UPDATE, "Update Requested: %s", DpsLog.getName(_reference.getCurrent()));

        EntityDescriptor desc = getLatestVersion();

        DpsLog.i(DpsLogCategory.PERFORMANCE, "Update Response: %s", DpsLog.getName(_reference.getCurrent()));
        DpsLog.i(DpsLogCategory.CONTENT_UPDATE, "Update Response: %s", DpsLog.getName(_reference.getCurrent()));

        // If on same version or no record on client for that version, we are done
        if( desc != null
            && !_reference.getCurrent().isSame(desc)
            && !_entityFactory.hasEntity(desc)
            && !_reference.getCurrent().isSimilar(desc) )
        {
            // Runs before any entity is created for the new descriptor, so an exception from a
            // subclass hook leaves nothing stored, keeps the old latest and skips the completion
            // flag below.
            processDependencies(desc);

            // Add to local storage and get pointer to entity
            T entity = (T) _entityFactory.getOrCreateEntity(desc);
            // Persisted before setLatest, so by the time the reference is persisted below its
            // latest points at a stored entity.
            entity.persist();
            _reference.setLatest(entity);
        }

        // Set flag so we don't keep looking for updates
        _reference.setUpdateCompleted();
        // Saves the completion flag and, when a new version was found, the new latest link in one
        // write.
        _reference.persist();

        DpsLog.i(DpsLogCategory.PERFORMANCE, "Update Done: %s", DpsLog.getName(_reference.getCurrent()));
        DpsLog.i(DpsLogCategory.CONTENT_UPDATE, "Update Done: %s", DpsLog.getName(_reference.getCurrent()));
    }

    protected EntityDescriptor getLatestVersion() throws IOException, EntityDeliveryServiceParserException, DistributionException
    {
        // The same mime type is sent with the request and later used to validate the response
        // content type.
        String mimeType = _versionedMimeTypes.getMimeType(_reference.getCurrent());

        String latestHref = _reference.getCurrent().getLatestVersionHref();

        // The current entity's own latest-version link is preferred; only when it is null or empty
        // is a link built from the entity type, the entity name and the configured segment name.
        if(Strings.isNullOrEmpty(latestHref))
        {
            latestHref = _httpUtils.createGetEntityHref(EntityType.parse(_reference.getCurrent()),
                                                            _reference.getCurrent().getName(),
                                                                _settingsService.getSegmentName());
        }

        // Make call to get newest version of the entity
        Request request = _httpUtils.addMimeType(_httpUtils.createRequestBuilder().url(_settingsService.createDeliveryUrl(latestHref)).build(), mimeType);
        // The call runs synchronously, so this operation's thread blocks until the server answers.
        Response response = _httpUtils.getHttpClient().newCall(request).execute();
        ResponseBody body = response.body();

        try
        {
            // A non-success status or a content type rejected for the requested mime type fails
            // the check with BAD_RESPONSE, carrying the request URL and status code.
            if(!response.isSuccessful() || !_httpUtils.isContentTypeValid(response, mimeType))
            {
                throw new DistributionException(ViewerExceptionCode.BAD_RESPONSE, "Invalid EDS response", null, request.url(), response.code());
            }

            // Parsing is delegated to the current entity, which decides what descriptor the JSON
            // becomes; the publication subclass casts the result to PublicationDescriptor.
            return _reference.getCurrent().jsonToDescriptor(body.byteStream());
        }
        finally
        {
            // The body is closed on both the return and the throw path; a close failure is ignored
            // so it cannot replace the returned descriptor or the thrown exception.
            if(body!=null)
            {
                try
                {
                    body.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    /**
     * The base version does nothing. Subclasses receive the new descriptor before an entity is
     * created for it, and anything they throw aborts the update.
     */
    protected void processDependencies(EntityDescriptor newDesc) throws Throwable
    {
    }


    @Override
    public String getThreadDescription()
    {
        // Threads running this operation are labelled with the reference's string form.
        return _reference.toString();
    }
}
