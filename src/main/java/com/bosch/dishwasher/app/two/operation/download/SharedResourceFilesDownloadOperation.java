/*
 * Downloads the files that a shared resource's parsed manifest.json lists, as a
 * FileListDownloadOperation. It overrides the base hooks: startDownloads passes the manifest and
 * its delivery URL, getOperationProgress combines the pending tasks, and onOperationSuccess and
 * onOperationFailure record the end. Files go to the resource's temp folder with its root as
 * destination. On success the FILES part is flagged and persisted, which is what
 * SharedResourceDownloadOperationList checks to skip this step.
 */
package com.bosch.dishwasher.app.two.operation.download;

import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.downloadmanager.DpsDownloadManager;
import com.bosch.dishwasher.app.two.downloadmanager.DpsDownloadTask;
import com.bosch.dishwasher.app.two.model.Purgeable;
import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.operation.FileListDownloadOperation;
import com.bosch.dishwasher.app.two.operation.FileListDownloadProgress;
import com.bosch.dishwasher.app.two.operation.OperationProgress;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * Downloads the files that a shared resource's parsed manifest.json lists into its folder, then
 * marks its FILES part downloaded.
 */
public class SharedResourceFilesDownloadOperation extends FileListDownloadOperation {

    private final SharedResource _sharedResource;

    public SharedResourceFilesDownloadOperation(SharedResource sharedResource,
            DownloadTaskProgressListener progressListener, DpsDownloadManager downloadManager, ThreadUtils threadUtils,
            BackgroundExecutor backgroundExecutor, SettingsService settingsService) throws IOException {
        // The temp root and root are read once here and handed to the base class.
        super(true, sharedResource.getTempRoot(), sharedResource.getRoot(), progressListener, downloadManager,
                threadUtils, backgroundExecutor, settingsService);
        _sharedResource = sharedResource;
    }

    @Override
    protected Purgeable getPurgeable() {
        return _sharedResource;
    }

    @Override
    protected OperationProgress getOperationProgress(HashMap<File, DpsDownloadTask> pendingDownloads) {
        // One progress value is made from every pending task together; for example, three files
        // still pending give a single progress covering all three.
        return FileListDownloadProgress.of(pendingDownloads.values());
    }

    @Override
    protected void startDownloads() throws Exception {
        // Needs a parsed manifest: getManifestJson() is passed straight through, and
        // SharedResourceDownloadOperationList runs the parse before this step.
        startResourceDownloads(_settingsService.createDeliveryUrl(_sharedResource.getManifestJsonHref()),
                _sharedResource.getManifestJson(), _sharedResource.getTempRoot(), _sharedResource.getRoot());
    }

    @Override
    protected void onOperationSuccess() {
        // The flag is set in memory first; if persisting fails the error is only logged, so the
        // flag holds for this run but may not be in the database.
        _sharedResource.setDownloaded(_key, SharedResource.DownloadPart.FILES);
        try {
            _sharedResource.persist();
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.SHARED_RESOURCE, e, "Failed to persist files download flag for shared resource: %s", _sharedResource.getId());
        }
    }

    @Override
    protected void onOperationFailure() {
        // Only logs; the FILES flag stays unset, so the step is attempted again.
        DpsLog.w(DpsLogCategory.SHARED_RESOURCE, "Failed files download for shared resource: %s", _sharedResource.getId());
    }

    @Override
    public String getThreadDescription() {
        return _sharedResource.getId();
    }
}
