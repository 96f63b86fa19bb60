/*
 * Fills one ListView from a flat row list that show() rebuilds from the model's accounts: first
 * from what the model already holds at creation, then on each refresh dispatched while the screen
 * is resumed. RowAdapter reads that same row list, and a click on a publication row stores its id
 * and the orientation before navigating. Both signal handlers pass their work to the UI thread,
 * since the row list and adapter are only touched there.
 */
package com.bosch.dishwasher.app.two.preflightview;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.model.preflight.MasterAccount;
import com.bosch.dishwasher.app.two.model.preflight.PreflightPublication;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.DpsActivity;
import com.bosch.dishwasher.app.two.utils.PreferencesService;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * The signed-in user's master accounts, each followed by the publications that it lets the user
 * preview, with their logos. The list is refreshed from AMAS whenever the screen shows. A picked
 * publication is kept, with the orientation it was picked in, and its collection opens.
 */
public class PreflightDrawerActivity extends DpsActivity {

    @Inject
    PreflightModel _preflightModel;
    @Inject
    SettingsService _settingsService;
    @Inject
    PreferencesService _preferencesService;
    @Inject
    DeviceUtils _deviceUtils;

    /**
     * The rows: a MasterAccount heads its PreflightPublications.
     */
    private final List<Object> _rows = new ArrayList<>();
    /**
     * Reads _rows directly, so notifyDataSetChanged must follow every change to the list.
     */
    private final RowAdapter _adapter = new RowAdapter();

    /**
     * Registered only between onResume and onPause, so a refresh that finishes while the screen is
     * paused doesn't rebuild the rows.
     */
    private final Signal.Handler<List<MasterAccount>> _accountsRefreshedHandler = new Signal.Handler<List<MasterAccount>>() {
        @Override
        public void onDispatch(final List<MasterAccount> accounts) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    show(accounts);
                }
            });
        }
    };

    /**
     * One shared instance is added to every shown publication; redrawing all rows is simpler than
     * finding the one whose logo changed.
     */
    private final Signal.Handler<String> _logoHrefChangedHandler = new Signal.Handler<String>() {
        @Override
        public void onDispatch(String logoHref) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _adapter.notifyDataSetChanged();
                }
            });
        }
    };

    /**
     * Injection runs in the constructor, so _preflightModel and the services are set before
     * onCreate uses them.
     */
    public PreflightDrawerActivity() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preflight_drawer);
        final ListView list = (ListView) findViewById(R.id.preflight_publications);
        // Shown whenever the adapter counts no rows, e.g. when the model holds no accounts or
        // null.
        list.setEmptyView(findViewById(R.id.preflight_no_publications));
        list.setAdapter(_adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because isEnabled rejects account rows, so only publication rows
                // can be clicked.
                final String publication = ((PreflightPublication) _rows.get(position)).getId();
                // Lowercased with Locale.US so the stored text doesn't depend on the device's
                // language.
                final String orientation = _deviceUtils.getCurrentOrientation().name().toLowerCase(Locale.US);
                // Both keys are written before leaving, so the stored pick matches the collection
                // that opens.
                _preferencesService.setString("PreflightPublication", publication);
                _preferencesService.setString("PreflightOrientation", orientation);
                PreflightNavigator.goToCollectionActivity(PreflightDrawerActivity.this, publication, orientation);
            }
        });
        // Shows the accounts the model already holds, so the list isn't blank until the refresh in
        // onResume returns.
        show(_preflightModel.getAccounts());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Signed out on the profile screen, under the login.
        if (!AdobeAuthManager.sharedAuthManager().isAuthenticated()) {
            // Without a session the screen closes here and registers no handler.
            finish();
            return;
        }
        // Added before the refresh starts, so a refresh that dispatches at once is still caught.
        _preflightModel.getAccountListRefreshedSignal().add(_accountsRefreshedHandler);
        _preflightModel.refreshAccounts();
    }

    @Override
    protected void onPause() {
        // Matches the add in onResume, so the handler is registered at most while the screen is
        // resumed.
        _preflightModel.getAccountListRefreshedSignal().remove(_accountsRefreshedHandler);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.preflight_drawer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.preflight_profile) {
            PreflightNavigator.goToProfileActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void show(List<MasterAccount> accounts) {
        // Rows are rebuilt from scratch; e.g. account A with publications P1 and P2, then account
        // B with none, give rows A, P1, P2, B.
        _rows.clear();
        if (accounts != null) {
            for (MasterAccount account : accounts) {
                _rows.add(account);
                for (PreflightPublication publication : account.getPublications()) {
                    _rows.add(publication);
                    publication.getLogoHrefChangedSignal().add(_logoHrefChangedHandler);
                    // The refresh may change the logo href, which dispatches to the handler added
                    // just above and redraws the rows.
                    publication.refreshEdsPublication();
                }
            }
        }
        _adapter.notifyDataSetChanged();
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return _rows.size();
        }

        @Override
        public Object getItem(int position) {
            return _rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Account and publication rows use different layouts, so the list recycles a view only
            // into a row of the same type.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 for account rows and 1 for publication rows; getView relies on this to cast
            // the recycled view to the right layout.
            return _rows.get(position) instanceof MasterAccount ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            return _rows.get(position) instanceof PreflightPublication;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final Object row = _rows.get(position);
            if (row instanceof MasterAccount) {
                if (view == null) {
                    // The account row layout's root is the TextView that is set below.
                    view = getLayoutInflater().inflate(R.layout.preflight_account_row, parent, false);
                }
                ((TextView) view).setText(((MasterAccount) row).getTitle());
                return view;
            }
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.preflight_publication_row, parent, false);
            }
            final PreflightPublication publication = (PreflightPublication) row;
            ((TextView) view.findViewById(R.id.preflight_title)).setText(publication.getTitle());
            final ImageView logo = (ImageView) view.findViewById(R.id.preflight_logo);
            final String logoHref = publication.getLogoHref();
            // No logo href means no URL, and the logo is blanked below.
            final String url = logoHref == null ? null : _settingsService.createDeliveryUrlOnUiThread(logoHref);
            // Cancels any load still pending for this recycled view, so an earlier row's logo
            // can't land on this row.
            Glide.clear(logo);
            if (url == null) {
                // Clears the image a recycled view may still show from its earlier row.
                logo.setImageDrawable(null);
            } else {
                Glide.with(PreflightDrawerActivity.this).load(url).into(logo);
            }
            return view;
        }
    }
}
