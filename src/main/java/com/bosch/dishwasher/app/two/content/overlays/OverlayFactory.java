/*
 * Maps an article overlay model to the view that renders it, and provides helpers that overlay
 * views call back into. `contentForOverlay` tests the overlay's runtime type in a fixed order and
 * builds the matching view, handing it only the injected services that view takes. Hyperlink
 * overlays are converted into a `ButtonOverlay` and sent down the button path. Image overlays can
 * be wrapped in a crossfade view that stacks thumbnail, full-asset and PDF viewport layers.
 * `MultiStateOverlayView` and `StateView` receive this factory itself, and the `@Singleton` scope
 * means the graph shares one instance whose fields are filled by injection.
 */
package com.bosch.dishwasher.app.two.content.overlays;

import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.articlemodel.Asset;
import com.bosch.dishwasher.app.two.articlemodel.AudioOverlay;
import com.bosch.dishwasher.app.two.articlemodel.ButtonOverlay;
import com.bosch.dishwasher.app.two.articlemodel.Dimension;
import com.bosch.dishwasher.app.two.articlemodel.HyperlinkOverlay;
import com.bosch.dishwasher.app.two.articlemodel.ImageOverlay;
import com.bosch.dishwasher.app.two.articlemodel.ImagePanOverlay;
import com.bosch.dishwasher.app.two.articlemodel.ImageSequenceOverlay;
import com.bosch.dishwasher.app.two.articlemodel.MultiStateOverlay;
import com.bosch.dishwasher.app.two.articlemodel.OnEventOverlayBinding;
import com.bosch.dishwasher.app.two.articlemodel.OpenLinkAction;
import com.bosch.dishwasher.app.two.articlemodel.Overlay;
import com.bosch.dishwasher.app.two.articlemodel.PdfAsset;
import com.bosch.dishwasher.app.two.articlemodel.RasterAsset;
import com.bosch.dishwasher.app.two.articlemodel.ScrollableFrameOverlay;
import com.bosch.dishwasher.app.two.articlemodel.VideoOverlay;
import com.bosch.dishwasher.app.two.articlemodel.WebviewOverlay;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.collectionview.controller.ArticleViewUtils;
import com.bosch.dishwasher.app.two.collectionview.model.VideoOverlayViewModel;
import com.bosch.dishwasher.app.two.content.LoadPriority;
import com.bosch.dishwasher.app.two.content.MediaPlaybackManager;
import com.bosch.dishwasher.app.two.content.RendererFactory;
import com.bosch.dishwasher.app.two.content.overlays.web.WebOverlayView;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.image.BitmapFactory;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.BitmapUtils;
import com.bosch.dishwasher.app.two.utils.MediaUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class OverlayFactory {
    /**
     * These fields are package-visible because the injection adapter assigns each one directly. An
     * instance made with `new` and never injected has all of them null.
     */
    @Inject
    RendererFactory _rendererFactory;
    @Inject
    ArticleViewUtils _articleViewUtils;
    @Inject
    BitmapFactory _bitmapFactory;
    @Inject
    ThreadUtils _threadUtils;
    @Inject
    SignalFactory _signalFactory;
    @Inject
    BitmapUtils _bitmapUtils;
    @Inject
    BackgroundExecutor _executor;
    @Inject
    MediaPlaybackManager _mediaManager;
    @Inject
    MediaUtils _mediaUtils;

    /**
     * The `instanceof` checks run in the order written, so a model matching several types gets the
     * first matching view. A null overlay or an unlisted type falls through to null.
     * `displayScale` reaches only the image, scrollable-frame and image-pan views.
     * `overlayDataStore` reaches only the hyperlink, multi-state and button views.
     */
    public IOverlayView contentForOverlay(
        final CollectionContext context,
        final DynamicContentContext contentContext,
        final Overlay overlay,
        final float displayScale,
        final IOverlayDataStore overlayDataStore
    ) {
        if (overlay instanceof ImageOverlay) {
            return contentForImageOverlay(context, contentContext, (ImageOverlay)overlay, displayScale);
        }

        if (overlay instanceof HyperlinkOverlay) {
            return contentForHyperlinkOverlay(context, contentContext, (HyperlinkOverlay)overlay, overlayDataStore);
        }

        if (overlay instanceof MultiStateOverlay) {
            // The factory passes itself in, so the multi-state view can create its nested content
            // through this same factory.
            return new MultiStateOverlayView(context, contentContext, (MultiStateOverlay) overlay, overlayDataStore, this, new MultiStateOverlayView.PlaySlideshowTaskFactory(), _signalFactory, _threadUtils);
        }

        if (overlay instanceof ButtonOverlay) {
            return contentForButtonOverlay(context, contentContext, (ButtonOverlay)overlay, overlayDataStore);
        }

        if (overlay instanceof WebviewOverlay) {
            return new WebOverlayView(context, contentContext, (WebviewOverlay)overlay, _signalFactory, _threadUtils);
        }

        if (overlay instanceof VideoOverlay) {
            // The video view is not built from the raw overlay. Its view model is fetched from the
            // collection context and cast, so any other model type returned there throws
            // `ClassCastException`.
            VideoOverlayViewModel model = (VideoOverlayViewModel)context.getOverlay(context, contentContext, overlay);
            return new VideoOverlayView(context, contentContext, model, _signalFactory);
        }
        if (overlay instanceof ScrollableFrameOverlay) {
            return new ScrollableFrameOverlayView(context, contentContext, (ScrollableFrameOverlay)overlay, displayScale, _signalFactory);
        }

        if(overlay instanceof ImageSequenceOverlay){
            return new ImageSequenceOverlayView(context, contentContext, (ImageSequenceOverlay)overlay, _bitmapUtils);
        }

        if (overlay instanceof ImagePanOverlay) {
            return new ImagePanOverlayView(context, contentContext, (ImagePanOverlay) overlay, displayScale, _signalFactory);
        }
        if (overlay instanceof AudioOverlay) {
            return new AudioOverlayView(context, contentContext, (AudioOverlay)overlay, _executor, _threadUtils, _mediaUtils, _mediaManager, _bitmapFactory, _bitmapUtils, _signalFactory);
        }

        // Callers must handle this null, which means no view exists for the overlay.
        return null;
    }

    /**
     * Builds up to three layers: an optional thumbnail background, the full-asset foreground, and
     * for PDF assets a viewport layer. A missing asset logs a warning and yields no view.
     */
    private IOverlayView contentForImageOverlay(final CollectionContext context, final DynamicContentContext contentContext, final ImageOverlay overlay, final float displayScale) {
        if (overlay.asset == null) {
            DpsLog.w(DpsLogCategory.OVERLAYS, "OverlayFactory.contentForImageOverlay asset is NULL for %s", overlay.id);
            return null;
        }
        ImageOverlayView backgroundView = null;
        final boolean isPdfAsset = overlay.asset instanceof PdfAsset;

        // The last constructor argument of each layer is the negation of this flag. So every layer
        // of a PDF image receives false and every layer of a raster image receives true.
        boolean usePdfThumbnail = isPdfAsset;
        if (overlay.thumbnail != null) {
            // The thumbnail always uses the generic asset renderer, even when the main asset is a
            // PDF, and loads at background priority.
            backgroundView = new ImageOverlayView(context, contentContext, overlay, overlay.thumbnail, _rendererFactory.rendererForAsset(overlay.thumbnail), LoadPriority.ContentType.OVERLAY_BACKGROUND, displayScale, _signalFactory, !usePdfThumbnail);
        }
        // For a PDF the foreground and viewport layers render the same asset with two renderers
        // that differ only in the boolean `false`/`true` passed to `rendererForPdfAsset`.
        IOverlayView foregroundView = new ImageOverlayView(context, contentContext, overlay, overlay.asset, (isPdfAsset ? _rendererFactory.rendererForPdfAsset((PdfAsset) overlay.asset, false, null) : _rendererFactory.rendererForAsset(overlay.asset)),LoadPriority.ContentType.OVERLAY, displayScale, _signalFactory, !usePdfThumbnail);
        ImageOverlayView viewportView = null;
        // For vector rasterization such as pdf
        if (isPdfAsset) {
            viewportView = new ImageOverlayView(context, contentContext, overlay, overlay.asset, _rendererFactory.rendererForPdfAsset((PdfAsset) overlay.asset, true, null), LoadPriority.ContentType.OVERLAY_VIEWPORT, displayScale, _signalFactory, !usePdfThumbnail);
        }

        // Crossfade between the thumbnail background, the full asset and the PDF viewport when any extra layer exists
        if (viewportView != null || backgroundView != null) {
            // Cases: a raster image without a thumbnail stays a plain `ImageOverlayView`. A raster
            // image with a thumbnail gets a crossfade with a null viewport. A PDF always gets a
            // crossfade, because its viewport layer exists.
            foregroundView = new CrossfadeOverlayView(context.getActivity(), LoadPriority.ContentType.OVERLAY, backgroundView, foregroundView, viewportView, _signalFactory, contentContext, overlay, -1);
        }
        if (overlay.contentDescriptionForAutomation != null) {
            // The description goes on the outermost view, which is the crossfade wrapper whenever
            // one was built.
            foregroundView.getView().setContentDescription(overlay.contentDescriptionForAutomation);
        }

        return foregroundView;
    }

    private ButtonOverlayView contentForHyperlinkOverlay(final CollectionContext context, final DynamicContentContext contentContext, final HyperlinkOverlay overlay, final IOverlayDataStore overlayDataStore) {
        // Without bounds there is nowhere to place the button and no size for its state images, so
        // no view is produced.
        if (overlay.bounds == null) {
            return null;
        }

        final ButtonOverlay buttonOverlay = new ButtonOverlay(overlay.id);
        // The synthesized button shares the hyperlink's id and the same bounds object.
        buttonOverlay.bounds = overlay.bounds;

        // Pass in the button's URI as the automation data used when identifying the button in an automation script
        if (overlay.uri != null && overlay.contentDescriptionForAutomation == null) {
            // An explicit description takes priority over the URI. For example, uri `x` with
            // description "Buy" gives "Buy", uri `x` with no description gives "x", and neither
            // gives null.
            buttonOverlay.contentDescriptionForAutomation = overlay.uri.toString();
        } else {
            buttonOverlay.contentDescriptionForAutomation = overlay.contentDescriptionForAutomation;
        }

        final OnEventOverlayBinding binding = new OnEventOverlayBinding(OnEventOverlayBinding.Type.CLICK);
        // A single CLICK binding carries the hyperlink's URI, confirmation flag and open-in-app
        // flag into an `OpenLinkAction`.
        binding.action = new OpenLinkAction(overlay.uri, overlay.requestNavigationConfirmation, overlay.openInApplication);
        buttonOverlay.bindings.add(binding);

        if (overlay.upStateAssetUri != null) {
            // Both state images are sized to the bounds. For example, bounds 200 wide and 50 high
            // give `Dimension(200, 50)`.
            final Asset normalAsset = new RasterAsset(overlay.upStateAssetUri, overlay.upStateAssetSource, new Dimension(overlay.bounds.width(), overlay.bounds.height()));
            buttonOverlay.normalAsset = normalAsset;
        }

        if (overlay.downStateAssetUri != null) {
            final Asset downAsset = new RasterAsset(overlay.downStateAssetUri, overlay.downStateAssetSource, new Dimension(overlay.bounds.width(), overlay.bounds.height()));
            buttonOverlay.downAsset = downAsset;
        }

        return contentForButtonOverlay(context, contentContext, buttonOverlay, overlayDataStore);
    }

    private ButtonOverlayView contentForButtonOverlay(final CollectionContext context, final DynamicContentContext contentContext, final ButtonOverlay overlay, final IOverlayDataStore overlayDataStore) {
        // Converted hyperlinks and real button overlays share this single construction path.
        return new ButtonOverlayView(context, contentContext, overlay, overlayDataStore, _rendererFactory, _signalFactory, _threadUtils, _bitmapUtils);
    }

    StateView createStateView(final CollectionContext context, final DynamicContentContext contentContext, final MultiStateOverlay.State state, final float displayScale, final IOverlayDataStore overlayDataStore) {
        // Passes this factory on, as `contentForOverlay` does for `MultiStateOverlayView`.
        return new StateView(context, contentContext, state, displayScale, overlayDataStore, this, _articleViewUtils, _threadUtils, _signalFactory);
    }

    RemoteViews getViewForAudioNotification() {
        final Context applicationContext = MainApplication.getAppContext();
        // Uses the global application context rather than a caller-supplied one, taking its
        // package name with the audio notification layout.
        return new RemoteViews(applicationContext.getPackageName(), R.layout.view_audio_notification);
    }

    NotificationCompat.Builder getBuilderForAudioNotification(final Context applicationContext) {
        // Each call creates a fresh builder for the given context; nothing is cached between
        // notifications.
        return new NotificationCompat.Builder(applicationContext);

    }
}
