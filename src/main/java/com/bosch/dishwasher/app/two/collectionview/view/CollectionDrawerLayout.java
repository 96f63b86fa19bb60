package com.bosch.dishwasher.app.two.collectionview.view;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.collectionview.drawer.DrawerAdapter;
import com.bosch.dishwasher.app.two.collectionview.drawer.DrawerView;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.enums.Orientation;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

import javax.inject.Inject;

/**
 * DrawerLayout hosting the collection view's toolbar and drawer.
 * 
 * 
 */
public class CollectionDrawerLayout extends DrawerLayout {

    /**
     * Upper limit for the area of the screen within we notice an edge swipe to
     * open the drawer. The value is taken from resources.
     */
    public static final int SWIPE_OPEN_THRESHOLD = Math.round(MainApplication.getAppContext().getResources()
            .getDimension(R.dimen.drawer_swipe_open_threshold));

    @Inject
    ThreadUtils _threadUtils;
    @Inject
    DeviceUtils _deviceUtils;
    @Inject
    ChromeCustomization _chromeCustomization;

    private boolean _forceConsumeGesture = false;
    private boolean _isDrawerDisabled = false;

    private Activity _activity = null;

    public void setActivity(Activity activity) {
        _activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    public CollectionDrawerLayout(final Context context) {
        this(context, null);
    }

    /**
     * {@inheritDoc}
     */
    public CollectionDrawerLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * {@inheritDoc}
     */
    public CollectionDrawerLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Injection must run before the next line reads _chromeCustomization; the injected fields
        // are null until then.
        MainApplication.getApplication().getApplicationGraph().inject(this);

        // Read once at construction, so later customization changes do not enable or disable the
        // drawer on this instance.
        _isDrawerDisabled = _chromeCustomization.shouldHideDrawer();

        DpsLog.d(DpsLogCategory.BROWSE_VIEW, "createCollectionDrawerLayout");
        //correct position of the toolbar according to the statusbar height
        _threadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs after the constructor has returned, so children inflated from XML can be
                // found by id. _activity is read here, so setActivity must be called before this
                // task runs.
                View toolBar = findViewById(R.id.toolbar);
                AppBarLayout.LayoutParams toolbarParams = (AppBarLayout.LayoutParams) toolBar.getLayoutParams();
                toolbarParams.topMargin = _deviceUtils.getStatusBarHeight();

                if (_chromeCustomization.getHudVisibility() != ChromeCustomization.HudVisibility.ALWAYS_OFF) {
                    View drawer = findViewById(R.id.drawer);
                    DrawerLayout.LayoutParams drawerParams = (DrawerLayout.LayoutParams) drawer.getLayoutParams();
                    drawerParams.topMargin = _deviceUtils.getStatusBarHeight();

                    //adjust layout parameters so that the views are positioned around the fixed soft navigation bar
                    if (Orientation.LANDSCAPE == _deviceUtils.getCurrentOrientation() && !MainApplication.isTablet()) {
                        // On a landscape phone the inset is the navigation bar width on the app
                        // bar's right; in every other case it is the bar height under the drawer.
                        View appbar = findViewById(R.id.app_bar_layout);
                        FrameLayout.LayoutParams appbarParams = (FrameLayout.LayoutParams) appbar.getLayoutParams();
                        appbarParams.rightMargin = _deviceUtils.getSoftNavigationBarWidthInActivity(_activity);
                    } else {
                        _deviceUtils.getSoftNavigationBarHeightInActivity(_activity);
                        drawerParams.bottomMargin = _deviceUtils.getSoftNavigationBarHeightInActivity(_activity);
                    }
                }
            }
        }, 0, true);
    }

    /**
     * Opens the drawer unless it is disabled and brings the drawer list up to date.
     */
    @Override
    public void openDrawer(final int gravity) {
        // When the drawer is disabled the call is ignored entirely, including the list update.
        if (!_isDrawerDisabled) {
            super.openDrawer(gravity);

            DpsLog.v(DpsLogCategory.DRAWER, "DrawerView@%x openDrawer", hashCode());

            // The list may be absent or have no adapter yet; both cases are skipped.
            final DrawerView drawerView = (DrawerView) findViewById(R.id.drawer_list_container);

            if (drawerView != null) {
                DrawerAdapter adapter = drawerView.getDrawerAdapter();
                if (adapter != null) {
                    adapter.updateIfNeeded();
                }
                drawerView.scrollToSelectedItem();
            }
        }
    }

    /**
     * A gesture that starts closer than SWIPE_OPEN_THRESHOLD to the left edge,
     * or any gesture while the drawer is visible, is consumed until it ends.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Returning false for ACTION_DOWN means Android sends no further events of that gesture
        // here, so an edge swipe must be claimed on the down itself.
        boolean retVal = false;

        if (!_isDrawerDisabled) {
            // from here on the app is 'disabling' the drawer temporarily by
            // 'forcingConsume' until touch is interrupted
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Raw screen coordinates are used, so the threshold counts from the screen edge,
                // not this view's edge. With a threshold of 20 px, a down at raw x 12 claims the
                // gesture; one at 40 is consumed only if the drawer is already visible.
                if (event.getRawX() < SWIPE_OPEN_THRESHOLD) {
                    _forceConsumeGesture = true;
                }
            }
            // consume all the gestures - that's why it has to be done as the 1st
            // check

            if (_forceConsumeGesture || isDrawerVisible(Gravity.LEFT)) {
                retVal = true;
                // Every event except UP or CANCEL keeps the flag set, so the gesture stays
                // consumed even if the drawer closes partway through.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) // touch
                                                                                                                  // stop
                    _forceConsumeGesture = false;
                else
                    _forceConsumeGesture = true;

                super.onTouchEvent(event);
            }

        }

        return retVal;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        boolean retVal = false;

        if (!_isDrawerDisabled) {
            // capture the focus and not pass it to any other view
            requestFocus();
            // While the drawer is closed this never intercepts, so children see events first and
            // an edge swipe reaches onTouchEvent only when no child consumed the down.
            if (isDrawerVisible(Gravity.LEFT)) // left drawer visible
                retVal = super.onInterceptTouchEvent(ev);
        }

        return retVal;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int widthSize = MeasureSpec.getSize(widthSpec);
        int heightSize = MeasureSpec.getSize(heightSpec);

        // DrawerLayout rejects measure specs that are not EXACTLY, so every mode is turned into
        // EXACTLY with the given size; AT_MOST 1080 becomes EXACTLY 1080.
        widthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        heightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);

        super.onMeasure(widthSpec, heightSpec);
    }
}
