package com.bosch.dishwasher.app.two.content;

import android.graphics.Rect;

import com.adobe.mupdf.PdfDocument;
import com.bosch.dishwasher.app.two.articlemodel.Dimension;
import com.bosch.dishwasher.app.two.articlemodel.PdfAsset;
import com.bosch.dishwasher.app.two.image.BitmapFactory;
import com.bosch.dishwasher.app.two.image.RefCountedBitmap;
import com.bosch.dishwasher.app.two.image.RefCountedPdfBitmap;
import com.bosch.dishwasher.app.two.pdf.PdfManager;
import com.bosch.dishwasher.app.two.utils.FileUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.PrioritizedTaskScheduler;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;
import com.google.common.util.concurrent.ListenableFutureTask;

import java.io.IOException;
import java.util.concurrent.ExecutionException;

/**
 * Renders a region of a PDF page (its sub-page region, by default the whole page) into a bitmap,
 * at the anchor scaling factor, or at the current one if it is scalable. The region and the
 * scaling factors are in the units of the asset's declared size. The first render also reads the
 * page's links into the asset, in the same units.
 */
public class PdfAssetRenderer extends AbstractRenderer {

    private final PdfAsset _asset;
    private final PdfManager _pdfManager;
    private final boolean _scalable;
    private final Rect _subPageRegion;
    private final BitmapFactory _bitmapFactory;
    private final FileUtils _fileUtils;
    private Dimension _declaredSize;
    private volatile float _anchorScalingFactor = 1;
    private volatile float _scalingFactor = 1;

    public PdfAssetRenderer(PdfAsset asset,
            PrioritizedTaskScheduler<LoadPriority, ListenableFutureTask<?>> scheduler, PdfManager pdfManager,
            boolean scalable, Rect subPageRegion, ThreadUtils threadUtils, BitmapFactory bitmapFactory,
            FileUtils fileUtils) {
        super(scheduler);
        _asset = asset;
        _pdfManager = pdfManager;
        _scalable = scalable;
        _subPageRegion = subPageRegion;
        _bitmapFactory = bitmapFactory;
        _fileUtils = fileUtils;
    }

    @Override
    public boolean isViewportScalable() {
        return _scalable;
    }

    @Override
    public void setScalingFactor(float anchorScalingFactor, float scalingFactor) {
        _anchorScalingFactor = anchorScalingFactor;
        _scalingFactor = scalingFactor;
    }

    @Override
    public void setContentDeclaredSize(Dimension size) {
        _declaredSize = size;
    }

    /**
     * @return the region of the page rendered, in the asset's units
     */
    public Rect getSubPageRegion() {
        return _subPageRegion != null ? _subPageRegion : new Rect(0, 0, _declaredSize.width, _declaredSize.height);
    }

    @Override
    public RefCountedBitmap render() throws InterruptedException, ExecutionException {
        final Rect region = getSubPageRegion();
        final float scale = _scalable ? _scalingFactor : _anchorScalingFactor;
        final RefCountedPdfBitmap bitmap = _bitmapFactory.createPdfBitmap(Math.max(1, Math.round(region.width() * scale)),
                Math.max(1, Math.round(region.height() * scale)));
        try {
            final PdfDocument document = _pdfManager.getDocument(_fileUtils.createFile(_asset.uri.getPath()));
            synchronized (document) {
                // Points of the page to units of the asset.
                final float units = _declaredSize.width / document.getPageSize(_asset.pageIndex)[0];
                if (_asset.hyperLinks == null) {
                    _asset.hyperLinks = document.getPageLinks(_asset.pageIndex, units);
                }
                document.drawPage(_asset.pageIndex, bitmap.getBitmap(), scale * units, region.left / units, region.top / units);
            }
        } catch (IOException | RuntimeException e) {
            bitmap.release();
            throw new ExecutionException("Failed to render page " + _asset.pageIndex + " of " + _asset.uri, e);
        }
        if (Thread.interrupted()) {
            bitmap.release();
            throw new InterruptedException();
        }
        return bitmap;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ", uri:" + _asset.uri + ", page:" + _asset.pageIndex;
    }
}
