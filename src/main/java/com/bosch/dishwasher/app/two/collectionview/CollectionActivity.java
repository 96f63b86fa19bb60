package com.bosch.dishwasher.app.two.collectionview;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.collectionview.controller.HudViewController;
import com.bosch.dishwasher.app.two.collectionview.controller.LoadAt;
import com.bosch.dishwasher.app.two.collectionview.controller.ViewControllerFactory;
import com.bosch.dishwasher.app.two.collectionview.view.CollectionDrawerLayout;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.model.preflight.MasterAccount;
import com.bosch.dishwasher.app.two.preflightview.PreflightModel;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.socialshare.SocialShareService;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.DpsActivity;
import com.bosch.dishwasher.app.two.utils.factories.ViewFactory;

import java.util.List;

import javax.inject.Inject;

import dagger.Lazy;

/**
 * The app's main screen and its launcher: a collection screen, with the HUD and the drawer over
 * its {@link CollectionFragment}. It opens where its "load_at" extra (a {@link LoadAt}) says, at
 * the top-level collection's browse page without one. In preflight, each time it shows it asks AMAS
 * again whether the publication may still be previewed, and prompts when it no longer may.
 */
public class CollectionActivity extends DpsActivity {

    public static final String EXTRA_LOAD_AT = "load_at";
    private static final String FRAGMENT_TAG = "CollectionFragment";

    @Inject
    ViewFactory _viewFactory;
    @Inject
    ViewControllerFactory _controllerFactory;
    @Inject
    DeviceUtils _deviceUtils;
    @Inject
    SocialShareService _socialShareService;
    @Inject
    SettingsService _settingsService;
    @Inject
    Lazy<PreflightModel> _preflightModel;

    private CollectionDrawerLayout _drawerLayout;
    private HudViewController _hudViewController;
    private CollectionFragment _fragment;
    private LoadAt _loadAt;

    private final Signal.Handler<List<MasterAccount>> _accountsRefreshedHandler = new Signal.Handler<List<MasterAccount>>() {
        @Override
        public void onDispatch(List<MasterAccount> accounts) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!_preflightModel.get().isPublicationViewPermitted(_settingsService.getProjectId())) {
                        _preflightModel.get().showRevokeAccessPrompt(CollectionActivity.this);
                    }
                }
            });
        }
    };

    public CollectionActivity() {
        // Injection happens at construction, before onCreate uses any injected field.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _deviceUtils.setOrientation(this);
        _loadAt = (LoadAt) getIntent().getSerializableExtra(EXTRA_LOAD_AT);
        _drawerLayout = _viewFactory.createCollectionDrawerLayout(this);
        setContentView(_drawerLayout);
        _hudViewController = _controllerFactory.createHudViewController(this);
        _hudViewController.onCreate(_drawerLayout);
        _fragment = _viewFactory.createCollectionFragment(this, savedInstanceState, FRAGMENT_TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MainApplication.isPreflight()) {
            _preflightModel.get().getAccountListRefreshedSignal().add(_accountsRefreshedHandler);
            _preflightModel.get().refreshAccounts();
        }
    }

    @Override
    protected void onPause() {
        if (MainApplication.isPreflight()) {
            _preflightModel.get().getAccountListRefreshedSignal().remove(_accountsRefreshedHandler);
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (_fragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, FRAGMENT_TAG, _fragment);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return _hudViewController.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return _hudViewController.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return _hudViewController.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Closes the open drawer, else goes back to the place last left on the screen, else leaves
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (_drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else if (!_fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        _hudViewController.onDestroy();
        super.onDestroy();
    }

    public SocialShareService getSocialShareService() {
        return _socialShareService;
    }

    public HudViewController getHudViewController() {
        return _hudViewController;
    }

    /**
     * @return where the screen opens, null for the top-level collection's browse page
     */
    public LoadAt getLoadAt() {
        return _loadAt;
    }

    /**
     * Closes the drawer at once, not slid out: the slide needs the frames drawn, which not every
     * host does.
     */
    public void closeDrawer() {
        _drawerLayout.closeDrawer(GravityCompat.START, false);
    }
}
