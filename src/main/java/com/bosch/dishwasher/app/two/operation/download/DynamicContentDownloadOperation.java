/*
 * Downloads the assets listed in a content item's manifest.json. startDownloads turns the
 * content's href into a delivery URL and hands it, the manifest and the content's temp and final
 * folders to the inherited resource download. Progress is computed from the pending download
 * tasks. The parent constructor is told this is the asset part, so its doWork marks
 * PRE_DOWNLOADED_ASSETS as downloaded and persists the content once the downloads are done. The
 * success and failure hooks only log.
 */
package com.bosch.dishwasher.app.two.operation.download;

import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.downloadmanager.DpsDownloadManager;
import com.bosch.dishwasher.app.two.downloadmanager.DpsDownloadTask;
import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.model.vo.ManifestJsonDescriptor;
import com.bosch.dishwasher.app.two.operation.FileListDownloadProgress;
import com.bosch.dishwasher.app.two.operation.OperationProgress;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Downloads the assets that a content item's parsed manifest.json lists into the content's folder.
 */
public class DynamicContentDownloadOperation extends AbstractDynamicContentDownloadOperation {

    /**
     * The same object the parent holds privately; it is kept here so this class can read the
     * manifest, href and folders.
     */
    private final DynamicContent _dynamicContent;

    public DynamicContentDownloadOperation(DynamicContent dynamicContent, DownloadTaskProgressListener progressListener,
            DpsDownloadManager downloadManager, ThreadUtils threadUtils, BackgroundExecutor backgroundExecutor,
            SettingsService settingsService) throws IOException {
        super(dynamicContent, progressListener, downloadManager, threadUtils, backgroundExecutor, settingsService, true);
        _dynamicContent = dynamicContent;
    }

    @Override
    protected OperationProgress getOperationProgress(HashMap<File, DpsDownloadTask> pendingDownloads) {
        // Built from the tasks still pending in the map that the parent passes in.
        return FileListDownloadProgress.of(pendingDownloads.values());
    }

    @Override
    protected void startDownloads() throws Exception {
        ManifestJsonDescriptor manifest = _dynamicContent.getManifestJson();
        // Without a parsed manifest, no resource download starts.
        if (manifest != null) {
            startResourceDownloads(_settingsService.createDeliveryUrl(_dynamicContent.getContentHref()), manifest,
                    _dynamicContent.getTempRoot(), _dynamicContent.getRoot());
        }
    }

    @Override
    protected void onOperationSuccess() {
        DpsLog.d(DpsLogCategory.CONTENT_DOWNLOAD, "Successful assets download for %s", _dynamicContentId);
    }

    @Override
    protected void onOperationFailure() {
        DpsLog.w(DpsLogCategory.CONTENT_DOWNLOAD, "Failed assets download for %s", _dynamicContentId);
    }
}
