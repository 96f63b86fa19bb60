/*
 * Runs one collection screen. The constructor places a splash view and starts load(). On a
 * background thread, load() refreshes shell entities (the publication, the top-level collection
 * and the destination collection) and resolves the LoadAt, then posts onLoaded to the UI thread.
 * onLoaded builds the CollectionContext, subscribes show() to the navigation controller's signal
 * and asks that controller for the first element. Each later dispatch rebuilds the pages as a
 * window around the focus, and swipes are routed back through the navigation controller. onDestroy
 * sets the flag that makes a late onLoaded do nothing, then releases the controllers and the
 * context.
 */
package com.bosch.dishwasher.app.two.collectionview.controller;

import android.view.View;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.auth.AuthenticationModel;
import com.bosch.dishwasher.app.two.collectionview.CollectionActivity;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.CollectionFragment;
import com.bosch.dishwasher.app.two.collectionview.drawer.DrawerView;
import com.bosch.dishwasher.app.two.collectionview.pinning.PinManager;
import com.bosch.dishwasher.app.two.collectionview.view.CollectionView;
import com.bosch.dishwasher.app.two.collectionview.view.SplashScreenView;
import com.bosch.dishwasher.app.two.content.MediaPlaybackManager;
import com.bosch.dishwasher.app.two.content.MemoryManager;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.entitlement.EntitlementService;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.CollectionScrollPosition;
import com.bosch.dishwasher.app.two.model.Publication;
import com.bosch.dishwasher.app.two.model.factory.EntityFactory;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.operation.OperationFactory;
import com.bosch.dishwasher.app.two.operation.OperationManager;
import com.bosch.dishwasher.app.two.operation.download.ApplicationDownloadManager;
import com.bosch.dishwasher.app.two.placeholder.peekaboo.PeekabooManager;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.utils.NetworkUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;
import com.bosch.dishwasher.app.two.utils.factories.ViewFactory;
import com.bosch.dishwasher.app.two.webview.DpsCordovaWebViewFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Controls a collection screen. It shows the splash screen while the publication, its top-level
 * collection and the collection to show load, then builds the {@link CollectionContext} and shows
 * what its navigation controller points at: the collection's browse page, or its elements side by
 * side (the one in focus and its neighbours) with the reading position kept as the user swipes.
 */
public class CollectionViewController {

    /**
     * Filled by the application graph's inject call, which is the first step of the constructor,
     * so none of these may be used before it.
     */
    @Inject BackgroundExecutor _executor;
    @Inject EntityFactory _entityFactory;
    @Inject ViewFactory _viewFactory;
    @Inject ViewControllerFactory _controllerFactory;
    @Inject MemoryManager _memoryManager;
    @Inject ThreadUtils _threadUtils;
    @Inject MediaPlaybackManager _mediaManager;
    @Inject PeekabooManager _peekabooManager;
    @Inject NetworkUtils _networkUtils;
    @Inject EntitlementService _entitlementService;
    @Inject CollectionViewUtils _collectionViewUtils;
    @Inject ApplicationDownloadManager _applicationDownloadManager;
    @Inject AuthenticationModel _authenticationModel;
    @Inject DpsCordovaWebViewFactory _webViewFactory;
    @Inject PinManager _pinManager;
    @Inject OperationManager _operationManager;
    @Inject OperationFactory _operationFactory;

    private final CollectionActivity _activity;
    private final HudViewController _hudViewController;
    private final CollectionFragment _fragment;
    private final CollectionView _view;
    private final LoadAt _loadAt;
    private final SplashScreenView _splashScreenView;
    /**
     * Null until onLoaded runs; navigateBack and onDestroy check for null because the screen can
     * be left before loading ends.
     */
    private CollectionContext _collectionContext;
    /**
     * Set by onDestroy so that an onLoaded already posted by a still-running load returns without
     * building anything.
     */
    private boolean _isDestroyed;
    /** The controllers of the pages shown, by their elements. */
    private final Map<CollectionElement, AbstractEntityViewController> _controllers = new LinkedHashMap<>();

    /**
     * Added to the navigation signal in onLoaded and removed in onDestroy; it is the only caller
     * of show, so every change of pages goes through the navigation controller.
     */
    private final Signal.Handler<CollectionElement> _navigationHandler = new Signal.Handler<CollectionElement>() {
        @Override
        public void onDispatch(CollectionElement element) {
            show(element);
        }
    };

    private final CollectionView.OnPageChangeListener _pageChangeListener = new CollectionView.OnPageChangeListener() {
        @Override
        public void onPageSelected(View page) {
            // Matches the selected page to its controller by view identity and reports that
            // element to the navigation controller, which dispatches it back into show; a page
            // with no controller is ignored.
            for (AbstractEntityViewController controller : _controllers.values()) {
                if (controller.getView() == page) {
                    _collectionContext.getNavigationController().show(controller.getCollectionElement());
                    return;
                }
            }
        }
    };

    /**
     * Starts loading what the screen shows, with the splash screen over the view meanwhile.
     *
     * @param loadAt where the screen opens, null for the top-level collection's browse page
     */
    public CollectionViewController(CollectionActivity activity, HudViewController hudViewController,
                                    CollectionFragment fragment, CollectionView view, LoadAt loadAt) {
        // Injection must come first, because the splash view below is made by the injected view
        // factory.
        MainApplication.getApplication().getApplicationGraph().inject(this);
        _activity = activity;
        _hudViewController = hudViewController;
        _fragment = fragment;
        _view = view;
        _loadAt = loadAt;
        _view.setOnPageChangeListener(_pageChangeListener);
        _splashScreenView = _viewFactory.createSplashScreenView(activity, view);
        // The splash covers the view until onLoaded dismisses it; if loading fails it stays up,
        // because the failure is only logged.
        _view.addView(_splashScreenView);
        load();
    }

    private void load() {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                // Each refresh blocks until it completes, which is why the whole chain runs on the
                // executor; any exception skips onLoaded entirely.
                try {
                    final UnversionedReference<Publication> publication = MainApplication.getPublication();
                    // The publication is refreshed before its top-level content is read, because
                    // that content comes from it.
                    _collectionViewUtils.refreshIfShell(publication.getCurrent());
                    final CollectionElement topLevelElement = publication.getCurrent().getTopLevelContent();
                    if (topLevelElement == null) {
                        throw new Exception("The publication has no top-level collection");
                    }
                    _collectionViewUtils.refreshIfShell(topLevelElement.getContentElement());
                    // With a null LoadAt, or an element that can't be found, this falls back to
                    // the top-level collection's browse page.
                    final CollectionViewUtils.Destination destination = _collectionViewUtils.resolve(_loadAt, topLevelElement);
                    _collectionViewUtils.refreshIfShell(destination.collectionElement.getContentElement());
                    // onLoaded touches views, so it must run on the UI thread.
                    _threadUtils.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onLoaded(publication, topLevelElement, destination);
                        }
                    });
                } catch (Exception e) {
                    DpsLog.e(DpsLogCategory.BROWSE_VIEW, e, "Failed to load the collection screen at %s", _loadAt);
                }
            }
        });
    }

    /**
     * Builds the context and shows its first place: the element asked for, else the element in
     * focus of a collection that opens to its content, else the browse page.
     */
    private void onLoaded(UnversionedReference<Publication> publication, CollectionElement topLevelElement,
                          CollectionViewUtils.Destination destination) {
        // Covers a destroy that happened between the post and this run.
        if (_isDestroyed) {
            return;
        }
        // The last argument tells the context whether a specific element was asked to be shown
        // first.
        _collectionContext = _controllerFactory.createCollectionContext(_activity, _hudViewController, destination.collectionElement,
                publication, topLevelElement, _fragment, _applicationDownloadManager, destination.focusElement != null);
        final NavigationController navigationController = _collectionContext.getNavigationController();
        navigationController.getNavigationSignal().add(_navigationHandler);
        _hudViewController.setCollectionContext(_collectionContext);
        // The drawer may be absent from the activity's layout, hence the null check.
        final DrawerView drawerView = (DrawerView) _activity.findViewById(R.id.drawer_list_container);
        if (drawerView != null) {
            drawerView.postConstruct(_collectionContext);
        }

        // Example: if no focus element was asked for and the collection opens to CONTENT_VIEW, its
        // element in focus is shown; otherwise the collection's own element is shown.
        CollectionElement first = destination.focusElement;
        if (first == null && _collectionContext.getCollection().getOpenTo() == Collection.OpenTo.CONTENT_VIEW) {
            first = _collectionContext.getCollectionElementInFocus();
        }
        navigationController.show(first != null ? first : destination.collectionElement);
        // Dismissed only after the first pages are set, so the view never shows empty.
        _splashScreenView.dismiss();
    }

    /**
     * Shows the browse page for the collection's own element, else the element in focus with
     * its neighbours; the reading position is stored.
     */
    private void show(CollectionElement element) {
        // Maps each element to its index in the viewable list, in page order; the browse page is
        // alone and gets -1.
        final Map<CollectionElement, Integer> window = new LinkedHashMap<>();
        int focus = 0;
        if (_collectionContext.getNavigationController().isBrowsePage(element)) {
            window.put(element, -1);
        } else {
            final CollectionScrollPosition position = _collectionContext.getScrollPositionManager().getScrollPosition();
            final List<CollectionElement> elements = position.getViewableElements();
            // Traced: with 5 elements and focus 0, first=0, pages 0..1, focus=0; with focus 2,
            // pages 1..3, focus=1; with focus 4, pages 3..4, focus=1.
            final int first = Math.max(0, position.getFocusIndex() - 1);
            for (int i = first; i <= position.getFocusIndex() + 1 && i < elements.size(); i++) {
                window.put(elements.get(i), i);
            }
            focus = position.getFocusIndex() - first;
            // Stores the reading position each time a content page is shown.
            _collectionContext.getCollectionElement().backgroundPersist();
        }

        final List<View> pages = new ArrayList<>();
        final Map<CollectionElement, AbstractEntityViewController> controllers = new LinkedHashMap<>();
        int page = 0;
        for (Map.Entry<CollectionElement, Integer> entry : window.entrySet()) {
            // Removing reused controllers from _controllers means destroyControllers below
            // destroys only those that left the window.
            AbstractEntityViewController controller = _controllers.remove(entry.getKey());
            if (controller == null) {
                // page - focus is the distance from the focus, negative for pages before it; only
                // the focus page is created as visible.
                controller = _controllerFactory.createEntityViewController(_collectionContext, entry.getKey(), page - focus,
                        entry.getValue(), page == focus, false);
            } else {
                controller.setDistanceFromFocusElement(page - focus);
            }
            controllers.put(entry.getKey(), controller);
            pages.add(controller.getView());
            page++;
        }
        // Runs before putAll, so the kept and new controllers are never destroyed.
        destroyControllers();
        _controllers.putAll(controllers);
        _view.setPages(pages, focus);
    }

    /**
     * Goes back to the place last left on this screen.
     *
     * @return false if there is none (or the screen hasn't loaded)
     */
    public boolean navigateBack() {
        // Returns false before loading ends, since there is no context yet.
        return _collectionContext != null && _collectionContext.getNavigationController().navigateBack();
    }

    private void destroyControllers() {
        for (AbstractEntityViewController controller : _controllers.values()) {
            controller.onDestroy();
        }
        _controllers.clear();
    }

    /**
     * The flag is set first so a pending onLoaded can't rebuild the screen; the splash is
     * dismissed in case loading never finished, and the handler is removed before the context is
     * destroyed.
     */
    public void onDestroy() {
        _isDestroyed = true;
        destroyControllers();
        _view.setPages(new ArrayList<View>(), 0);
        _splashScreenView.dismiss();
        if (_collectionContext != null) {
            _collectionContext.getNavigationController().getNavigationSignal().remove(_navigationHandler);
            _collectionContext.onDestroy();
        }
    }
}
