package com.bosch.dishwasher.app.two.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bosch.dishwasher.app.two.MainApplication;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Facts about the device and the installed app.
 */
@Singleton
public class DeviceUtils {
    private final Context _context;
    private final PreferencesService _preferencesService;

    @Inject
    public DeviceUtils(Context context, PreferencesService preferencesService) {
        _context = context;
        _preferencesService = preferencesService;
    }

    /**
     * The version shown to users (the manifest's versionName).
     */
    public String getMarketingVersion() {
        return getPackageInfo().versionName;
    }

    /**
     * The build number (the manifest's versionCode).
     */
    @SuppressWarnings("deprecation")
    public String getClientVersion() {
        return String.valueOf(getPackageInfo().versionCode);
    }

    /**
     * In preflight the previewed publication's orientation ("portrait" or "landscape") is kept;
     * otherwise the activity follows the device.
     */
    public void setOrientation(Activity activity) {
        final String orientation = MainApplication.isPreflight()
                ? _preferencesService.getString("PreflightOrientation") : null;
        if ("portrait".equals(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if ("landscape".equals(orientation)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    private PackageInfo getPackageInfo() {
        try {
            return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("The app's own package is not installed", e);
        }
    }
}
