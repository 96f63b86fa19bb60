/*
 * Fetches a shared resource's manifest.json through the FileListDownloadOperation machinery and
 * records that the JSON part arrived. doWork first builds the request headers and resolves the
 * delivery URL, then calls super.doWork. When the dynamic content is protected, the headers carry
 * the entitlement signature, key ID and ticket. startDownloads reads the headers and URL fields,
 * which are null until doWork sets them, and requests the single file into the resource's temp and
 * final roots. On success the resource is flagged and persisted; on failure only a warning is
 * logged.
 */
package com.bosch.dishwasher.app.two.operation.download;

import android.util.Base64;

import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.downloadmanager.DpsDownloadManager;
import com.bosch.dishwasher.app.two.downloadmanager.DpsDownloadTask;
import com.bosch.dishwasher.app.two.entitlement.Entitlement;
import com.bosch.dishwasher.app.two.entitlement.EntitlementService;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.model.Purgeable;
import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.model.enums.AccessState;
import com.bosch.dishwasher.app.two.operation.FileListDownloadOperation;
import com.bosch.dishwasher.app.two.operation.OperationProgress;
import com.bosch.dishwasher.app.two.utils.NameValuePair;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class SharedResourceJsonDownloadOperation extends FileListDownloadOperation
{
    /**
     * Filled by the matching injection adapter, not by the constructor, so it must be injected
     * before doWork runs.
     */
    @Inject
    EntitlementService _entitlementService;

    private final Collection _collection;
    private final DynamicContent _dynamicContent;
    private final SharedResource _sharedResource;

    private final String _sharedResourceId;

    private List<NameValuePair> _headers = null;
    private String _sharedResourceJsonUrl = null;


    public SharedResourceJsonDownloadOperation(
        final Collection collection,
        final DynamicContent dynamicContent,
        final SharedResource sharedResource,
        final DpsDownloadManager downloadManager,
        final ThreadUtils threadUtils,
        final BackgroundExecutor backgroundExecutor,
        final SettingsService settingsService) throws IOException
    {
        super(true, sharedResource.getTempRoot(), sharedResource.getRoot(), null, downloadManager, threadUtils, backgroundExecutor, settingsService);

        // Flags kept by the operation base; this fetch can be neither cancelled nor paused.
        _isCancelable = false;
        _isPausable = false;
        _collection = collection;
        _dynamicContent = dynamicContent;
        _sharedResource = sharedResource;
        // Id cached once for the log messages.
        _sharedResourceId = sharedResource.getId();
    }


    @Override
    protected Purgeable getPurgeable()
    {
        return _sharedResource;
    }


    @Override
    public void doWork() throws Throwable
    {
        //setup headers
        _headers = new ArrayList<>();
        // Headers are added only for PROTECTED content; otherwise the list stays empty and the
        // request goes out without them.
        if (_dynamicContent.getAccessState() == AccessState.PROTECTED)
        {
            // Looks up an entitlement for the collection's product IDs followed by the content's,
            // e.g. [a] and [b, c] give [a, b, c]; duplicates are kept.
            final Entitlement entitlement = _entitlementService.getExistingEntitlement(Lists.newArrayList(Iterables.concat(_collection.getProductIds(), _dynamicContent.getProductIds())));
            // A null result or one that is not an entitlement leaves the headers empty rather than
            // failing the operation.
            if ((entitlement != null && entitlement.isEntitlement()))
            {
                _headers.add(new NameValuePair("x-es-signature", entitlement.getSignature()));
                _headers.add(new NameValuePair("x-es-signing-key-id", entitlement.getSigningKeyId()));
                // The ticket is sent as Base64 of its UTF-8 bytes; NO_WRAP keeps line breaks out
                // of the header value.
                _headers.add(new NameValuePair("x-es-ticket", Base64.encodeToString(entitlement.getAccessTicket().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
            }
        }

        _sharedResourceJsonUrl = _settingsService.createDeliveryUrl(_sharedResource.getManifestJsonHref());

        // Called last so the headers and URL are in place before the base class work begins.
        super.doWork();
    }


    @Override
    protected OperationProgress getOperationProgress(HashMap<File, DpsDownloadTask> pendingDownloads)
    {
        return null;
    }


    @Override
    protected void updateProgress(final OperationProgress progress)
    {
    }


    /**
     * Always true, so the manifest is fetched on every run.
     */
    @Override
    protected boolean shouldDownload(final String href)
    {
        return true;
    }


    @Override
    protected void startDownloads() throws Exception
    {
        DpsLog.d(DpsLogCategory.SHARED_RESOURCE, "Beginning json download for shared resource: %s", _sharedResourceId);

        // The saved name manifest.json is the name SharedResourceJsonParseOperation later opens
        // under the resource root.
        prepareAndStartDownload(_sharedResourceJsonUrl,
            _sharedResource.getTempRoot(),
            _sharedResource.getRoot(),
            "manifest.json",
            null,
            _headers,
            true);
    }

    @Override
    protected void onOperationSuccess()
    {
        // Marks only the JSON part as downloaded, using the operation's key.
        _sharedResource.setDownloaded(_key, SharedResource.DownloadPart.JSON);
        try
        {
            _sharedResource.persist();
        }
        catch (final SQLException e)
        {
            // A database failure is logged and swallowed, so the operation still ends as a success
            // with the flag set in memory only.
            DpsLog.e(DpsLogCategory.SHARED_RESOURCE, e, "Failed to persist json download flag for shared resource: %s", _sharedResourceId);
        }
        DpsLog.d(DpsLogCategory.SHARED_RESOURCE, "Successful json download for shared resource: %s", _sharedResourceId);
    }


    @Override
    protected void onOperationFailure()
    {
        // No download flag is set or persisted on failure.
        DpsLog.w(DpsLogCategory.SHARED_RESOURCE, "Failed json download for shared resource: %s", _sharedResourceId);
    }
}
