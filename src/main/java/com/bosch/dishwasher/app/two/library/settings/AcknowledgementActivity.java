/*
 * Screen that shows the bundled acknowledgements text as scrollable HTML. Injected fields are
 * filled when the activity is constructed. onCreate then inflates the layout and styles the action
 * bar and status bar from the navigation-bar chrome style when one exists. It also sets the
 * orientation, applies the settings window background and loads the raw HTML resource into the
 * text view. Any failure while loading the text is only logged, and the home button acts as back.
 */
package com.bosch.dishwasher.app.two.library.settings;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.chrome.ChromeStyleDescriptor;
import com.bosch.dishwasher.app.two.chrome.ChromeTextView;
import com.bosch.dishwasher.app.two.chrome.ChromeViewType;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.DpsActivity;
import com.bosch.dishwasher.app.two.utils.FontUtils;

import java.io.InputStream;

import javax.inject.Inject;

/**
 * Displays the acknowledgements text of the application.
 */
public class AcknowledgementActivity extends DpsActivity {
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
    public AcknowledgementActivity() {
        // Android instantiates activities itself rather than through the graph, so the fields are
        // injected here, before onCreate reads them.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    // ------------------------------------------>
    // Overrides
    // ------------------------------------------>


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById call below; otherwise the text view
        // lookup finds nothing and the catch block only logs.
        setContentView(R.layout.activity_acknowledgement);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // A null descriptor means no navigation-bar customization: the else branch falls back to
        // the plain string title, and the status bar is left untouched.
        ChromeStyleDescriptor style = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.NAVIGATION_BAR_STYLE);

        if (style != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            // The colour is a nullable boxed value, so it is checked before being unboxed into the
            // ColorDrawable.
            if (style.backgroundColor != null) {
                actionBar.setBackgroundDrawable(new ColorDrawable(style.backgroundColor));
            }

            // A custom title view replaces the default title so that the style's font and colours
            // can be applied through FontUtils.
            final ChromeTextView title = new ChromeTextView(getBaseContext());
            title.setText(R.string.acknowledgements);
            title.setCustomStyle(style, _fontUtils);
            actionBar.setCustomView(title);
            final Drawable upArrow = _chromeCustomization.getCustomDrawable(ChromeViewType.NAVIGATION_BAR_STYLE, R.drawable.ic_action_back_white, false);
            if (upArrow != null) {
                actionBar.setHomeAsUpIndicator(upArrow);
            }
            ChromeStyleDescriptor statusBarStyleDescriptor = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.STATUS_BAR_STYLE);
            if ((statusBarStyleDescriptor != null) && (statusBarStyleDescriptor.backgroundColor != null)) {
                Window window = this.getWindow();
                // The flag is added on every version, but the colour itself is set only from
                // Lollipop (API 21), where setStatusBarColor exists.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(statusBarStyleDescriptor.backgroundColor);
                }
            }
        } else {
            actionBar.setTitle(R.string.acknowledgements);
        }

        _deviceUtils.setOrientation(this);

        // The same variable is reused for the settings style, which supplies only the window
        // background here.
        style = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.SETTINGS);

        if (style != null) {
            if (style.backgroundColor != null) {
                getWindow().setBackgroundDrawable(new ColorDrawable(style.backgroundColor));
            }
        }

        // Covers the view cast, the resource read and the HTML parsing alike; any exception just
        // logs a message, so the screen stays up without the acknowledgement text.
        try {
            ChromeTextView txtView = (ChromeTextView) findViewById(R.id.text_view);
            txtView.setMovementMethod(new ScrollingMovementMethod());

            // Hands the text view to the chrome customization under the SETTINGS type, the same
            // type that supplied the window background above.
            _chromeCustomization.registerViews(ChromeViewType.SETTINGS, txtView);
            Resources resources = getResources();
            String html;
            try (InputStream inputStream = resources.openRawResource(R.raw.acknowledgement)) {
                // The whole resource is read into one buffer sized by available() and decoded with
                // the platform default charset; try-with-resources closes the stream even if
                // reading throws.
                byte[] b = new byte[inputStream.available()];
                inputStream.read(b);
                html = new String(b);
            }
            Spanned spanned;
            // From API 24 the overload that takes a mode is used; FROM_HTML_MODE_LEGACY keeps the
            // older parsing behaviour of the one-argument call used below.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // this requires API level 24
                spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            } else {
                spanned = Html.fromHtml(html);
            }
            txtView.setText(spanned);
        } catch (Exception e) {
            DpsLog.e(DpsLogCategory.ACTIVITY, "Failed to display acknowledgement.");
        }


    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation is treated as back; super is still called afterwards and its result is
            // returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
