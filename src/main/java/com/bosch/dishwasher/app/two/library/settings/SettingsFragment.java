/*
 * Builds the settings screen from an XML preference resource, receives its services by injection
 * in the constructor, and then adapts the screen to the current configuration. onCreate looks up
 * each preference by its string key and removes entries that do not apply. It also attaches click
 * and change listeners that drive analytics, push opt-in and browser or activity launches, and
 * registers the views for chrome styling. onStart styles the list dividers once, onActivityCreated
 * fills the storage summary through refreshUi, and onPreferenceTreeClick opens a storage selector
 * dialog.
 */
package com.bosch.dishwasher.app.two.library.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.analytics.AnalyticsTracker;
import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.chrome.ChromeStyleDescriptor;
import com.bosch.dishwasher.app.two.chrome.ChromeViewType;
import com.bosch.dishwasher.app.two.chrome.prefs.ChromeCheckBoxPreference;
import com.bosch.dishwasher.app.two.chrome.prefs.ChromeListPreference;
import com.bosch.dishwasher.app.two.chrome.prefs.ChromePreference;
import com.bosch.dishwasher.app.two.chrome.prefs.ChromePreferenceCategory;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.push.PushService;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.utils.AlertUtils;
import com.bosch.dishwasher.app.two.utils.BackdoorUtils;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.FileUtils;
import com.bosch.dishwasher.app.two.utils.FontUtils;
import com.bosch.dishwasher.app.two.utils.StorageLocation;
import com.bosch.dishwasher.app.two.utils.StorageUtils;
import com.google.common.base.Strings;

import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class SettingsFragment extends PreferenceFragment {
    @Inject
    SettingsService _settingsService;
    @Inject
    StorageUtils _storageUtils;
    @Inject
    FileUtils _fileUtils;
    @Inject
    BackdoorUtils _backdoorUtils;
    @Inject
    AnalyticsTracker _analyticsTracker;
    @Inject
    DeviceUtils _deviceUtils;
    @Inject
    PushService _pushService;
    @Inject
    AlertUtils _alertUtils;
    @Inject
    ChromeCustomization _chromeCustomization;
    @Inject
    FontUtils _fontUtils;

    /**
     * These references are looked up by key in onCreate. Each cast assumes the XML declares that
     * key with the matching preference type; otherwise onCreate throws a ClassCastException.
     */
    private PreferenceScreen _mainPreferenceScreen = null;
    private ChromePreferenceCategory _generalPreferenceGroup = null;
    private ChromeCheckBoxPreference _analyticsEnabledPreference = null;
    private ChromeCheckBoxPreference _pushEnabledPreference = null;
    private ChromeCheckBoxPreference _meteredDownloadPreference = null;
    private Preference _storageLocationPreference = null;
    private ChromePreference _privacyPolicyPreference = null;
    private ChromePreferenceCategory _aboutPreferenceGroup = null;
    private ChromePreference _versionPreference = null;
    private ChromePreference _buildPreference = null;
    /**
     * Divider thickness in pixels, passed to setDividerHeight in onStart.
     */
    private int DIVIDER_HEIGHT = 2;
    private ChromePreference _acknowledgementPreference = null;
    private ChromeListPreference _configServiceListPreference = null;
    private ChromeListPreference _publicationIdListPreference = null;

    private AlertDialog _clearDataDialog = null;
    private final Signal.Handler<Void> _storageChangedHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(final Void data) {
            refreshUi();
        }
    };
    /**
     * Set after the first styling pass in onStart, so later onStart calls, such as when the user
     * returns to the screen, do not register the root view or restyle the list again.
     */
    private boolean _alreadyCustomized = false;

    public SettingsFragment() {
        // Injecting here rather than in onCreate makes every @Inject field available before any
        // lifecycle callback, including when the framework recreates the fragment through this
        // no-argument constructor.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come before any findPreference call, because the preference tree is built only
        // from this resource.
        this.addPreferencesFromResource(R.xml.preferences);

        _backdoorUtils.loadBackdoorFile();

        _mainPreferenceScreen = (PreferenceScreen)findPreference(
                getResources().getString(R.string.pref_screen_main));

        // Load all the preferences elements.
        _generalPreferenceGroup = (ChromePreferenceCategory)findPreference(
                getResources().getString(R.string.pref_category_general));
        _meteredDownloadPreference = (ChromeCheckBoxPreference)findPreference(
                getResources().getString(R.string.pref_metered_download));
         _analyticsEnabledPreference = (ChromeCheckBoxPreference)findPreference(
                 getResources().getString(R.string.pref_track_usage));
        _pushEnabledPreference = (ChromeCheckBoxPreference)findPreference(
                 getResources().getString(R.string.pref_push_notification));
        _storageLocationPreference = findPreference(
                getResources().getString(R.string.pref_storage_location));
        _privacyPolicyPreference = (ChromePreference)findPreference(
                getResources().getString(R.string.pref_privacy_policy));
        _acknowledgementPreference = (ChromePreference)findPreference(
                getResources().getString(R.string.pref_acknowledgement));

        _aboutPreferenceGroup = (ChromePreferenceCategory)findPreference(
                getResources().getString(R.string.pref_category_about));
        _versionPreference = (ChromePreference)findPreference(
                getResources().getString(R.string.pref_version));
        _buildPreference = (ChromePreference)findPreference(
                getResources().getString(R.string.pref_build));

        // Set the privacy policy onclick listener.
        if(Strings.isNullOrEmpty(_settingsService.getString("PrivacyPolicyUrl"))) {
            // When the URL is null or empty, the entry is removed from the general group instead
            // of receiving a listener.
            _generalPreferenceGroup.removePreference(_privacyPolicyPreference);
        } else {
            _privacyPolicyPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // The URL is read again at click time rather than captured earlier, so the
                    // value in settings when the user taps is the one that opens. The click is
                    // tracked before the browser starts.
                    Uri uri = Uri.parse(_settingsService.getString("PrivacyPolicyUrl"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    _analyticsTracker.trackURLClick(uri.toString(), AnalyticsTracker.UrlDestination.IN_DEVICE_BROWSER,
                            null);

                    startActivity(intent);
                    // Returning true tells the framework that the click was handled.
                    return true;
                }
            });
        }

        _acknowledgementPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(getActivity(), AcknowledgementActivity.class);
                startActivity(intent);
                return true;
            }
        });

        if(_settingsService.isPreview()) {
            // analytics isn't offered in preview mode.
            _generalPreferenceGroup.removePreference(_analyticsEnabledPreference);
        } else {
            // The checkbox starts from the tracker's current opt-in state rather than the stored
            // preference value, so the screen shows the tracker's actual state.
            _analyticsEnabledPreference.setChecked(_analyticsTracker.isOptedIn());

            _analyticsEnabledPreference.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            // Only Boolean values are forwarded. The listener always returns true,
                            // so the checkbox still saves its new state.
                            if(newValue instanceof Boolean) {
                                _analyticsTracker.setPrivacyStatus((Boolean)newValue);
                            }

                            return true;
                        }
                    });
        }

        // Push is hidden if either condition holds. For example, preview mode with push enabled
        // still removes it.
        if (_settingsService.isPreview() || !_settingsService.isPushEnabled()) {
            // push isn't offered in preview mode or when it is not enabled.
            _generalPreferenceGroup.removePreference(_pushEnabledPreference);
        } else {
            // The checkbox starts from the push service's opt-in state, in the same way as the
            // analytics checkbox above.
            _pushEnabledPreference.setChecked(
                _pushService.isUserOptedIn());

            _pushEnabledPreference.setOnPreferenceChangeListener(
                    new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            if (newValue instanceof Boolean) {
                                _pushService.setUserPushOptIn((Boolean)newValue);
                            }

                            return true;
                        }
                    });
        }

        // The storage location and metered download entries are removed from the general group
        // unconditionally, whatever the configuration.
        _generalPreferenceGroup.removePreference(_storageLocationPreference);

        _generalPreferenceGroup.removePreference(_meteredDownloadPreference);

        // Set the version information.
        String version = _deviceUtils.getMarketingVersion();
        String build = _deviceUtils.getClientVersion();

        _versionPreference.setSummary(version);
        _buildPreference.setSummary(build);

        _configServiceListPreference = (ChromeListPreference)findPreference(
                getResources().getString(R.string.pref_service_endpoint));
        _publicationIdListPreference = (ChromeListPreference)findPreference(
                getResources().getString(R.string.pref_publication_id));

        // The service endpoint and publication id lists are removed right after they are looked
        // up, so they never appear in the general group.
        _generalPreferenceGroup.removePreference(_configServiceListPreference);
        _generalPreferenceGroup.removePreference(_publicationIdListPreference);
        // Once no child remains, the empty category header is removed as well. For example, a
        // preview build with no privacy URL loses analytics, push and privacy policy, and if
        // nothing else is left the whole group disappears.
        if(_generalPreferenceGroup.getPreferenceCount() == 0) {
            _mainPreferenceScreen.removePreference(_generalPreferenceGroup);
        }

        // Every looked-up preference and both groups are registered for the SETTINGS chrome type,
        // including the ones removed above.
        _chromeCustomization.registerViews(
            ChromeViewType.SETTINGS,
            _privacyPolicyPreference,
            _acknowledgementPreference,
            _versionPreference,
            _buildPreference,
            _meteredDownloadPreference,
            _analyticsEnabledPreference,
            _pushEnabledPreference,
            _configServiceListPreference,
            _publicationIdListPreference,
            _generalPreferenceGroup,
            _aboutPreferenceGroup
        );
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // getView is used here rather than in onCreate because the fragment's view exists only
        // after onCreateView, which runs before onStart.
        if( !_alreadyCustomized )
        {
            _chromeCustomization.registerGenericView( ChromeViewType.SETTINGS, getView() );
            ChromeStyleDescriptor ccsd = _chromeCustomization.getStyleDescriptorFor(
                    ChromeViewType.SETTINGS);

            // primaryColor is checked for null before it is unboxed into a ColorDrawable. With no
            // style or no color, the list keeps its default dividers.
            if (ccsd != null && ccsd.primaryColor != null)
            {
                ListView preferenceList = (ListView) getView().findViewById( android.R.id.list );
                preferenceList.setDivider( new ColorDrawable( ccsd.primaryColor ) );
                preferenceList.setDividerHeight( DIVIDER_HEIGHT );
                preferenceList.setFooterDividersEnabled(true);
            }
            _alreadyCustomized = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The storage summary is filled here rather than in onCreate. refreshUi does nothing
        // unless the fragment is added, which holds once its activity has been created.
        refreshUi();
    }

    @Override
    public boolean onPreferenceTreeClick(final PreferenceScreen preferenceScreen,
            final Preference preference) {
        // The tag lookup stops a second selector dialog from opening while one is already showing,
        // for example after a quick double tap.
        if (preference == _storageLocationPreference &&
                getFragmentManager().findFragmentByTag("storageSelectorFragmentTag") == null) {
            StorageSelectorFragment fragment = new StorageSelectorFragment();
            fragment.show(getFragmentManager(), "storageSelectorFragmentTag");
            // show only schedules its transaction. Running the transaction at once places the
            // dialog in the fragment manager, so the tag check above finds it on the next click.
            getFragmentManager().executePendingTransactions(); // Make sure the fragment
                                                               // is ready to be used.
        }

        // Returning false lets the framework continue with its default handling of every click,
        // including this one.
        return false;
    }

    private void refreshUi() {
        // This guard prevents running while the fragment is detached, where getResources would
        // throw an IllegalStateException.
        if(isAdded()) {
            StorageLocation selectedLocation =
                    _storageUtils.getLocation(_storageUtils.getSelectedLocationVolumeId());


            // A null location leaves both the summary and the enabled state unchanged.
            if(selectedLocation != null) {
                // Internal storage gets a fixed description, writable external storage shows its
                // total size, and external storage that cannot be written is described as removed.
                if(selectedLocation.isInternal()) {
                    _storageLocationPreference.setSummary(
                            R.string.storage_location_description_internal);
                } else if(selectedLocation.canWrite()) {
                    // The two parts of the pair returned for the total byte count fill the format
                    // string's two arguments. The size is computed twice, once for each part.
                    _storageLocationPreference.setSummary(String.format(
                            getResources().getString(
                                    R.string.storage_location_external),
                                    _fileUtils.getReadableFileSize(
                                            selectedLocation.getTotalBytes()).first,
                                    _fileUtils.getReadableFileSize(
                                            selectedLocation.getTotalBytes()).second));
                } else {
                    _storageLocationPreference.setSummary(
                            R.string.storage_location_description_removed);
                }

                // Null entries are removed before counting, so a list that holds only nulls counts
                // as having no external storage.
                List<File> viableDirs = _storageUtils.getExternalStorageDirs(null);
                viableDirs.removeAll(Collections.singleton(null));
                // The entry stays enabled if any external directory exists or the selected
                // location is external. For example, internal storage with no external directories
                // disables it.
                _storageLocationPreference.setEnabled(
                        viableDirs.size() > 0 ||
                                !selectedLocation.isInternal());
            }
    }
    }
}
