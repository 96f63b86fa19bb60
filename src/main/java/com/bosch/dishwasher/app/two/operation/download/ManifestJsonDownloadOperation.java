/*
 * Downloads one dynamic content item's manifest.json into its root directory through the base
 * download operation. doWork stores the delivery URL and request headers in fields, then calls the
 * base doWork; startDownloads reads those fields, so they must be set first. For protected
 * content, doWork adds entitlement headers when a matching entitlement exists. On failure, the
 * content id is logged and, for Article and DynamicBanner content, also reported through the
 * logging service.
 */
package com.bosch.dishwasher.app.two.operation.download;

import android.util.Base64;

import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.downloadmanager.DpsDownloadManager;
import com.bosch.dishwasher.app.two.downloadmanager.DpsDownloadTask;
import com.bosch.dishwasher.app.two.entitlement.Entitlement;
import com.bosch.dishwasher.app.two.entitlement.EntitlementService;
import com.bosch.dishwasher.app.two.logging.LoggingService;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.DynamicBanner;
import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.model.enums.AccessState;
import com.bosch.dishwasher.app.two.operation.OperationProgress;
import com.bosch.dishwasher.app.two.utils.NameValuePair;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class ManifestJsonDownloadOperation
		extends AbstractDynamicContentDownloadOperation {
	
    /**
     * These three fields are filled by the injection adapter after the constructor runs, so only
     * doWork and the callbacks may use them.
     */
    @Inject
    EntitlementService _entitlementService;
	@Inject
	ChromeCustomization _chromeCustomization;
	@Inject
	LoggingService _loggingService;

	/**
	 * Both stay null until doWork runs and are replaced on each call.
	 */
	private String _manifestJsonUrl = null;
	private List<NameValuePair> _headers = null;
	
	protected final DynamicContent _dynamicContent;
	protected final Collection _collection;
	
	public ManifestJsonDownloadOperation(
			DynamicContent dynamicContent,
			Collection collection,
			DpsDownloadManager dpsDownloadManager,
			ThreadUtils threadUtils,
			SettingsService settingsService
			) throws IOException{
		
		// The collection is not passed to the base class; it is kept only in this class for the
		// product id lookup.
		super(dynamicContent, 
				null, 
				dpsDownloadManager, 
				threadUtils, 
				null, 
				settingsService, 
				false);
		
        _dynamicContent = dynamicContent;
        _collection = collection;
	}

    @Override
    protected OperationProgress getOperationProgress(HashMap<File, DpsDownloadTask> downloadTasks) {
        // No progress object is built for this one-file download, so callers receive null.
        return null;
    }
	
	@Override
	public void doWork() throws 
		Throwable  {
	    
		checkForInterruption();
		
		// A null delivery URL stops the operation with an IllegalStateException before any
		// download starts.
		_manifestJsonUrl = _settingsService.createDeliveryUrl(_dynamicContent.getContentHref());
		if (_manifestJsonUrl == null)
	        throw new IllegalStateException("Missing manifest json url. Was a content refresh operation performed?");

		// A fresh list on each run; content that is not PROTECTED is requested with an empty
		// header list.
		_headers = new ArrayList<>();
		if (_dynamicContent.getAccessState() == AccessState.PROTECTED) {
            // The lookup uses the collection's product ids followed by the content's; for example,
            // [a] and [b, c] give [a, b, c].
            Entitlement entitlement = _entitlementService.getExistingEntitlement(
                    Lists.newArrayList(Iterables.concat(_collection.getProductIds(), _dynamicContent.getProductIds())));
            // With no entitlement, or one whose isEntitlement is false, no headers are added and
            // the request still goes out.
            if (entitlement != null && entitlement.isEntitlement()) {
                _headers.add(new NameValuePair("x-es-signature", entitlement.getSignature()));
                _headers.add(new NameValuePair("x-es-signing-key-id", entitlement.getSigningKeyId()));
                // The ticket is encoded as UTF-8 bytes; NO_WRAP keeps the Base64 text on one line,
                // so it fits in a single header value.
                _headers.add(new NameValuePair("x-es-ticket", Base64.encodeToString(entitlement.getAccessTicket().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
            }
		}

        super.doWork();
	}

	@Override
	protected void startDownloads() throws Exception {
		DpsLog.d(DpsLogCategory.SHARED_RESOURCE, "Beginning manifest json" +
				" download for %s", _dynamicContentId);

		// Fetches into the temp root with the stored URL and headers, naming the file
		// manifest.json, with the final root as the target directory.
		prepareAndStartDownload(_manifestJsonUrl, _dynamicContent.getTempRoot(),
				_dynamicContent.getRoot(), "manifest.json", null, _headers, true);
	}
	
	@Override
	protected void onOperationSuccess() {
		DpsLog.d(DpsLogCategory.SHARED_RESOURCE, "Successful manifest json download for %s", _dynamicContentId);
	}
	
	@Override
	protected void onOperationFailure() {
	    // The same message goes to the local log and to the remote log entry below.
	    String message = "Failed manifest json download for " + _dynamicContentId;
		DpsLog.w(DpsLogCategory.SHARED_RESOURCE, message);

        // The client event is chosen by content type: ArticleDownloadError for articles and
        // DynamicBannerDownloadError for banners.
        if (_dynamicContent instanceof Article) {
            _loggingService.createLogBuilder()
                    .setEntityId(_dynamicContentId)
                    .setClientEvent(LoggingService.ClientEvent.ArticleDownloadError)
                    .setMessage(message)
                    .send();
        } else if (_dynamicContent instanceof DynamicBanner) {
            _loggingService.createLogBuilder()
                    .setEntityId(_dynamicContentId)
                    .setClientEvent(LoggingService.ClientEvent.DynamicBannerDownloadError)
                    .setMessage(message)
                    .send();
        } else {
            // Any other content type gets only a local error log and no remote event.
            DpsLog.e(DpsLogCategory.SHARED_RESOURCE,
                    "Unexpected DynamicContent type: %s for: %s",
                    _dynamicContent.getClass().getSimpleName(),
                    DpsLog.getName(_dynamicContent));
        }
	}
}
