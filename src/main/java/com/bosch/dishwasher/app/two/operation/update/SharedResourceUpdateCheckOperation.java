/*
 * For a shared resource reference whose auto-update flag is not yet set, decides whether a newer
 * version exists and stores the answer in that flag. No request is sent when the latest version
 * has no last-modified date, where the flag is set at once, or no latest-version link, where
 * nothing changes. Otherwise a 200 or 304 answer to the conditional request sets the flag to true
 * or false and the reference is persisted. Any other status throws before anything is persisted.
 */
package com.bosch.dishwasher.app.two.operation.update;

import com.bosch.dishwasher.app.two.ViewerExceptionCode;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.VersionedEntityMimeTypes;
import com.bosch.dishwasher.app.two.operation.exceptions.DistributionException;
import com.bosch.dishwasher.app.two.utils.HttpUtils;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.sql.SQLException;

import javax.inject.Inject;

/**
 * Shared resources check for updates with a conditional if-modified-since request against the
 * last modified date of the current version. A 304 response means no update is needed, a 200
 * response means an update is available.
 */
public class SharedResourceUpdateCheckOperation extends Operation
{
    @Inject
    HttpUtils _httpUtils;
    @Inject
    SettingsService _settingsService;
    @Inject
    VersionedEntityMimeTypes _versionedMimeTypes;
    /**
     * The reference whose latest version supplies the date, link and mime type, and which holds
     * the auto-update flag this operation sets.
     */
    private final UnversionedReference<SharedResource> _reference;

    public SharedResourceUpdateCheckOperation(UnversionedReference<SharedResource> reference)
    {
        super(true);
        _reference = reference;
    }

    @Override
    public void doWork() throws IOException, DistributionException, SQLException
    {
        // If this method was previously called and determined the shared resource needs to be updated, we will skip this check until that is resolved.
        if(!_reference.shouldTryAutoUpdate())
        {
            // The date, the link and the mime type all come from the reference's latest version,
            // not its current one.
            SharedResource oldVersion = _reference.getLatest();
            String ifModified = oldVersion.getLastModified();
            if(ifModified == null)
            {
                DpsLog.d(DpsLogCategory.SHARED_RESOURCE, "Shared resource is missing a last modified date. Needs update. %s", _reference.getEntityId());
                // Without a date no conditional request can be built, so an update is assumed and
                // saved without contacting the server.
                _reference.setTryAutoUpdate(true);
                _reference.persist();
            }
            else
            {
                String mimeType = _versionedMimeTypes.getMimeType(oldVersion);
                String latestHref = oldVersion.getLatestVersionHref();
                if(latestHref == null)
                {
                    // Nothing is changed or persisted here, so the flag stays unset and a later
                    // run of this operation makes the same check again.
                    DpsLog.v(DpsLogCategory.SHARED_RESOURCE, "Shared resource is a legacy type that is missing a latest link. No update necessary. %s", _reference.getEntityId());
                }
                else
                {
                    // Make call to get newest version of the shared resource.
                    Request request = _httpUtils.createRequestBuilder().url(_settingsService.createDeliveryUrl(latestHref)).build();
                    request = _httpUtils.addMimeType(request, mimeType);
                    // Under HTTP rules the server answers 304 when the resource has not changed
                    // since this date, and 200 with the resource when it has.
                    request = _httpUtils.addIfModifiedSince(request, ifModified);
                    Response response = _httpUtils.getHttpClient().newCall(request).execute();
                    ResponseBody body = response.body();

                    try
                    {
                        int code = response.code();
                        if(code == 200)
                        {
                            DpsLog.v(DpsLogCategory.SHARED_RESOURCE,
                                    "Old version's modified date is %s. Update is available for %s",
                                    ifModified,
                                    oldVersion.getSelfHref());
                            _reference.setTryAutoUpdate(true);
                        }
                        else if(code == 304)
                        {
                            DpsLog.v(DpsLogCategory.SHARED_RESOURCE,
                                    "Most recent version's modified date is %s. Update is not available for %s",
                                    ifModified,
                                    oldVersion.getSelfHref());
                            _reference.setTryAutoUpdate(false);
                        }
                        else
                        {
                            // Any other status, including other 2xx codes, throws before persist,
                            // leaving the stored flag as it was.
                            throw new DistributionException(ViewerExceptionCode.BAD_RESPONSE, "Invalid response", null, request.url(), code);
                        }

                        // Reached only after a 200 or 304, saving the flag just set.
                        _reference.persist();
                    }
                    finally
                    {
                        // The body is closed whatever the status; a close failure is ignored so it
                        // cannot replace a thrown DistributionException.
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
            }
        }
    }
}
