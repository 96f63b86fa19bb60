/*
 * Settings screen that hosts a SettingsFragment in the window's content area. After injection in
 * the constructor, onCreate styles the action bar and status bar from the navigation-bar chrome
 * style. It then fixes the orientation through DeviceUtils and creates, injects and installs the
 * fragment. The custom styled title appears only when the style has a primary colour; otherwise
 * the plain settings title is used. The home button behaves like back.
 */
package com.bosch.dishwasher.app.two.library.settings;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.chrome.ChromeStyleDescriptor;
import com.bosch.dishwasher.app.two.chrome.ChromeTextView;
import com.bosch.dishwasher.app.two.chrome.ChromeViewType;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.DpsActivity;
import com.bosch.dishwasher.app.two.utils.FontUtils;

import javax.inject.Inject;

/**
 * This is the settings activity for the application.
 */
public class SettingsActivity
        extends DpsActivity {
// ------------------------------------------>
// Members
// ------------------------------------------>

    @Inject
    DeviceUtils _deviceUtils;

    @Inject
    ChromeCustomization _chromeCustomization;
    @Inject
    FontUtils _fontUtils;

// ------------------------------------------>
// Constructor
// ------------------------------------------>

    /**
     * Constructor.
     */
    public SettingsActivity() {
        // Fields are injected at construction because Android instantiates the activity directly,
        // and onCreate depends on them.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

// ------------------------------------------>
// Overrides
// ------------------------------------------>

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // No layout is set; the fragment added at the end fills android.R.id.content.
        super.onCreate(savedInstanceState);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        ChromeStyleDescriptor style = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.NAVIGATION_BAR_STYLE);

            // With no navigation-bar style, the action bar keeps its defaults apart from the plain
            // title, and the status bar is not touched.
            if (style != null) {
                // Background and title are decided separately: a style may set a background colour
                // without a primary colour, in which case only the background changes.
                if (style.backgroundColor != null) {
                    actionBar.setBackgroundDrawable(new ColorDrawable(style.backgroundColor));
                }

                if (style.primaryColor != null) {
                    actionBar.setDisplayShowCustomEnabled(true);
                    actionBar.setDisplayShowTitleEnabled(false);

                    // A styled title view stands in for the built-in title; FontUtils supplies the
                    // font for setCustomStyle.
                    final ChromeTextView title = new ChromeTextView(getBaseContext());
                    title.setText(R.string.menu_settings);
                    title.setCustomStyle(style, _fontUtils);
                    actionBar.setCustomView(title);
                    final Drawable upArrow = _chromeCustomization.getCustomDrawable(ChromeViewType.NAVIGATION_BAR_STYLE, R.drawable.ic_action_back_white, false);
                    if (upArrow != null) {
                        actionBar.setHomeAsUpIndicator(upArrow);
                    }
                } else  {
                    actionBar.setTitle(R.string.menu_settings);
                }
                ChromeStyleDescriptor statusBarStyleDescriptor = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.STATUS_BAR_STYLE);
                if ( (statusBarStyleDescriptor != null) && (statusBarStyleDescriptor.backgroundColor != null)){
                    Window window = this.getWindow();
                    // The flag that lets the window draw the system bar backgrounds is added on
                    // any version, while setStatusBarColor runs only from Lollipop (API 21) on.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    if(android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.LOLLIPOP){
                        window.setStatusBarColor(statusBarStyleDescriptor.backgroundColor);
                    }
                }
            } else {
                actionBar.setTitle(R.string.menu_settings);
            }

        _deviceUtils.setOrientation(this);

        final SettingsFragment settingsFragment = new SettingsFragment();
        // The fragment is built with new rather than by the graph, so it must be injected
        // explicitly before it is attached.
        MainApplication.getApplication().getApplicationGraph().inject(settingsFragment);
        // replace removes any fragment already in the content container, including one restored
        // after re-creation; commit schedules the change rather than applying it at once.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, settingsFragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home acts as back, and the call still falls through to super for its return value.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
