/*
 * Holds the per-collection state and collaborators that a collection fragment's views share. The
 * constructor builds the scroll-position manager, download manager, binding service, navigation
 * controller and metering dwell manager in dependency order and passes itself to the ones that
 * call back into it. The getters then hand those collaborators out. The constructor registers this
 * collection's download manager with the application-wide download manager, and onDestroy removes
 * it again, so each context should be destroyed when its fragment goes away. Video overlay view
 * models are cached per Overlay so that repeated lookups reuse one model.
 */
package com.bosch.dishwasher.app.two.collectionview;

import com.bosch.dishwasher.app.two.articlemodel.Dimension;
import com.bosch.dishwasher.app.two.articlemodel.Overlay;
import com.bosch.dishwasher.app.two.articlemodel.VideoOverlay;
import com.bosch.dishwasher.app.two.collectionview.controller.BackStackManager;
import com.bosch.dishwasher.app.two.collectionview.controller.CollectionScrollPositionManager;
import com.bosch.dishwasher.app.two.collectionview.controller.HudViewController;
import com.bosch.dishwasher.app.two.collectionview.controller.NavigationController;
import com.bosch.dishwasher.app.two.collectionview.controller.ViewControllerFactory;
import com.bosch.dishwasher.app.two.collectionview.model.AbstractContentViewModel;
import com.bosch.dishwasher.app.two.collectionview.model.VideoOverlayViewModel;
import com.bosch.dishwasher.app.two.collectionview.paywall.MeteringDwellManager;
import com.bosch.dishwasher.app.two.content.overlays.binding.OverlayBindingActionService;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.Publication;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.operation.download.ApplicationDownloadManager;
import com.bosch.dishwasher.app.two.operation.download.CollectionDownloadManager;

import java.util.HashMap;
import java.util.Map;

public class CollectionContext {

    private final CollectionActivity _activity;
    private final CollectionFragment _fragment;
    private final CollectionElement _collectionElement;
    private final Collection _collection;
    private final CollectionElement _drawerCollectionElement;

    private final OverlayBindingActionService _bindingService;
    private final CollectionDownloadManager _collectionDownloadManager;
    private final CollectionScrollPositionManager _scrollPositionManager;
    private final ApplicationDownloadManager _applicationDownloadManager;
    private final NavigationController _navController;
    private final MeteringDwellManager _meteringDwellManager;
    private final BackStackManager _backStackManager;
    private final HudViewController _hudViewController;
    private final UnversionedReference<Publication> _publication;
    private final ViewControllerFactory _controllerFactory;

    /**
     * Overlay view-model cache, guarded by synchronizing on the map itself in getOverlay; lookups
     * use Overlay's equals and hashCode, and only VideoOverlay entries are ever stored.
     */
    private final Map<Overlay, AbstractContentViewModel<?>>_currentOverlays = new HashMap();

    /**
     * Starts null and changes only through setTargetDimension.
     */
    private Dimension _targetDimension = null;

    public CollectionContext(CollectionActivity activity,
                             HudViewController hudViewController,
                             CollectionElement collectionElement,
                             UnversionedReference<Publication> publication,
                             CollectionElement drawerCollectionElement,
                             CollectionFragment fragment,
                             ApplicationDownloadManager applicationDownloadManager,
                             ViewControllerFactory controllerFactory,
                             boolean isDirectOpenTo) {
        _activity = activity;
        _hudViewController = hudViewController;
        _collectionElement = collectionElement;
        // The cast requires the element's content to be a Collection; any other content type fails
        // here with a ClassCastException while the context is being built.
        _collection = (Collection) _collectionElement.getContentElement();
        _publication = publication;
        _drawerCollectionElement = drawerCollectionElement;
        _fragment = fragment;
        _controllerFactory = controllerFactory;

        _bindingService = controllerFactory
                .createOverlayBindingActionService(fragment);
        // Created before the download and metering managers because both receive this same
        // scroll-position manager, so they share one view of the current scroll position.
        _scrollPositionManager = controllerFactory
                .createCollectionScrollPositionManager(_collectionElement,
                                                       (Collection) _collectionElement.getContentElement(),
                                                       CollectionScrollPositionManager.ScrollPositionManagerMode.COLLECTION_FRAGMENT,
                                                       isDirectOpenTo);
        _collectionDownloadManager = controllerFactory
                .createCollectionDownloadManager(_collectionElement,
                                                 _scrollPositionManager);

        _applicationDownloadManager = applicationDownloadManager;
        // This registration is undone only in onDestroy; until then the application-wide manager
        // keeps a reference to this collection's download manager.
        _applicationDownloadManager
                .addFragmentDownloadManager(_collectionDownloadManager);

        // Each context owns its own back stack, and the navigation controller below is bound to
        // it.
        _backStackManager = new BackStackManager();
        _navController = new NavigationController(_backStackManager);

        // These postConstruct calls hand out this before _meteringDwellManager is assigned, so
        // anything they run at this point must not rely on getMeteringDwellManager, which still
        // returns null.
        _bindingService.postConstruct(this);

        _navController.postConstruct(this);
        // Built last, with this context and the shared scroll-position manager.
        _meteringDwellManager = controllerFactory
                .createMeteringDwellManager(this, _scrollPositionManager);
    }

    public CollectionActivity getActivity() {
        return _activity;
    }

    public CollectionFragment getFragment() {
        return _fragment;
    }

    public OverlayBindingActionService getOverlayBindingActionService() {
        return _bindingService;
    }

    public CollectionDownloadManager getCollectionDownloadManager() {
        return _collectionDownloadManager;
    }

    public NavigationController getNavigationController() {
        return _navController;
    }

    public MeteringDwellManager getMeteringDwellManager() {
        return _meteringDwellManager;
    }

    public CollectionScrollPositionManager getScrollPositionManager() {
        return _scrollPositionManager;
    }

    public CollectionElement getCollectionElement() {
        return _collectionElement;
    }

    public Collection getCollection() {
        return _collection;
    }

    public UnversionedReference<Publication> getPublication() {
        return _publication;
    }

    public CollectionElement getDrawerCollectionElement() {
        return _drawerCollectionElement;
    }

    /**
     * Casts on every call, so a drawer element whose content is not a Collection throws a
     * ClassCastException here instead of at construction.
     */
    public Collection getDrawerCollection() {
        return (Collection) _drawerCollectionElement.getContentElement();
    }

    public ViewControllerFactory getViewControllerFactory() {
        return _controllerFactory;
    }

    public HudViewController getHudViewController() {
        return _hudViewController;
    }

    /**
     * Read live from the scroll-position manager on each call, so the result follows the user's
     * scrolling and is never cached.
     */
    public CollectionElement getCollectionElementInFocus() {
        return _scrollPositionManager.getScrollPosition().getFocusElement();
    }

    public void setTargetDimension(Dimension dim) {
        _targetDimension = dim;
    }

    /**
     * Returns the cached model for the overlay, or creates and caches a VideoOverlayViewModel for
     * a VideoOverlay. Any other overlay type yields null and is not cached. Example: the first
     * call with video overlay V builds model M from contentContext's dynamic content and the
     * passed context's element. A later call with V returns M, whatever contexts are passed then.
     */
    public AbstractContentViewModel<?> getOverlay(CollectionContext collectionContext,
                                                  DynamicContentContext contentContext,
                                                  Overlay overlay) {
        // The whole check-then-create runs under the lock, so two threads asking for the same
        // overlay cannot each build and store a model.
        synchronized (_currentOverlays) {
            AbstractContentViewModel<?> model = _currentOverlays.get(overlay);
            if (model == null) {
                if (overlay instanceof VideoOverlay) {
                    model = new VideoOverlayViewModel((VideoOverlay) overlay,
                                                      contentContext.getDynamicContent(),
                                                      collectionContext.getCollectionElement());
                    _currentOverlays.put(overlay, model);
                } else {
                    return null;
                }
            }

            return model;
        }
    }

    /**
     * Purges this collection's downloads, then unregisters its manager from the application-wide
     * manager it joined in the constructor, then shuts down the scroll-position manager.
     */
    public void onDestroy() {
        _collectionDownloadManager.purgeAndDestroy();
        _applicationDownloadManager
                .removeFragmentDownloadManager(_collectionDownloadManager);
        _scrollPositionManager.onDestroy();
    }

    /**
     * Compares references, so this is true only when the drawer element is the very same object as
     * this context's element, not merely an equal one.
     */
    public boolean isTopLevelElement() {
        return _drawerCollectionElement == _collectionElement;
    }
}
