/*
 * Drives the collection screen's toolbar from two signals. onCreate installs the toolbar and
 * drawer toggle and subscribes to authentication changes, and setCollectionContext subscribes to
 * the navigation signal of the screen's navigation controller. Both handlers end in
 * supportInvalidateOptionsMenu, so the framework calls onPrepareOptionsMenu again, and that method
 * reads the current element and sign-in state to show or hide items. updateNavigation uses the
 * drawer toggle, so onCreate must run before setCollectionContext and before any navigation
 * dispatch. onDestroy removes both handlers and any share receiver that share left registered.
 */
package com.bosch.dishwasher.app.two.collectionview.controller;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.analytics.SearchEvents;
import com.bosch.dishwasher.app.two.analytics.metrics.ReferralMetrics;
import com.bosch.dishwasher.app.two.auth.AuthenticationModel;
import com.bosch.dishwasher.app.two.auth.NativeAuthenticationFragment;
import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.chrome.ChromeViewType;
import com.bosch.dishwasher.app.two.collectionview.CollectionActivity;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.drawer.DrawerView;
import com.bosch.dishwasher.app.two.collectionview.view.CollectionDrawerLayout;
import com.bosch.dishwasher.app.two.entitlement.EntitlementService;
import com.bosch.dishwasher.app.two.library.settings.SettingsActivity;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.FontUtils;
import com.bosch.dishwasher.app.two.utils.NetworkUtils;
import com.bosch.dishwasher.app.two.utils.PreferencesService;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;
import com.bosch.dishwasher.app.two.utils.factories.ViewFactory;

import java.util.List;

/**
 * The HUD of a collection screen: the toolbar over the content. On the top-level browse page its
 * home button toggles the drawer, elsewhere it goes up (back). Its menu opens the settings, signs
 * in or out when the publication has authentication, and shares an article in view
 * (SocialShareService's chooser).
 */
public class HudViewController {

    private final CollectionActivity _activity;
    private final ThreadUtils _threadUtils;
    private final AuthenticationModel _authenticationModel;
    private final ChromeCustomization _chromeCustomization;

    /**
     * Both set in onCreate and null before it, so updateNavigation and onHomeSelected depend on
     * onCreate having run.
     */
    private CollectionDrawerLayout _drawerLayout;
    private ActionBarDrawerToggle _drawerToggle;
    /**
     * Null until setCollectionContext. While it is null the HUD treats the screen as home and
     * hides Share.
     */
    private CollectionContext _collectionContext;
    /**
     * At most one share receiver is held at a time, and each new share unregisters the previous
     * one first.
     */
    private BroadcastReceiver _shareReceiver;

    /**
     * Invalidating the options menu touches views, so the call is posted to the UI thread. The
     * rebuilt menu then reads the sign-in state again in onPrepareOptionsMenu.
     */
    private final Signal.Handler<List<PropertyChange<AuthenticationModel>>> _authenticationChangedHandler = new Signal.Handler<List<PropertyChange<AuthenticationModel>>>() {
        @Override
        public void onDispatch(List<PropertyChange<AuthenticationModel>> changes) {
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _activity.supportInvalidateOptionsMenu();
                }
            });
        }
    };

    /**
     * Each change of place works out the home button, drawer indicator and menu again for the new
     * element.
     */
    private final Signal.Handler<CollectionElement> _navigationHandler = new Signal.Handler<CollectionElement>() {
        @Override
        public void onDispatch(CollectionElement element) {
            updateNavigation();
        }
    };

    public HudViewController(CollectionActivity activity, ThreadUtils threadUtils, ReferralMetrics referralMetrics,
                             BackgroundExecutor executor, NetworkUtils networkUtils, EntitlementService entitlementService,
                             AuthenticationModel authenticationModel, ViewFactory viewFactory,
                             PreferencesService preferencesService, DeviceUtils deviceUtils, SearchEvents searchEvents,
                             FontUtils fontUtils, ChromeCustomization chromeCustomization) {
        _activity = activity;
        _threadUtils = threadUtils;
        _authenticationModel = authenticationModel;
        _chromeCustomization = chromeCustomization;
    }

    /**
     * Makes the layout's toolbar the activity's action bar, with the drawer toggle.
     */
    public void onCreate(CollectionDrawerLayout drawerLayout) {
        final Toolbar toolbar = (Toolbar) drawerLayout.findViewById(R.id.toolbar);
        _chromeCustomization.registerGenericView(ChromeViewType.NAVIGATION_BAR_STYLE, toolbar);
        _activity.setSupportActionBar(toolbar);
        // Hiding the whole app bar layout removes the toolbar from view, but the toolbar stays the
        // activity's action bar.
        if (_chromeCustomization.getHudVisibility() == ChromeCustomization.HudVisibility.ALWAYS_OFF) {
            drawerLayout.findViewById(R.id.app_bar_layout).setVisibility(View.GONE);
        }
        _drawerLayout = drawerLayout;
        // The two string resources are the toggle's accessibility descriptions for the open and
        // closed drawer.
        _drawerToggle = new ActionBarDrawerToggle(_activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        // Replaces the toggle's own navigation click, so the home button goes through
        // onHomeSelected, which chooses between the drawer and back.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHomeSelected();
            }
        });
        // The toggle follows drawer slides to animate its indicator, and syncState matches the
        // indicator to the drawer's current open state.
        drawerLayout.addDrawerListener(_drawerToggle);
        _drawerToggle.syncState();
        // Removed again in onDestroy.
        _authenticationModel.getChangedSignal().add(_authenticationChangedHandler);
        // No collection context exists yet, so the screen starts out as home.
        updateNavigation();
    }

    /**
     * Follows the collection screen's navigation: the title, the home button and the menu.
     */
    public void setCollectionContext(CollectionContext collectionContext) {
        // Detaches from the previous context so that its navigation no longer drives this HUD.
        if (_collectionContext != null) {
            _collectionContext.getNavigationController().getNavigationSignal().remove(_navigationHandler);
        }
        _collectionContext = collectionContext;
        _collectionContext.getNavigationController().getNavigationSignal().add(_navigationHandler);
        final String title = _collectionContext.getCollection().getTitle();
        _activity.getSupportActionBar().setTitle(title != null ? title : _activity.getString(R.string.app_name));
        // Refreshes at once, because the new context may not dispatch a navigation change for the
        // element it already shows.
        updateNavigation();
    }

    /**
     * Home means either no context yet, or a top-level collection showing its own browse page.
     * Example: at that browse page with shouldHideDrawer false, isHome is true, so the home button
     * is enabled and the drawer indicator is drawn in it. On an article, isHome is false, so the
     * button shows up with the indicator off and onHomeSelected goes back. With shouldHideDrawer
     * true and isHome true, no home button is shown.
     */
    private void updateNavigation() {
        final NavigationController navigationController = _collectionContext == null ? null : _collectionContext.getNavigationController();
        final boolean isHome = navigationController == null || (_collectionContext.isTopLevelElement()
                && navigationController.isBrowsePage(navigationController.getCurrentElement()));
        final ActionBar actionBar = _activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(!isHome || !_chromeCustomization.shouldHideDrawer());
        _drawerToggle.setDrawerIndicatorEnabled(isHome && !_chromeCustomization.shouldHideDrawer());
        // Share depends on the current element, so the menu is rebuilt.
        _activity.supportInvalidateOptionsMenu();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Visibility is set afresh in onPrepareOptionsMenu each time the menu is prepared.
        _activity.getMenuInflater().inflate(R.menu.hud, menu);
        return true;
    }

    /**
     * Shows Share on an article, and Sign in or Sign out when the publication has
     * authentication.
     */
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A null context or no current element hides Share.
        final CollectionElement element = _collectionContext == null ? null
                : _collectionContext.getNavigationController().getCurrentElement();
        final boolean hasAuthentication = _authenticationModel.hasAuthentication();
        // Without authentication the user counts as signed out, and both sign-in and sign-out are
        // hidden.
        final boolean isSignedIn = hasAuthentication && _authenticationModel.isSignedIn();
        menu.findItem(R.id.menu_share).setVisible(element != null && element.getContentElement() instanceof Article);
        menu.findItem(R.id.menu_sign_in).setVisible(hasAuthentication && !isSignedIn);
        menu.findItem(R.id.menu_sign_out).setVisible(isSignedIn);
        return true;
    }

    /**
     * Returns true for the items handled here and false for any other, so the activity can pass
     * the rest on.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            onHomeSelected();
        } else if (id == R.id.menu_settings) {
            _activity.startActivity(new Intent(_activity, SettingsActivity.class));
        } else if (id == R.id.menu_sign_out) {
            _authenticationModel.signOut();
        } else if (id == R.id.menu_share) {
            // Relies on Share being visible only when a context has a current Article.
            share(_collectionContext.getNavigationController().getCurrentElement());
        } else if (id == R.id.menu_sign_in) {
            new NativeAuthenticationFragment().show(_activity.getSupportFragmentManager(), NativeAuthenticationFragment.TAG);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Offers the article to the apps that take shares. The chooser broadcasts the chosen target
     * to a receiver registered for this share, which reports it to analytics.
     */
    private void share(final CollectionElement element) {
        // Unregisters the previous share's receiver so only one stays registered.
        unregisterShareReceiver();
        // The element id makes the broadcast action specific to this element. For example, id 42
        // gives the action social.analytics.42, and the same id is passed to getShareIntent.
        final String receiverId = String.valueOf(element.getId());
        _shareReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // EXTRA_CHOSEN_COMPONENT carries the component the user picked in the chooser.
                _activity.getSocialShareService().sendAnalytics(
                        (ComponentName) intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT), element);
            }
        };
        _activity.registerReceiver(_shareReceiver, new IntentFilter("social.analytics." + receiverId));
        _activity.startActivity(_activity.getSocialShareService().getShareIntent(_activity, element, receiverId));
    }

    /**
     * Cleared after unregistering, so a later call does not unregister the same receiver again.
     */
    private void unregisterShareReceiver() {
        if (_shareReceiver != null) {
            _activity.unregisterReceiver(_shareReceiver);
            _shareReceiver = null;
        }
    }

    /**
     * The home button toggles the drawer where it shows the drawer indicator, else goes back.
     */
    private void onHomeSelected() {
        // With the indicator off the screen is not home, so the button acts as back.
        if (!_drawerToggle.isDrawerIndicatorEnabled()) {
            _activity.onBackPressed();
        } else if (_drawerLayout.isDrawerOpen(GravityCompat.START)) {
            // Closed without animation, in the same way as the open below.
            _drawerLayout.closeDrawer(GravityCompat.START, false);
        } else {
            final DrawerView drawerView = (DrawerView) _drawerLayout.findViewById(R.id.drawer_list_container);
            // The adapter is null until DrawerView.postConstruct. Refreshing it first lets
            // scrollToSelectedItem find positions in the current list.
            if (drawerView.getDrawerAdapter() != null) {
                drawerView.getDrawerAdapter().updateIfNeeded();
            }
            // Opened at once, not slid in: the slide needs the frames drawn, which not every host does.
            _drawerLayout.openDrawer(GravityCompat.START, false);
            // Runs after the refresh, so the position it marks matches the rows now listed.
            drawerView.scrollToSelectedItem();
        }
    }

    /**
     * Removes the share receiver and both signal handlers, so none of them is left registered
     * after the screen is destroyed.
     */
    public void onDestroy() {
        unregisterShareReceiver();
        _authenticationModel.getChangedSignal().remove(_authenticationChangedHandler);
        if (_collectionContext != null) {
            _collectionContext.getNavigationController().getNavigationSignal().remove(_navigationHandler);
        }
    }
}
