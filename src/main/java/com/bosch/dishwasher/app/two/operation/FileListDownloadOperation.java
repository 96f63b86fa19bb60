package com.bosch.dishwasher.app.two.operation;

import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.downloadmanager.DpsDownloadManager;
import com.bosch.dishwasher.app.two.downloadmanager.DpsDownloadTask;
import com.bosch.dishwasher.app.two.model.Purgeable;
import com.bosch.dishwasher.app.two.model.vo.ManifestJsonDescriptor;
import com.bosch.dishwasher.app.two.operation.purge.PurgeManager;
import com.bosch.dishwasher.app.two.utils.NameValuePair;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

/**
 * Downloads a list of files through the {@link DpsDownloadManager}: startDownloads starts one
 * download per file (prepareAndStartDownload), then the operation waits for all of them, pausable
 * and cancelable between checks, and ends with onOperationSuccess or onOperationFailure. Its
 * purgeable is kept from being purged meanwhile.
 */
public abstract class FileListDownloadOperation extends Operation<OperationProgress> {

    /**
     * Hears of the progress of download tasks.
     */
    public interface DownloadTaskProgressListener {

        /**
         * Called as the task receives data and when it ends, on its thread.
         */
        void onProgress(DpsDownloadTask task);
    }

    private static final long CHECK_INTERVAL_MILLIS = 100;

    protected final SettingsService _settingsService;

    private final DpsDownloadManager _downloadManager;

    private final DownloadTaskProgressListener _progressListener;

    /** The started downloads by their destination; guarded by itself. */
    private final HashMap<File, DpsDownloadTask> _pendingDownloads = new HashMap<>();

    private final DownloadTaskProgressListener _taskListener = new DownloadTaskProgressListener() {
        @Override
        public void onProgress(DpsDownloadTask task) {
            OperationProgress progress;
            synchronized (_pendingDownloads) {
                progress = getOperationProgress(_pendingDownloads);
            }
            if (progress != null) {
                updateProgress(progress);
            }
            if (_progressListener != null) {
                _progressListener.onProgress(task);
            }
        }
    };

    @Inject
    PurgeManager _purgeManager;

    /**
     * @param tempRoot the folder that files download to; made here
     * @param destRoot the folder that finished files move to; made here
     * @param progressListener also told of the downloads' progress, or null
     * @param threadUtils, backgroundExecutor not used: the operation runs on the executor it is
     *        started on, and the downloads on the download manager's
     * @throws IOException if a folder can't be made
     */
    protected FileListDownloadOperation(boolean isStateChanging, File tempRoot, File destRoot,
            DownloadTaskProgressListener progressListener, DpsDownloadManager downloadManager, ThreadUtils threadUtils,
            BackgroundExecutor backgroundExecutor, SettingsService settingsService) throws IOException {
        super(isStateChanging);
        for (File folder : new File[] {tempRoot, destRoot}) {
            // Checked after mkdirs: a download running beside this one may make the same folder.
            if (!folder.mkdirs() && !folder.isDirectory()) {
                throw new IOException("Unable to make the folder " + folder);
            }
        }
        _progressListener = progressListener;
        _downloadManager = downloadManager;
        _settingsService = settingsService;
    }

    /**
     * @return what the downloaded files belong to
     */
    protected abstract Purgeable getPurgeable();

    /**
     * @return the operation's progress from its downloads, or null to report none
     */
    protected abstract OperationProgress getOperationProgress(HashMap<File, DpsDownloadTask> pendingDownloads);

    /**
     * Starts the downloads, through prepareAndStartDownload.
     */
    protected abstract void startDownloads() throws Exception;

    protected abstract void onOperationSuccess();

    protected abstract void onOperationFailure();

    /**
     * @return whether the file at the href is to be downloaded; true unless overridden
     */
    protected boolean shouldDownload(String href) {
        return true;
    }

    /**
     * Starts the download of a file to destRoot/fileName, through tempRoot/fileName.
     *
     * @param mimeType the type to ask for (Accept), or null
     * @param headers more request headers, or null
     * @param overwrite false to keep a file that is there already
     * @return the download, or null when the file isn't downloaded
     */
    protected DpsDownloadTask prepareAndStartDownload(String url, File tempRoot, File destRoot, String fileName,
            String mimeType, List<NameValuePair> headers, boolean overwrite) {
        File destination = new File(destRoot, fileName);
        if (!shouldDownload(url) || (!overwrite && destination.exists())) {
            return null;
        }
        DpsDownloadTask task = _downloadManager.download(url, mimeType, headers, new File(tempRoot, fileName),
                destination, _taskListener);
        synchronized (_pendingDownloads) {
            _pendingDownloads.put(destination, task);
        }
        return task;
    }

    /**
     * Starts the downloads of the files that a manifest.json lists, relative to its url, into the
     * folders; a file that is there already is kept.
     */
    protected void startResourceDownloads(String manifestUrl, ManifestJsonDescriptor manifest, File tempRoot,
            File destRoot) throws IOException {
        for (String resource : manifest.resources) {
            prepareAndStartDownload(_settingsService.createDeliveryUrl(manifestUrl, resource), tempRoot, destRoot,
                    resource, null, null, false);
        }
    }

    @Override
    protected void doWork() throws Throwable {
        Purgeable purgeable = getPurgeable();
        _purgeManager.registerPurgeBlocker(purgeable, this, false);
        try {
            startDownloads();
            List<DpsDownloadTask> tasks;
            synchronized (_pendingDownloads) {
                tasks = new ArrayList<>(_pendingDownloads.values());
            }
            for (DpsDownloadTask task : tasks) {
                while (!task.waitForCompletion(CHECK_INTERVAL_MILLIS)) {
                    checkForInterruption();
                }
                if (task.getError() != null) {
                    throw task.getError();
                }
            }
            checkForInterruption();
            onOperationSuccess();
        } catch (Throwable t) {
            if (!isCancelRequested()) {
                onOperationFailure();
            }
            throw t;
        } finally {
            _purgeManager.unregisterPurgeBlocker(purgeable, this, false, false);
        }
    }
}
