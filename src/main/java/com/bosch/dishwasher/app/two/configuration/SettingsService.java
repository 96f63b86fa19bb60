/*
 * Holds the app's configuration as a map of string settings read once at construction, with typed
 * getters that parse those strings and return null when a key is missing or cannot be parsed.
 * Endpoint getters ask ConfigurationService for a map of endpoints, using the
 * configuration-service URL from the settings, either by fetching (which may throw IOException) or
 * by reading its cached copy. Preview mode chooses the "preview_edge" key over "edge". The
 * constructor starts a background endpoint refresh and listens for network changes to retry it,
 * and the preview and push flags are computed on first use and then cached.
 */
package com.bosch.dishwasher.app.two.configuration;

import android.content.Context;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.model.enums.Marketplace;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.utils.BackdoorUtils;
import com.bosch.dishwasher.app.two.utils.HttpUtils;
import com.bosch.dishwasher.app.two.utils.NetworkUtils;
import com.bosch.dishwasher.app.two.utils.PreferencesService;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.google.common.base.Strings;
import com.google.common.primitives.Ints;
import com.google.common.primitives.Longs;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SettingsService {
	/**
	 * Casts the stored value to String, so a non-string value under the path throws
	 * ClassCastException; an absent path gives null.
	 */
	public String getString(String path) {
		return (String) _settings.get(path);
	}

	public Integer getInteger(String path) {
		Integer value = null;
		String raw = getString(path);

		if (raw != null) {
			// Text that is not a decimal int or overflows gives null: "42" gives 42, but "4x" and
			// "3000000000" both give null.
			value = Ints.tryParse(raw);
		}

		return value;
	}

	public Long getLong(String path) {
		Long value = null;
		String raw = getString(path);

		if (raw != null) {
			// Same rule as getInteger but with the long range, so "3000000000" parses here.
			value = Longs.tryParse(raw);
		}

		return value;
	}

	public Boolean getBoolean(String path) {
		// A little different than integer and long--in this case, if the raw
		// value isn't either "true" or "false", null is returned.

		Boolean value = null;
		String raw = getString(path);

		if (raw != null) {
			// Case is ignored, so "TRUE" and "False" parse, while "yes" or "1" give null.
			if ("true".equalsIgnoreCase(raw)) {
				value = true;
			} else if ("false".equalsIgnoreCase(raw)) {
				value = false;
			}
		}

		return value;
	}

	public String getProjectId() {
		// In preflight the project id comes from the stored "PreflightPublication" preference
		// instead of the settings map.
		return MainApplication.isPreflight()
				? _preferencesService.getString("PreflightPublication")
				: getString("ProjectId");
	}

	public String getConfigurationServiceUrl() {
		return getString("Endpoints/ConfigurationService");
	}

	public String getDeliveryEndpoint() throws IOException {
		// Each branch calls getEndpoints, which can throw IOException; createDeliveryUrlOnUiThread
		// relies on the cached variant below instead.
		return (isPreview() ? (String) _configurationService
				.getEndpoints(getConfigurationServiceUrl())
				.get("preview_edge")
				: (String) _configurationService
						.getEndpoints(getConfigurationServiceUrl())
						.get("edge"));
	}

	public String getCachedDeliveryEndpoint() {
		// Same key choice as getDeliveryEndpoint but from the cached endpoints, so it throws no
		// IOException and yields null when the key is not cached.
		return (isPreview() ? (String) _configurationService.getCachedEndpoints().get(
				"preview_edge")
				: (String) _configurationService.getCachedEndpoints().get(
						"edge"));
	}

	public String getEntitlementEndpoint() throws IOException {
		return (String) _configurationService.getEndpoints(getConfigurationServiceUrl())
				.get("entitlement");
	}

	public String getLoggingEndpoint() throws IOException {
		return (String) _configurationService.getEndpoints(getConfigurationServiceUrl())
				.get("logging");
	}

	public String getAuthEndpoint() throws IOException {
		// The auth endpoint is stored under the key "amas".
		return (String) _configurationService.getEndpoints(getConfigurationServiceUrl())
				.get("amas");
	}

	public boolean isProduction() {
		String url = getConfigurationServiceUrl().toLowerCase();
		// A configuration URL containing "stage" or "jupiter" in any case counts as
		// non-production.
		return !(url.contains("stage") || url.contains("jupiter"));
	}

	public String getPublicationHref() {
		// For example, project id "abc" on a tablet gives
		// "/publication/abc?deviceSegment=tablet_android".
		return "/publication/" + getProjectId() + "?deviceSegment="
				+ getSegmentName();
	}

	public String createDeliveryUrl(String relativeUrl) throws IOException {
		if (relativeUrl == null || relativeUrl.isEmpty()) {
			throw new IllegalArgumentException(
					"Provided relative paths must be non-null and non-empty");
		}

		String deliveryEndpoint = getDeliveryEndpoint();
		if (deliveryEndpoint == null)
			throw new IllegalStateException(
					"The app doesn't appear to have a delivery endpoint!");

		// The relative URL is joined with no separator, so endpoint E and "/a.jpg" give E +
		// "/a.jpg".
		return deliveryEndpoint + relativeUrl;
	}

	/**
	 * Unlike createDeliveryUrl, this returns null instead of throwing when no endpoint is cached
	 * yet, so callers must handle null.
	 */
	public String createDeliveryUrlOnUiThread(String pRelativeUrl) {
		if (pRelativeUrl == null || pRelativeUrl.isEmpty()) {
			throw new IllegalArgumentException(
					"Provided relative paths must be non-null and non-empty");
		}

		String deliveryEndpoint = getCachedDeliveryEndpoint();
		if (deliveryEndpoint == null) {
			return null;
		}

		return deliveryEndpoint + pRelativeUrl;
	}

	public String createDeliveryUrl(String baseUrl, String relativeUrl)
			throws IOException {
		// A link may be absolute (contains ":"), relative to the delivery
		// endpoint (starts with "/"), or relative to the current page. In the
		// final case it is appended to the directory portion of the current
		// path. Example:
		// baseUrl: 51cb868c3b76a46f86201f3e39d6703838d38153/index
		// relativeUrl: image.jpg
		// downloadUrl: 51cb868c3b76a46f86201f3e39d6703838d38153/image.jpg
		String downloadUrl = relativeUrl;
		// Any ":" anywhere counts as absolute, so "a:b.jpg" is returned unchanged.
		boolean isAbsolute = relativeUrl.contains(":");

		if (!isAbsolute) {
			if (relativeUrl.startsWith("/")) {
				downloadUrl = createDeliveryUrl(relativeUrl);
			} else {
				// Keep everything up to and including the last "/".
				String baseDirectory = baseUrl.substring(0,
						baseUrl.lastIndexOf("/") + 1);
				downloadUrl = baseDirectory + relativeUrl;
			}
		}

		return downloadUrl;
	}

	public Marketplace getMarketplace() {
		Marketplace marketplace;
		try {
			String mp = getString("Marketplace");
			// Only the exact, case-sensitive "GooglePlay" maps to GOOGLE; a missing key makes
			// equals throw, which the catch turns into NONE.
			if (mp.equals("GooglePlay"))
				marketplace = Marketplace.GOOGLE;
			else
				marketplace = Marketplace.NONE;
		} catch (Throwable t) {
			marketplace = Marketplace.NONE;
		}
		return marketplace;
	}

	public boolean isPreview() {
		// Computed once: preflight always previews, otherwise "ShowUnpublishedContent" decides,
		// with a missing or non-boolean value treated as false.
		if (_isPreview == null) {
			if (MainApplication.isPreflight()) {
				_isPreview = true;
			} else {
				_isPreview = getBoolean("ShowUnpublishedContent");
				if (_isPreview == null) {
					_isPreview = false;
				}
			}
		}
		return _isPreview;
	}

	public boolean isPushEnabled() {
		if (_isPushEnabled == null) {
			Context context = MainApplication.getAppContext();

			Boolean settingAllowsPush = getBoolean("PushEnabled");
			String gcmSenderId = context.getString(R.string.gcm_defaultSenderId);
			String googleAppId = context.getString(R.string.google_app_id);

			// Push is on only when "PushEnabled" is true and both resource strings are non-empty
			// and differ from their default literal values.
			_isPushEnabled = Boolean.valueOf(
					(settingAllowsPush != null
							&& settingAllowsPush.booleanValue()
							&& !Strings.isNullOrEmpty(gcmSenderId)
							&& !gcmSenderId.equals("PUT_GCM_SENDER_ID_HERE") && !Strings
								.isNullOrEmpty(googleAppId))
							&& !googleAppId.equals("PUT_GOOGLE_APP_ID_HERE"));
		}
		return _isPushEnabled;
	}

	public String getSegmentName() {
		return MainApplication.isTablet() ? "tablet_android"
				: "phone_android";
	}

	@Inject
	public SettingsService(LocalSettingsReader localSettingsReader,
						   BackgroundExecutor backgroundExecutor,
						   NetworkUtils networkUtils,
						   BackdoorUtils backdoorUtils,
						   ConfigurationService configurationService,
						   HttpUtils httpUtils,
						   PreferencesService preferencesService) {
		_localSettingsReader = localSettingsReader;
		_configurationService = configurationService;
		_networkUtils = networkUtils;
		_backgroundExecutor = backgroundExecutor;
		_httpUtils = httpUtils;
		_preferencesService = preferencesService;

		// Must be loaded before isPreview() runs below, because isPreview() reads this map.
		_settings = _localSettingsReader.getSettings();

		// If the device comes online, we should try yet again to pull up
		// settings from the server.
		_networkUtils.getNetworkChangedSignal().add(_networkChangeHandler);

		// The handler is registered before this first refresh, so a successful refresh can remove
		// it; if offline or failing, it stays and the next network change retries.
		backgroundExecutor.execute(_refreshEndpointsRunnable);

		_httpUtils.setIsPreview(isPreview());
	}

	private ConfigurationService _configurationService;
	private LocalSettingsReader _localSettingsReader;
	private BackgroundExecutor _backgroundExecutor;
	private NetworkUtils _networkUtils;
	private HttpUtils _httpUtils;
	private PreferencesService _preferencesService;

	/**
	 * Keys are slash-separated paths such as "Endpoints/ConfigurationService".
	 */
	private Map<String, Object> _settings;
	/**
	 * Null means not computed yet.
	 */
	private Boolean _isPushEnabled = null;
	private Boolean _isPreview = null;

	private final Runnable _refreshEndpointsRunnable = new Runnable() {
		public void run() {
			// Only a fetch that returns normally unregisters the handler, so an offline device or
			// an IOException leaves it in place for another attempt.
			if (_networkUtils.isOnline()) {
				try {
					_configurationService
							.getEndpoints(getConfigurationServiceUrl());
					_networkUtils.getNetworkChangedSignal().remove(
							_networkChangeHandler);
				} catch (IOException e) {
					return;
				}
			}
		}
	};

	private Signal.Handler<PropertyChange<NetworkUtils>> _networkChangeHandler = new Signal.Handler<PropertyChange<NetworkUtils>>() {
		@Override
		public void onDispatch(PropertyChange<NetworkUtils> data) {
			// Fires on every network change, online or offline; the runnable itself checks
			// isOnline().
			_backgroundExecutor.execute(_refreshEndpointsRunnable);
		}
	};
}
