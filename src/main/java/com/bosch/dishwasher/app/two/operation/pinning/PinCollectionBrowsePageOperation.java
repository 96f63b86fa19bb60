/*
 * Downloads the images a collection's browse page needs into the collection's root folder, using
 * the FileListDownloadOperation base. These are the layout background and one thumbnail per
 * element not hidden from the browse page. doWork marks the collection as download-initiated, then
 * builds a list of download requests. An image already in Glide's disk cache is copied straight
 * into place instead of being queued. Thumbnail URLs are sized from each card template's distilled
 * template when one exists, and use the default href otherwise. After the list is complete, doWork
 * hands over to the base class; startDownloads reads that list, and on success the collection is
 * marked as having its browse page downloaded.
 */
package com.bosch.dishwasher.app.two.operation.pinning;

import android.util.SparseArray;

import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.downloadmanager.DpsDownloadManager;
import com.bosch.dishwasher.app.two.downloadmanager.DpsDownloadTask;
import com.bosch.dishwasher.app.two.glide.DpsDiskLruCacheWrapper;
import com.bosch.dishwasher.app.two.glide.DpsGlideUrl;
import com.bosch.dishwasher.app.two.glide.DpsOriginalKey;
import com.bosch.dishwasher.app.two.glide.DpsSafeKeyGenerator;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.CardMatrix;
import com.bosch.dishwasher.app.two.model.CardTemplate;
import com.bosch.dishwasher.app.two.model.ContentElement;
import com.bosch.dishwasher.app.two.model.DistilledCardTemplate;
import com.bosch.dishwasher.app.two.model.FilteredCollection;
import com.bosch.dishwasher.app.two.model.Layout;
import com.bosch.dishwasher.app.two.model.Purgeable;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.joins.LayoutCardTemplate;
import com.bosch.dishwasher.app.two.operation.FileListDownloadOperation;
import com.bosch.dishwasher.app.two.operation.OperationProgress;
import com.bosch.dishwasher.app.two.operation.purge.PurgeManager;
import com.bosch.dishwasher.app.two.signal.collection.ISignalingPagedChunk;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;
import com.bumptech.glide.signature.EmptySignature;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class PinCollectionBrowsePageOperation extends FileListDownloadOperation {
    /**
     * Filled by doWork and read by startDownloads, so it must be complete before super.doWork()
     * runs.
     */
    private final ArrayList<DownloadRequest> _downloadRequests = new ArrayList<DownloadRequest>();
    private final FilteredCollection _collection;
    private final String _collectionId;
    private final DeviceUtils _deviceUtils;
    /**
     * Static, so every instance shares one lock for creating folders.
     */
    private static final Object DIRECTORY_LOCK_FINAL = new Object();

    @Inject
    PurgeManager _purgeManager;

    @Inject
    DpsSafeKeyGenerator _safeKeyGenerator;

    public PinCollectionBrowsePageOperation(FilteredCollection collection,
                                            DownloadTaskProgressListener progressListener,
                                            DpsDownloadManager downloadManager,
                                            BackgroundExecutor backgroundExecutor,
                                            ThreadUtils threadUtils,
                                            SettingsService settingsService,
                                            DeviceUtils deviceUtils) throws IOException {
        // The temp and final roots are the collection's own, the same ones every request below
        // uses.
        super(true, collection.getTempRoot(), collection.getRoot(), progressListener, downloadManager,
            threadUtils, backgroundExecutor, settingsService);
        _collection = collection;
        _collectionId = _collection.getId();
        _deviceUtils = deviceUtils;
    }

    /**
     * Returns the Collection as the Purgeable to use for download/purge operations.
     */
    @Override
    protected Purgeable getPurgeable() {
        return _collection;
    }

    @Override
    protected OperationProgress getOperationProgress(HashMap<File, DpsDownloadTask> pendingDownloads) {
        // No meaningful progress at this time
        return null;
    }

    @Override
    protected void startDownloads() throws Exception {
        DpsLog.d(DpsLogCategory.BROWSE_PAGE_DOWNLOAD, "Initializing download for browse page: %s", _collectionId);

        // Starts one download per request that remained after the Glide cache check; an empty list
        // starts nothing.
        for (DownloadRequest request : _downloadRequests) {
            DpsLog.v(DpsLogCategory.PINNING, "PinCollectionBrowsePageOperation: initiate download %s", request.url);

            prepareAndStartDownload(
                request.url, request.tempRoot, request.destRoot, request.fileName, null, null, true);
        }
    }

    @Override
    protected boolean shouldDownload(String href) {
        // Every href is accepted.
        return true;
    }

    @Override
    public void doWork() throws Throwable {
        DpsLog.d(DpsLogCategory.BROWSE_PAGE_DOWNLOAD, "Beginning download for browse page: %s", _collectionId);

        _purgeManager.registerPurgeBlocker(_collection, _collection, true);

        _collection.setDownloaded(_key, FilteredCollection.DownloadPart.DOWNLOAD_INITIATED);
        _collection.persist(); // Remember we've started this download

        Layout layout = _collection.getLayout();
        // The background is fetched only when the layout uses one and the collection has a
        // background href.
        if (layout.useBackgroundImage() && _collection.getBackgroundHref() != null) {
            // if we want to use background image for the layout
            String url = _settingsService.createDeliveryUrl(_collection.getId(), _collection.getBackgroundHref());
            DpsGlideUrl glideUrl = new DpsGlideUrl(_collection, url, null);
            DpsOriginalKey cacheKey = new DpsOriginalKey(glideUrl.getCacheKey(), EmptySignature.obtain());
            // The same safe-key file name is used whether the image is copied from the cache or
            // downloaded.
            String fileName = _safeKeyGenerator.getSafeKey(cacheKey);
            boolean isSet = getImageFromGlide(cacheKey, fileName);
            if (!isSet) {
                // if we didn't find the image in the Glide cache
                DownloadRequest backgroundImageDownloadRequest = new DownloadRequest();
                backgroundImageDownloadRequest.url = url;
                backgroundImageDownloadRequest.tempRoot = _collection.getTempRoot();
                backgroundImageDownloadRequest.destRoot = _collection.getRoot();
                backgroundImageDownloadRequest.fileName = fileName;
                _downloadRequests.add(backgroundImageDownloadRequest);
            }
        }

        // Pre-compute distilled templates for all CardTemplates from the matrix
        SparseArray<DistilledCardTemplate> distilledTemplates = new SparseArray<DistilledCardTemplate>();
        CardMatrix matrix = _collection.getMatrix();
        for (LayoutCardTemplate lct : _collection.getLayout().getCardTemplates()) {
            CardTemplate ct = lct.getCardTemplate();
            // A null entry marks a template with no distilled version. SparseArray.get also
            // returns null for indices never stored, so both cases fall back to the default href
            // below.
            if (!ct.hasDistilled(matrix, _deviceUtils.getUsableScreenDimensions())) {
                distilledTemplates.put(ct.getIndex(), null);
                continue;
            }
            distilledTemplates.put(ct.getIndex(), ct.getDistilled(matrix, _deviceUtils.getUsableScreenDimensions()));
        }

        List<ISignalingPagedChunk> chunks = _collection.getChunks().getChunks();

        for (ISignalingPagedChunk chunk : chunks) {
            List<CollectionElement> collectionElements = chunk.getElementsClone();
            for (CollectionElement ce : collectionElements) {
                checkForInterruption();

                ContentElement contentElement = ce.getContentElement();

                if (contentElement instanceof Article) {
                    Article article = (Article) contentElement;
                    if (article.hideFromBrowsePage()) { // browse page images should not be pulled if the hideFromBrowsePage flag is set to true
                        continue;
                    }
                }
                String url = null;
                DistilledCardTemplate distilledTemplate = distilledTemplates.get(ce.getCardTemplate().getIndex());
                // The distilled image's width and height are passed together with the device's
                // image size percent.
                if (distilledTemplate != null) {
                    // request the image at the size of the distilled template
                    url = _settingsService.createDeliveryUrl(contentElement.getId(), contentElement.getDynamicThumbnailHref()
                        .getHrefForSize(distilledTemplate.image.width,
                            distilledTemplate.image.height, _deviceUtils.getImageSizePercent()));
                } else {
                    // otherwise go with the default image
                    url = _settingsService.createDeliveryUrl(contentElement.getId(), contentElement.getDynamicThumbnailHref().getDefaultHref());
                }
                DpsGlideUrl glideUrl = new DpsGlideUrl(contentElement, url, null);
                DpsOriginalKey cacheKey = new DpsOriginalKey(glideUrl.getCacheKey(), EmptySignature.obtain());
                String fileName = _safeKeyGenerator.getSafeKey(cacheKey);
                boolean isSet = getImageFromGlide(cacheKey, fileName);
                if (!isSet) {
                    // if we didn't find the image in the Glide cache
                    DownloadRequest downloadDetails = new DownloadRequest();
                    downloadDetails.url = url;
                    downloadDetails.tempRoot = _collection.getTempRoot();
                    downloadDetails.destRoot = _collection.getRoot();
                    downloadDetails.fileName = fileName;
                    _downloadRequests.add(downloadDetails);
                }
            }
        }

        // The base class flow runs only after every request has been queued.
        super.doWork();
    }

    @Override
    protected void onOperationSuccess() {
        DpsLog.d(DpsLogCategory.BROWSE_PAGE_DOWNLOAD, "Successful download for browse page: %s", _collectionId);
        // If persisting fails, the error is logged and not rethrown, so the success path still
        // completes.
        _collection.setDownloaded(_key, FilteredCollection.DownloadPart.BROWSE_PAGE);
        // Save the Collection's state
        try {
            _collection.persist();
        } catch (SQLException e) {
            DpsLog.e(DpsLogCategory.PINNING, e, "Failed to persist Collection changes");
        }
    }

    @Override
    protected void onOperationFailure() {
        DpsLog.w(DpsLogCategory.BROWSE_PAGE_DOWNLOAD, "Failed download for browse page: %s", _collectionId);
    }

    @Override
    public boolean cancel() {
        DpsLog.d(DpsLogCategory.BROWSE_PAGE_DOWNLOAD, "Cancelling download for browse page: %s", _collectionId);
        return super.cancel();
    }

    @Override
    public boolean pause() {
        DpsLog.d(DpsLogCategory.BROWSE_PAGE_DOWNLOAD, "Pausing download for browse page: %s", _collectionId);
        return super.pause();
    }

    @Override
    public boolean resume() {
        DpsLog.d(DpsLogCategory.BROWSE_PAGE_DOWNLOAD, "Resuming download for browse page: %s", _collectionId);
        return super.resume();
    }

    @Override
    public String getThreadDescription() {
        return _collectionId;
    }

    /**
     * Try to get image from Glide disk cache and copy it to the target dest root folder
     * so that we don't need to download it again.
     *
     * @param cacheKey
     * @param fileName
     * @return true if the image was found in the disk cache and copied, false otherwise
     */
    private boolean getImageFromGlide(DpsOriginalKey cacheKey, String fileName) {
        boolean isSet = false;
        File cachedFile = null;
        try {
            // If no disk cache is available, cachedFile stays null and the method returns false.
            if (DpsDiskLruCacheWrapper.get() != null) {
                cachedFile = DpsDiskLruCacheWrapper.get().get(cacheKey);
            }
            if (cachedFile != null) { // file exists and needs to be copied to target root folder
                // Copied to the collection root under the safe-key name, the same place a download
                // of this image would write to.
                File destFile = new File(_collection.getRoot(), fileName);
                // mkdirs runs under the shared static lock, which serialises folder creation
                // across all instances.
                synchronized (DIRECTORY_LOCK_FINAL){
                    destFile.getParentFile().mkdirs();
                }
                Files.copy(cachedFile, destFile);
                isSet = true;
                DpsLog.v(DpsLogCategory.PINNING, "PinCollectionBrowsePageOperation: retrieved from Glide %s", cacheKey);
            }
        } catch (Exception e) {
            //do nothing
        }
        // An exception during the lookup or the copy leaves isSet false, so the caller queues the
        // image for download instead.
        return isSet;
    }

    /**
     * Holds what prepareAndStartDownload needs for one image. Both roots are always the
     * collection's.
     */
    private class DownloadRequest {
        public String url;
        public File tempRoot;
        public File destRoot;
        public String fileName;
    }
}
