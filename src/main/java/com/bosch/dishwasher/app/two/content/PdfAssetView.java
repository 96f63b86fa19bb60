/*
 * Displays a PDF asset through AssetView and makes its hyperlinks tappable. On the first bitmap
 * posted, the asset's links are clipped to the renderer's sub-page region, shifted into that
 * region's coordinates and copied. Each scaling change then recomputes every copy's scaledRect by
 * multiplying it by the current scaling factor. A confirmed single tap is turned into view
 * coordinates and matched against those scaled rects, and the navigation controller opens each
 * hit. When the outliner preference is on, every posted bitmap gets blue boxes drawn over the
 * scaled link rects before it is passed up.
 */
package com.bosch.dishwasher.app.two.content;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.adobe.mupdf.LinkInfo;
import com.adobe.mupdf.LinkInfoExternal;
import com.adobe.mupdf.LinkInfoInternal;
import com.adobe.mupdf.LinkInfoRemote;
import com.bosch.dishwasher.app.two.articlemodel.PdfAsset;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.gesture.HasOnDoubleTapListener;
import com.bosch.dishwasher.app.two.collectionview.gesture.HasOnGestureListener;
import com.bosch.dishwasher.app.two.collectionview.gesture.OnGestureListener;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.image.RefCountedBitmap;
import com.bosch.dishwasher.app.two.image.RefCountedPdfBitmap;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.PreferencesService;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Specialization of {@link AssetView} for handling pdf specific functionality
 * like: hyperlinks
 */
public class PdfAssetView extends AssetView implements HasOnDoubleTapListener,
        HasOnGestureListener {

    private final PdfAsset _pdfAsset;
    /**
     * The first postBitmap call clears this, so the link list is built once, lazily, rather than
     * in the constructor.
     */
    private boolean _firstPostBitmap = true;
    /**
     * Stays null until the first bitmap arrives. It then holds copies whose rect is in sub-page
     * coordinates and whose scaledRect is in view pixels.
     */
    private ArrayList<LinkInfo> _hyperLinksInSubPageRegion;
    /**
     * A separate RectF built from the renderer's region, in the same page coordinates as the
     * asset's hyperlink rects.
     */
    private final RectF _subPageRegion;
    /**
     * Read once at construction, so changing the preference affects only views created afterwards.
     */
    private final boolean _hyperlinkOutlinerEnabled;

    @Inject
    PreferencesService _preferencesService;

    public PdfAssetView(CollectionContext context, PdfAsset pdfAsset,
                        PdfAssetRenderer renderer, LoadPriority.ContentType contentType,
                        float anchorScalingFactor, float scalingFactorAdjuster,
                        SignalFactory signalFactory) {
        super(context, pdfAsset, renderer, contentType,
                anchorScalingFactor, scalingFactorAdjuster, signalFactory);
        _hyperLinksInSubPageRegion = null;
        _pdfAsset = pdfAsset;
        // Links are clipped against this region and offset by it, so it must share the page
        // coordinate space of PdfAsset.hyperLinks.
        _subPageRegion = new RectF(renderer.getSubPageRegion());
        _hyperlinkOutlinerEnabled = _preferencesService.getBoolean(
                "EnablePdfHyperlinkOutliner", false);
    }

    @Override
    public OnGestureListener getOnGestureListener() {
        // One listener object serves both the gesture and the double-tap interface.
        return _gestureListener;
    }

    @Override
    public GestureDetector.OnDoubleTapListener getOnDoubleTapListener() {
        return _gestureListener;
    }

    @Override
    public void setScalingFactor(float anchorScalingFactor,
                                 float currentScalingFactor, Rect currentBounds,
                                 boolean fromScalingThread) {
        super.setScalingFactor(anchorScalingFactor, currentScalingFactor,
                currentBounds, fromScalingThread);
        // Runs after super so the scaled rects use the factor just set. Before the first bitmap
        // the list is null and this does nothing.
        updateHyperLinks();
    }

    /**
     * Synchronized so the one-time fetch and the outline drawing cannot interleave with another
     * postBitmap call.
     */
    @Override
    protected synchronized void postBitmap(RefCountedBitmap bitmap) {
        if (_firstPostBitmap) {
            _firstPostBitmap = false;
            fetchAndUpdateHyperLinks();
        }
        // Every bitmap posted here is treated as a PDF bitmap, and any other RefCountedBitmap
        // fails this cast.
        RefCountedPdfBitmap pdfBitmap = (RefCountedPdfBitmap) bitmap;
        if (_hyperlinkOutlinerEnabled) {
            // The outlines are drawn before super.postBitmap, so they are already in the bitmap
            // that gets displayed.
            outlinePdfHyperlink(pdfBitmap);
        }
        super.postBitmap(pdfBitmap);
    }

    private final OnGestureListener.SimpleOnGestureListener _gestureListener = new OnGestureListener.SimpleOnGestureListener() {
        // Takes the down event without acting on it.
        @Override
        public boolean onDown(MotionEvent e) {
            // do nothing
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Pdf hyperlink handling
            boolean ret = false;
            // There is nothing to hit-test before the first bitmap builds the list, or when no
            // link touches the sub-page region.
            if (_hyperLinksInSubPageRegion != null
                    && !_hyperLinksInSubPageRegion.isEmpty()) {

                int[] location = new int[2];
                getLocationOnScreen(location);

                PointF tapPoint = new PointF();
                // Subtracting the view's screen position from the raw coordinates gives view-local
                // pixels, the same space as scaledRect. For example, raw (420, 380) with the view
                // at (300, 250) gives (120, 130).
                tapPoint.x = e.getRawX() - location[0];
                tapPoint.y = e.getRawY() - location[1];

                // The loop does not stop at the first hit, so each overlapping link that contains
                // the tap is acted on.
                for (int i = 0; i < _hyperLinksInSubPageRegion.size(); i++) {
                    LinkInfo hyperlink = _hyperLinksInSubPageRegion
                            .get(i);
                    // A link is skipped if it has no scaledRect yet or the tap lies outside it.
                    if (hyperlink.scaledRect == null
                            || !hyperlink.scaledRect.contains(tapPoint.x,
                            tapPoint.y))
                        continue;
                    if (hyperlink instanceof LinkInfoExternal) {
                        DpsLog.v(DpsLogCategory.PDF_HYPER_LINK,
                                "ExternalHyperlink: %s is tapped.",
                                ((LinkInfoExternal) hyperlink).url);
                        Uri externalUri = Uri
                                .parse(((LinkInfoExternal) hyperlink).url);
                        _context.getNavigationController().handleUri(null,
                                externalUri, true);
                        ret = true;
                    } else if (hyperlink instanceof LinkInfoInternal) {
                        DpsLog.v(DpsLogCategory.PDF_HYPER_LINK,
                                "InternalHyperlink: %d is tapped.",
                                ((LinkInfoInternal) hyperlink).pageNumber);
                        String uriString = "navto://relative/current#"
                                + Integer
                                .toString(((LinkInfoInternal) hyperlink).pageNumber);
                        Uri navToUri = Uri.parse(uriString);
                        _context.getNavigationController().handleNavToUri(
                                navToUri);
                        ret = true;
                    } else if (hyperlink instanceof LinkInfoRemote) {
                        // Remote links are only logged and leave ret unchanged.
                        DpsLog.v(DpsLogCategory.PDF_HYPER_LINK,
                                "RemoteHyperlink: %s %d is tapped.",
                                ((LinkInfoRemote) hyperlink).fileSpec,
                                ((LinkInfoRemote) hyperlink).pageNumber);
                    } else {
                        DpsLog.e(DpsLogCategory.PDF_HYPER_LINK,
                                "Unknown Hyperlink is tapped: %s"
                                        + hyperlink.toString());
                    }
                }
            }
            // True only if at least one external or internal link contained the tap.
            return ret;
        }
    };

    private void fetchAndUpdateHyperLinks() {
        // With no asset links the list stays null, so taps and outlines do nothing.
        if (_pdfAsset != null && _pdfAsset.hyperLinks != null) {
            _hyperLinksInSubPageRegion = new ArrayList<LinkInfo>();
            // Keep only the links inside the sub-page region, moved into
            // the region's coordinates.

            LinkInfo[] links = _pdfAsset.hyperLinks;
            for (int i = 0; i < links.length; i++) {
                LinkInfo hyperlink = links[i];
                RectF scaledRectF = new RectF(hyperlink.rect);
                // RectF.intersect both tests for overlap and shrinks scaledRectF to the
                // overlapping part. Links wholly outside the region are dropped.
                boolean hasIntersect = scaledRectF.intersect(_subPageRegion);
                if (!hasIntersect)
                    continue;

                // For example, link (100,200,300,250) in region (50,150,450,550) keeps its overlap
                // unchanged, and the offset gives (50,50,250,100).
                scaledRectF.offset(-_subPageRegion.left, -_subPageRegion.top);
                // A copy is stored, so the asset's own LinkInfo rects stay in page coordinates.
                _hyperLinksInSubPageRegion.add(copyLinkInfoWithNewRect(
                        hyperlink, scaledRectF));
            }
            // Scaling right away lets taps hit links before the next setScalingFactor call.
            updateHyperLinks();
        }
    }

    private void updateHyperLinks() {
        if (_hyperLinksInSubPageRegion != null
                && !_hyperLinksInSubPageRegion.isEmpty()) {

            for (int i = 0; i < _hyperLinksInSubPageRegion.size(); i++) {

                LinkInfo hyperlinkInSubpage = _hyperLinksInSubPageRegion.get(i);

                RectF orginalHyperlinkRect = hyperlinkInSubpage.rect;
                // Continuing the example with a factor of 2, (50,50,250,100) becomes
                // (100,100,500,200) in view pixels.
                RectF scaledRect = new RectF(orginalHyperlinkRect.left
                        * _scalingFactor, orginalHyperlinkRect.top
                        * _scalingFactor, orginalHyperlinkRect.right
                        * _scalingFactor, orginalHyperlinkRect.bottom
                        * _scalingFactor);
                // Each call replaces the previous scaledRect, so only the latest factor counts.
                hyperlinkInSubpage.scaledRect = scaledRect;
            }
        }
    }

    /*
     * Draws an outline around each hyperlink on the rendered pdf page.
     */
    private void outlinePdfHyperlink(RefCountedPdfBitmap refCountedMupdfBitmap) {
        if (_hyperLinksInSubPageRegion != null
                && !_hyperLinksInSubPageRegion.isEmpty()
                && refCountedMupdfBitmap != null) {
            Bitmap bitmap = refCountedMupdfBitmap.getBitmap();
            // The Canvas draws straight into the posted bitmap's pixels.
            Canvas canvas = new Canvas(bitmap);
            for (int i = 0; i < _hyperLinksInSubPageRegion.size(); i++) {
                LinkInfo hyperlink = _hyperLinksInSubPageRegion.get(i);
                if (hyperlink.scaledRect == null)
                    continue;

                Paint paint = new Paint();
                paint.setColor(Color.BLUE);
                // A 2-pixel blue stroke outlines each link without filling it.
                paint.setStrokeWidth(2);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(hyperlink.scaledRect.left,
                        hyperlink.scaledRect.top, hyperlink.scaledRect.right,
                        hyperlink.scaledRect.bottom, paint);
            }
        }
    }

    private LinkInfo copyLinkInfoWithNewRect(LinkInfo hyperlink,
                                             RectF newRectF) {
        // Stays null for any LinkInfo type other than the three handled below.
        LinkInfo hyperlinkInSubpage = null;
        if (hyperlink instanceof LinkInfoExternal) {
            hyperlinkInSubpage = new LinkInfoExternal(newRectF.left,
                    newRectF.top, newRectF.right, newRectF.bottom,
                    ((LinkInfoExternal) hyperlink).url);
        } else if (hyperlink instanceof LinkInfoInternal) {
            hyperlinkInSubpage = new LinkInfoInternal(newRectF.left,
                    newRectF.top, newRectF.right, newRectF.bottom,
                    ((LinkInfoInternal) hyperlink).pageNumber);
        } else if (hyperlink instanceof LinkInfoRemote) {
            // Keeps fileSpec, pageNumber and newWindow, and replaces only the rect.
            hyperlinkInSubpage = new LinkInfoRemote(newRectF.left,
                    newRectF.top, newRectF.right, newRectF.bottom,
                    ((LinkInfoRemote) hyperlink).fileSpec,
                    ((LinkInfoRemote) hyperlink).pageNumber,
                    ((LinkInfoRemote) hyperlink).newWindow);
        } else {
            DpsLog.e(DpsLogCategory.PDF_HYPER_LINK, "Invalid LinkInfo");
        }
        return hyperlinkInSubpage;
    }
}
