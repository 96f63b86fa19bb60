package com.bosch.dishwasher.app.two.utils;

import android.app.Activity;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.chrome.ChromeAlertDialog;
import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.chrome.ChromeStyleDescriptor;
import com.bosch.dishwasher.app.two.chrome.ChromeViewType;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A collection of helper methods for generating alerts
 */
@Singleton
public class AlertUtils
{
    /**
     * Fields are injected after construction, so they are still null inside this constructor.
     */
    @Inject
    public AlertUtils()
    {
    }

    @Inject
    PreferencesService _preferencesService;
    @Inject
    NetworkUtils _networkUtils;
    @Inject
    ThreadUtils _threadUtils;
    @Inject
    ChromeCustomization _chromeCustomization;
    @Inject
    FontUtils _fontUtils;

    /**
     * Creates an alert dialog styled for the current activity.
     *
     * @return a ChromeAlertDialog, or null if there is no current activity
     */
    public ChromeAlertDialog createAlertBuilder()
    {
        // Get the current activity that's being displayed so we can generate a ChromeCustomizationStyleDescriptor instance
        // For Chrome Customization
        Activity currentActivity = MainApplication.getCurrentActivity();
        ChromeAlertDialog builder = null;

        // Without a current activity, null is returned after logging an error. Callers must check
        // for null.
        if (currentActivity != null)
        {
            // Generate a ChromeCustomizationStyleDescriptor instance that will give us the correct theme qualifiers
            // then generate a ChromeAlertDialog using it
            ChromeStyleDescriptor ccsd = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.SETTINGS);
            builder = new ChromeAlertDialog(MainApplication.getCurrentActivity(), ccsd, _fontUtils);
        }
        else
        {
            // If the current activity is not available, no dialog is created
            DpsLog.e(DpsLogCategory.ACTIVITY, "Cannot create dialog because the currentActivity is null");
        }

        return builder;
    }
}
