package com.bosch.dishwasher.app.two.operation;

import com.bosch.dishwasher.app.two.downloadmanager.DpsDownloadTask;

import java.util.Collection;

/**
 * The progress of file downloads: the bytes received (current) of the bytes known to come (max).
 */
public class FileListDownloadProgress extends OperationProgress {

    /**
     * @return the progress of the tasks together; a task of unknown size counts with what it
     *         received
     */
    public static FileListDownloadProgress of(Collection<DpsDownloadTask> tasks) {
        FileListDownloadProgress progress = new FileListDownloadProgress();
        long current = 0;
        long max = 0;
        for (DpsDownloadTask task : tasks) {
            current += task.getBytesDownloaded();
            max += Math.max(task.getTotalBytes(), task.getBytesDownloaded());
        }
        progress.setCurrentProgress(current);
        progress.setMaxProgress(max);
        return progress;
    }
}
