package com.bosch.dishwasher.app.two.operation.download;

import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.downloadmanager.DpsDownloadManager;
import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.model.Purgeable;
import com.bosch.dishwasher.app.two.operation.FileListDownloadOperation;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

import java.io.IOException;

/**
 * Downloads a part of a content item into its folder: its manifest or its assets. Once the
 * downloads succeeded, the part is marked downloaded and the content persisted.
 */
public abstract class AbstractDynamicContentDownloadOperation extends FileListDownloadOperation {

    private final DynamicContent _content;

    protected final String _dynamicContentId;

    private final boolean _downloadsAssets;

    /**
     * @param downloadsAssets true for the download of the assets (PRE_DOWNLOADED_ASSETS), false for
     *        that of the manifest (MANIFEST_XML)
     */
    protected AbstractDynamicContentDownloadOperation(DynamicContent dynamicContent,
            DownloadTaskProgressListener progressListener, DpsDownloadManager downloadManager, ThreadUtils threadUtils,
            BackgroundExecutor backgroundExecutor, SettingsService settingsService, boolean downloadsAssets)
            throws IOException {
        super(true, dynamicContent.getTempRoot(), dynamicContent.getRoot(), progressListener, downloadManager,
                threadUtils, backgroundExecutor, settingsService);
        _content = dynamicContent;
        _dynamicContentId = dynamicContent.getId();
        _downloadsAssets = downloadsAssets;
    }

    @Override
    protected Purgeable getPurgeable() {
        return _content;
    }

    @Override
    public void doWork() throws Throwable {
        super.doWork();
        _content.setDownloaded(_key, _downloadsAssets ? DynamicContent.DownloadPart.PRE_DOWNLOADED_ASSETS
                : DynamicContent.DownloadPart.MANIFEST_XML);
        _content.persist();
    }

    @Override
    public String getThreadDescription() {
        return _dynamicContentId;
    }
}
