/*
 * Keeps a list of collection download managers that callers add and remove. Both calls synchronize
 * on the instance, so concurrent changes to the list don't interleave.
 */
package com.bosch.dishwasher.app.two.operation.download;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Knows the download managers of the collection screens that are open.
 */
@Singleton
public class ApplicationDownloadManager {

    private final List<CollectionDownloadManager> _fragmentDownloadManagers = new ArrayList<>();

    @Inject
    public ApplicationDownloadManager() {
    }

    public synchronized void addFragmentDownloadManager(CollectionDownloadManager downloadManager) {
        // Duplicates aren't checked: adding a manager twice keeps two entries, and each remove
        // call drops only one of them.
        _fragmentDownloadManagers.add(downloadManager);
    }

    public synchronized void removeFragmentDownloadManager(CollectionDownloadManager downloadManager) {
        _fragmentDownloadManagers.remove(downloadManager);
    }
}
