/*
 * Runs one collection's browse page. createView builds the browse, swipe-refresh and update-pill
 * views, plus a pin view for a FilteredCollection, and then load fetches shells on the background
 * executor. Pulling down runs refresh, which checks the reference from getReference for a newer
 * version and shows the pill if there is one. Tapping the pill runs applyUpdate, which either
 * reloads the whole fragment for the top-level collection or swaps in the new collection and loads
 * it again. Background work reaches views only through runnables posted to the UI thread, and
 * showCollection's runnable checks for views cleared by onDestroy.
 */
package com.bosch.dishwasher.app.two.collectionview.controller;

import android.view.View;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.analytics.ArticleEvents;
import com.bosch.dishwasher.app.two.analytics.BannerEvents;
import com.bosch.dishwasher.app.two.analytics.CollectionEvents;
import com.bosch.dishwasher.app.two.analytics.SearchEvents;
import com.bosch.dishwasher.app.two.auth.AuthenticationModel;
import com.bosch.dishwasher.app.two.browseview.view.BrowseView;
import com.bosch.dishwasher.app.two.browseview.view.UpdatePill;
import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.pinning.PinManager;
import com.bosch.dishwasher.app.two.collectionview.pinning.PinView;
import com.bosch.dishwasher.app.two.collectionview.view.DpsSwipeRefreshView;
import com.bosch.dishwasher.app.two.collectionview.view.EntityView;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.ContentElement;
import com.bosch.dishwasher.app.two.model.FilteredCollection;
import com.bosch.dishwasher.app.two.model.factory.EntityFactory;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.operation.purge.PurgeManager;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.NetworkUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;
import com.bosch.dishwasher.app.two.utils.factories.ViewFactory;

/**
 * Controls the browse page of a collection: its elements as cards, loaded from the delivery
 * service where they are shells. Pulling the page down checks for a newer version (of the
 * publication, for the top-level collection); when there is one the update pill shows, and a tap
 * on it applies the update.
 */
public class BrowseViewController extends AbstractEntityViewController {

    private final ThreadUtils _threadUtils;
    private final BackgroundExecutor _executor;
    private final SettingsService _settingsService;
    private final DeviceUtils _deviceUtils;
    private final ViewFactory _viewFactory;

    /**
     * Not final, because applyUpdate replaces it with the newer version of a collection that isn't
     * top-level.
     */
    private Collection _collection;
    private BrowseView _browseView;
    private DpsSwipeRefreshView _swipeRefreshView;
    private UpdatePill _updatePill;
    private PinView _pinView;

    /**
     * Only onRefresh acts; the hooks for the refresh spinner appearing and hiding do nothing.
     */
    private final DpsSwipeRefreshView.OnDpsRefreshListener _refreshListener = new DpsSwipeRefreshView.OnDpsRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }

        @Override
        public void refreshUiShown() {
        }

        @Override
        public void refreshUiHidden() {
        }
    };

    public BrowseViewController(CollectionContext collectionContext, CollectionElement collectionElement, int distanceFromFocusElement,
                                int viewableElementIndex, boolean preventNewDownloads, ThreadUtils threadUtils,
                                BackgroundExecutor executor, SettingsService settingsService, DeviceUtils deviceUtils,
                                ViewFactory viewFactory, NetworkUtils networkUtils, CollectionEvents collectionEvents,
                                ArticleEvents articleEvents, BannerEvents bannerEvents, SignalFactory signalFactory,
                                PurgeManager purgeManager, AuthenticationModel authenticationModel, SearchEvents searchEvents,
                                PinManager pinManager, ChromeCustomization chromeCustomization) {
        super(collectionContext, collectionElement);
        _threadUtils = threadUtils;
        _executor = executor;
        _settingsService = settingsService;
        _deviceUtils = deviceUtils;
        _viewFactory = viewFactory;
        // The element's content must be a Collection; anything else fails this cast when the
        // controller is built.
        _collection = (Collection) collectionElement.getContentElement();
    }

    @Override
    protected EntityView createView() {
        final EntityView view = _viewFactory.createBrowseView(_collectionContext.getActivity());
        // The browse and swipe-refresh views are looked up by id in the layout the factory made,
        // so that layout must hold both.
        _browseView = (BrowseView) view.findViewById(R.id.browse_view);
        _browseView.postConstruct(_collectionContext, _viewFactory, _settingsService, _deviceUtils, _threadUtils);
        _swipeRefreshView = (DpsSwipeRefreshView) view.findViewById(R.id.swipe_refresh_view);
        _swipeRefreshView.setOnRefreshListener(_refreshListener);
        _updatePill = _viewFactory.createUpdatePill(_collectionContext.getActivity(), view);
        _updatePill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyUpdate();
            }
        });
        view.addView(_updatePill);
        // Only a FilteredCollection gets a pin view, so _pinView stays null otherwise and
        // showCollection skips it.
        if (_collection instanceof FilteredCollection) {
            // The pin button pins the collection for reading offline.
            _pinView = _viewFactory.createPinView(_collectionContext.getActivity(), view);
            _pinView.setCollection(_collectionElement, (FilteredCollection) _collection);
            view.addView(_pinView);
        }
        // The collection shows at once, possibly as a shell, and load fills it in afterwards.
        _browseView.setCollection(_collection);
        load();
        return view;
    }

    /**
     * Loads the collection, if it is a shell, and then its elements that are shells; the cards
     * show each one as it loads.
     */
    private void load() {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // waitForCompletion blocks this background thread until the collection is
                    // loaded, because its leading chunk is read next.
                    if (_collection.isShell()) {
                        _collection.refresh().waitForCompletion();
                    }
                    // Shown again even when it was no shell here: another page may have loaded it
                    // since this page's view showed it as a shell.
                    showCollection(_collection);
                    // Element refreshes are started but not waited for, so the cards update as
                    // each one finishes.
                    for (CollectionElement element : _collection.getLeadingChunk().getElementsClone()) {
                        final ContentElement<?> content = element.getContentElement();
                        if (content.isShell()) {
                            content.refresh();
                        }
                    }
                } catch (Exception e) {
                    DpsLog.w(DpsLogCategory.BROWSE_VIEW, e, "Failed to load %s", _collection);
                }
            }
        });
    }

    /**
     * Checks the delivery service for a newer version of what the page shows, showing the update
     * pill when there is one.
     */
    public void refresh() {
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                // Starts false, so a failed check never shows the pill.
                boolean hasUpdate = false;
                try {
                    final UnversionedReference<?> reference = getReference();
                    reference.checkForUpdate(true, false).waitForCompletion();
                    // An update exists when the reference's latest version is a different object
                    // from its current one.
                    hasUpdate = reference.getLatest() != reference.getCurrent();
                } catch (Exception e) {
                    DpsLog.w(DpsLogCategory.BROWSE_VIEW, e, "Failed to check %s for an update", _collection);
                }
                final boolean showPill = hasUpdate;
                _threadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs whether or not the check succeeded, so the spinner always stops.
                        _swipeRefreshView.setRefreshing(false);
                        if (showPill) {
                            _updatePill.show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Makes the newer version the current one: the whole screen loads again for a new version of
     * the publication, the page shows a new version of its collection.
     */
    private void applyUpdate() {
        // Hidden at once on the UI thread, before the background update runs.
        _updatePill.hide();
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                final UnversionedReference<?> reference = getReference();
                reference.update(true);
                // For the top-level collection the publication changed, so the fragment rebuilds
                // its controller, which destroys this one; reload touches the fragment, so it is
                // posted to the UI thread.
                if (_collectionElement.isTopLevelCollection()) {
                    _threadUtils.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            _collectionContext.getFragment().reload();
                        }
                    });
                } else {
                    // Otherwise the page keeps its controller and takes the reference's new
                    // current version; load then fetches its shells and shows it again.
                    _collection = (Collection) reference.getCurrent();
                    showCollection(_collection);
                    load();
                }
            }
        });
    }

    /**
     * @return the reference whose update check the page makes: the publication's for the
     *         top-level collection, the collection's own for any other
     */
    private UnversionedReference<?> getReference() {
        // The EntityFactory is fetched from the application graph on each call, and the reference
        // is looked up by the collection's entity id.
        return _collectionElement.isTopLevelCollection() ? _collectionContext.getPublication()
                : MainApplication.getApplication().getApplicationGraph().get(EntityFactory.class)
                        .getOrCreateUnversionedReference(_collection.getEntityId(), _collection);
    }

    private void showCollection(final Collection collection) {
        _threadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onDestroy may clear _browseView before this posted runnable runs, so it is
                // checked here.
                if (_browseView != null) {
                    _browseView.setCollection(collection);
                }
                if (_pinView != null && collection instanceof FilteredCollection) {
                    _pinView.setCollection(_collectionElement, (FilteredCollection) collection);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (_browseView != null) {
            // Setting the collection to null makes the browse view drop what it shows, and
            // clearing the field makes showCollection's later posts skip it.
            _browseView.setCollection(null);
            _browseView = null;
        }
    }
}
