package com.bosch.dishwasher.app.two.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.model.enums.Orientation;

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
     * The app's name as the launcher shows it (the manifest's label).
     */
    public String getApplicationLabel() {
        return _context.getPackageManager().getApplicationLabel(_context.getApplicationInfo()).toString();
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

    /**
     * The size in pixels of the screen area that the app's content can use.
     */
    public Point getUsableScreenDimensions() {
        final DisplayMetrics metrics = _context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The share, in percent, of an image's shown size at which to request it: less on a device low
     * on memory.
     */
    public int getImageSizePercent() {
        return ((ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice() ? 50 : 100;
    }

    /**
     * The height in pixels of the system's status bar, 0 if unknown.
     */
    public int getStatusBarHeight() {
        final int id = _context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? _context.getResources().getDimensionPixelSize(id) : 0;
    }

    public Orientation getCurrentOrientation() {
        return _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }

    /**
     * The width in pixels of the soft navigation bar beside the activity's window, 0 if none.
     */
    public int getSoftNavigationBarWidthInActivity(Activity activity) {
        return getSoftNavigationBarSize(activity).x;
    }

    /**
     * The height in pixels of the soft navigation bar below the activity's window, 0 if none.
     */
    public int getSoftNavigationBarHeightInActivity(Activity activity) {
        return getSoftNavigationBarSize(activity).y;
    }

    private Point getSoftNavigationBarSize(Activity activity) {
        final Display display = activity.getWindowManager().getDefaultDisplay();
        final Point real = new Point();
        final Point usable = new Point();
        display.getRealSize(real);
        display.getSize(usable);
        return new Point(real.x - usable.x, real.y - usable.y);
    }

    private PackageInfo getPackageInfo() {
        try {
            return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("The app's own package is not installed", e);
        }
    }
}
