/*
 * Builds the controllers, contexts and managers that make up the collection view, so callers need
 * to supply only per-screen objects and this single shared instance supplies the injected
 * services. createEntityViewController picks an article or browse controller from the element's
 * content type. createArticleContentViewController picks an HTML, fixed-layout or PDF fit-width
 * controller from the dynamic content. createCollectionContext hands the factory itself to the new
 * CollectionContext, which gives holders of the context a way back here for further controllers.
 * No method keeps what it creates; the injected fields, set once after construction, are the only
 * state.
 */
package com.bosch.dishwasher.app.two.collectionview.controller;

import com.bosch.dishwasher.app.two.analytics.ArticleEvents;
import com.bosch.dishwasher.app.two.analytics.BannerEvents;
import com.bosch.dishwasher.app.two.analytics.CollectionEvents;
import com.bosch.dishwasher.app.two.analytics.SearchEvents;
import com.bosch.dishwasher.app.two.analytics.metrics.ReferralMetrics;
import com.bosch.dishwasher.app.two.auth.AuthenticationModel;
import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.collectionview.CollectionActivity;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.CollectionFragment;
import com.bosch.dishwasher.app.two.collectionview.DynamicContentContext;
import com.bosch.dishwasher.app.two.collectionview.paywall.MeteringDwellManager;
import com.bosch.dishwasher.app.two.collectionview.pinning.PinManager;
import com.bosch.dishwasher.app.two.collectionview.view.CollectionView;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.content.overlays.binding.OverlayBindingActionService;
import com.bosch.dishwasher.app.two.entitlement.EntitlementService;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.ContentElement;
import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.model.Publication;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.operation.download.ApplicationDownloadManager;
import com.bosch.dishwasher.app.two.operation.download.CollectionDownloadManager;
import com.bosch.dishwasher.app.two.operation.purge.PurgeManager;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.FontUtils;
import com.bosch.dishwasher.app.two.utils.NetworkUtils;
import com.bosch.dishwasher.app.two.utils.PreferencesService;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;
import com.bosch.dishwasher.app.two.utils.factories.ViewFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Responsible for creating/providing the various view controllers used in the application.
 *
 */
@Singleton
public class ViewControllerFactory {
    /**
     * These fields are package-visible and not final so that ViewControllerFactory$$InjectAdapter
     * can assign them directly after the no-argument constructor has run. They are null until
     * then, so no create method can work on an instance that has not been injected.
     */
    @Inject SignalFactory _signalFactory;
    @Inject ArticleViewUtils _articleViewUtils;
    @Inject SettingsService _settingsService;
    @Inject ThreadUtils _threadUtils;
    @Inject BackgroundExecutor _executor;
    @Inject DeviceUtils _deviceUtils;
    @Inject ViewFactory _viewFactory;
    @Inject NetworkUtils _networkUtils;
    @Inject CollectionEvents _collectionEvents;
    @Inject ArticleEvents _articleEvents;
    @Inject BannerEvents _bannerEvents;
    @Inject ReferralMetrics _referralMetrics;
    @Inject EntitlementService _entitlementService;
    @Inject AuthenticationModel _authenticationModel;
    @Inject PreferencesService _preferencesService;
    @Inject PurgeManager _purgeManager;
    @Inject SearchEvents _searchEvents;
    @Inject PinManager _pinManager;
    @Inject FontUtils _fontUtils;
    @Inject ChromeCustomization _chromeCustomization;

    @Inject
    public ViewControllerFactory() {
    }

    /**
     * Convenience method to create a view controller from a collection element and a
     * collection context. This method handles the creation of the view controller
     * based off the type of element it is.
     *
     * @param viewableElementIndex The element index (within the collection) that we are currently showing
     * @param distanceFromFocusElement Distance of the managed element from the focused element
     * @param collectionElement    The collection element we are creating the view controller for
     * @param visibleToUser either {@code true} if this window is visible to the user; {@code false} if not
     * @param parent Context that is shared between all the view controllers
     * @return A view controller
     */
    public AbstractEntityViewController createEntityViewController(CollectionContext parent, CollectionElement collectionElement,
                                                                   int distanceFromFocusElement, int viewableElementIndex, boolean visibleToUser, boolean preventNewDownloads) {
        AbstractEntityViewController viewController;
        // The controller type is chosen from the content element, not from the CollectionElement
        // itself. An Article becomes an ArticleViewController, a Collection becomes a
        // BrowseViewController, and any other type throws. If getContentElement returns null, both
        // instanceof tests are false, and the else branch then throws NullPointerException from
        // contentElement.getClass() rather than the IllegalArgumentException.
        ContentElement<?> contentElement = collectionElement.getContentElement();
        if(contentElement instanceof Article) {
            // Only the article branch receives visibleToUser. The browse controller gets no
            // visibility flag, and each branch takes its own subset of the injected services.
            viewController = new ArticleViewController(parent, collectionElement, (Article) contentElement, distanceFromFocusElement,
                    viewableElementIndex, visibleToUser, preventNewDownloads, _viewFactory, _executor, _threadUtils, _deviceUtils, _signalFactory, _articleViewUtils);
        } else if(contentElement instanceof Collection) {
            viewController = new BrowseViewController(parent, collectionElement, distanceFromFocusElement, viewableElementIndex, preventNewDownloads,
                    _threadUtils, _executor, _settingsService, _deviceUtils, _viewFactory,
                    _networkUtils, _collectionEvents, _articleEvents, _bannerEvents, _signalFactory, _purgeManager, _authenticationModel, _searchEvents, _pinManager, _chromeCustomization);
        } else {
            // Any other ContentElement subtype reaches this throw, so a new subtype shown in a
            // collection requires its own branch above; the message carries only the simple class
            // name.
            throw new IllegalArgumentException("Unhandled collection element type: " + contentElement.getClass().getSimpleName());
        }
        return viewController;
    }

    /**
     *  Convenience method to create an Article Content View Controller for a given dynamic content element.
     *  <br/>
     *  The view controller can either be an {@link HtmlArticleContentViewController}, a
     *  {@link FixedLayoutArticleContentViewController} or a
     *  {@link PdfFitWidthArticleContentViewController} depending on the given DynamicContent asset.
     *
     * @param collectionContext The collection context
     * @param articleContentContext The article content context
     * @param distanceFromFocusElement Distance of the content from the focused element
     * @param visibleToUser either {@code true} if this window is visible to the user; {@code false} if not
     * @return The controller
     */
    public AbstractArticleContentViewController createArticleContentViewController(CollectionContext collectionContext,
                                                                                   DynamicContentContext articleContentContext, int distanceFromFocusElement, boolean visibleToUser) {
        AbstractArticleContentViewController controller;

        // The choice depends only on the DynamicContent held by articleContentContext;
        // collectionContext and distanceFromFocusElement pass through unchanged.
        DynamicContent dynamicContentElement = articleContentContext.getDynamicContent();

        // Order matters here. The HTML test runs first, so content that ArticleViewUtils reports
        // as HTML gets an HtmlArticleContentViewController even if it is a fit-to-screen Article.
        // Only a non-HTML Article with isFitToScreen true reaches the fixed-layout branch. A
        // non-HTML Article with isFitToScreen false, or non-HTML content that is not an Article at
        // all, falls through to PdfFitWidthArticleContentViewController.
        if(_articleViewUtils.isHtmlArticle(dynamicContentElement)) {
            controller = new HtmlArticleContentViewController(collectionContext, articleContentContext,
                    distanceFromFocusElement, _signalFactory, _collectionEvents, _articleEvents);
        } else if((dynamicContentElement instanceof Article) && ((Article) dynamicContentElement).isFitToScreen()) {
            // visibleToUser is used only by the fixed-layout controller; the other two branches
            // ignore it.
            controller = new FixedLayoutArticleContentViewController(collectionContext, articleContentContext,
                    distanceFromFocusElement, visibleToUser, _signalFactory, _collectionEvents, _articleEvents);
        } else {
            controller = new PdfFitWidthArticleContentViewController(collectionContext, articleContentContext,
                    distanceFromFocusElement, _signalFactory, _collectionEvents, _articleEvents);
        }
        return controller;
    }

    public CollectionViewController createCollectionViewController(CollectionActivity activity,
                                                                   HudViewController hudViewController,
                                                                   CollectionFragment collectionFragment,
                                                                   CollectionView view,
                                                                   LoadAt loadAt) {
        // Unlike the other create methods, this one passes none of the injected services, so the
        // controller is built only from what the caller supplies.
        return new CollectionViewController(activity, hudViewController,
                collectionFragment, view, loadAt);
    }

    public HudViewController createHudViewController(CollectionActivity collectionActivity) {
        // The caller supplies only the activity, and every other argument comes from the injected
        // fields, so changing the HUD controller's dependencies means changing this call and the
        // field list.
        return new HudViewController(collectionActivity, _threadUtils, _referralMetrics, _executor, _networkUtils,
                _entitlementService, _authenticationModel, _viewFactory, _preferencesService, _deviceUtils, _searchEvents, _fontUtils, _chromeCustomization);
    }

    public CollectionContext createCollectionContext(CollectionActivity activity,
                                                     HudViewController hudViewController, CollectionElement rootCollection,
                                                     UnversionedReference<Publication> publicationReference,
                                                     CollectionElement currentlySelectedCollectionElement,
                                                     CollectionFragment collectionFragment,
                                                     ApplicationDownloadManager applicationDownloadManager,
                                                     boolean isDirectOpenTo) {
        // The factory passes itself as an argument, which gives the context a route back to
        // createEntityViewController and the other create methods; the caller supplies everything
        // else.
        return new CollectionContext(activity, hudViewController, rootCollection,
                publicationReference, currentlySelectedCollectionElement, collectionFragment, applicationDownloadManager, this, isDirectOpenTo);
    }

    public OverlayBindingActionService createOverlayBindingActionService(CollectionFragment collectionFragment) {
        return new OverlayBindingActionService(_executor, collectionFragment);
    }

    public CollectionDownloadManager createCollectionDownloadManager(CollectionElement collectionElement,
                                                                     CollectionScrollPositionManager collectionScrollPositionManager) {
        // The second argument is always true here, and the shared SignalFactory is the only
        // injected service passed.
        return new CollectionDownloadManager(collectionElement, true, collectionScrollPositionManager, _signalFactory);
    }

    public MeteringDwellManager createMeteringDwellManager(CollectionContext collectionContext,
                                                           CollectionScrollPositionManager scrollPositionManager) {
        return new MeteringDwellManager(collectionContext, scrollPositionManager);
    }

    public CollectionScrollPositionManager createCollectionScrollPositionManager(
            CollectionElement currentlySelectedCollectionElement,
            Collection rootCollection,
            CollectionScrollPositionManager.ScrollPositionManagerMode mode,
            boolean isDirectOpenTo) {
        // The scroll position manager receives the shared SignalFactory along with the caller's
        // arguments; the mode and the direct-open flag pass through unchanged.
        return new CollectionScrollPositionManager(currentlySelectedCollectionElement, rootCollection, mode, _signalFactory, isDirectOpenTo);
    }
}
