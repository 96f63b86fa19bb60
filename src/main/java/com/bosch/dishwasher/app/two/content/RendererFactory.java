package com.bosch.dishwasher.app.two.content;

import android.graphics.Rect;

import com.bosch.dishwasher.app.two.articlemodel.Asset;
import com.bosch.dishwasher.app.two.articlemodel.PdfAsset;
import com.bosch.dishwasher.app.two.articlemodel.RasterAsset;
import com.bosch.dishwasher.app.two.image.BitmapFactory;
import com.bosch.dishwasher.app.two.pdf.PdfManager;
import com.bosch.dishwasher.app.two.utils.FileUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.PrioritizedTaskScheduler;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;
import com.google.common.util.concurrent.ListenableFutureTask;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Used to create new {@link AbstractRenderer}s with the proper parameters
 * set.
 */
@Singleton
public class RendererFactory {
    private final BackgroundExecutor _executor;

    /**
     * The factory is a singleton, so all PDF renderers it creates share this one scheduler, and
     * all raster renderers share the other. PDF and raster tasks are queued apart.
     */
    private final PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>> _pdfScheduler;
    private final PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>> _rasterScheduler;

    @Inject
    PdfManager _pdfManager;
    @Inject
    BitmapFactory _bitmapFactory;
    @Inject
    ThreadUtils _threadUtils;
    @Inject
    FileUtils _fileUtils;

    @Inject
    public RendererFactory(BackgroundExecutor executor) {
        // Only the executor is used here. The @Inject fields are set after construction and are
        // still null inside this constructor.
        _executor = executor;

        _pdfScheduler = new PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>>(
                _executor, 1);
        _rasterScheduler = new PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>>(
                _executor, 1);
    }

    /**
     * Creates an {@link AbstractRenderer} configured for the given asset
     *
     * @param asset The asset to create a renderer for
     * @return An AbstractRenderer that will render the provided Asset
     */
    public AbstractRenderer rendererForAsset(Asset asset) {
        AbstractRenderer renderer = null;

        if (asset instanceof PdfAsset) {
            // The generic path always builds a non-scalable PDF renderer with no sub-page region.
            renderer = new PdfAssetRenderer((PdfAsset) asset, _pdfScheduler,
                    _pdfManager, false, null, _threadUtils, _bitmapFactory,
                    _fileUtils);
            renderer.setContentDeclaredSize(asset.size);
        } else if (asset instanceof RasterAsset) {
            renderer = new RasterAssetRenderer((RasterAsset) asset,
                    _rasterScheduler, _bitmapFactory);
        } else {
            // A null asset fails both instanceof checks, so asset.getClass() throws
            // NullPointerException here instead.
            throw new IllegalArgumentException("Invalid asset type: "
                    + asset.getClass().getName());
        }
        return renderer;
    }

    /**
     * Creates an {@link AbstractRenderer} configured for the given PdfAsset
     *
     * @param asset        The asset to create a renderer for
     * @param scalable     Whether the bitmap is scalable.
     * @param subPageRegion sub page region from the PDF used to render.
     * @return An AbstractRenderer that will render the provided PdfAsset
     */
    public AbstractRenderer rendererForPdfAsset(PdfAsset asset,
                                                boolean scalable,
                                                Rect subPageRegion) {
        // Like rendererForAsset, but the caller chooses scalability and the region. The view later
        // copies that region.
        AbstractRenderer renderer = new PdfAssetRenderer(asset, _pdfScheduler,
                _pdfManager, scalable, subPageRegion, _threadUtils,
                _bitmapFactory, _fileUtils);
        renderer.setContentDeclaredSize(asset.size);
        return renderer;
    }

    /**
     * Logs the resource information of the PDF library.
     */
    public void logResourceInformation() {
        // The PDF manager is injected after construction, so this must not run from the
        // constructor.
        _pdfManager.getPdfLibrary().logResourceInformation();
    }
}
