package com.bosch.dishwasher.app.two.utils.factories;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.analytics.CollectionEvents;
import com.bosch.dishwasher.app.two.auth.AuthenticationModel;
import com.bosch.dishwasher.app.two.browseview.view.BrowseView;
import com.bosch.dishwasher.app.two.browseview.view.HtmlCardView;
import com.bosch.dishwasher.app.two.browseview.view.ImageCardView;
import com.bosch.dishwasher.app.two.browseview.view.UpdatePill;
import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.chrome.ChromeStyleDescriptor;
import com.bosch.dishwasher.app.two.chrome.ChromeViewType;
import com.bosch.dishwasher.app.two.collectionview.CollectionFragment;
import com.bosch.dishwasher.app.two.collectionview.paywall.PaywallView;
import com.bosch.dishwasher.app.two.collectionview.pinning.PinManager;
import com.bosch.dishwasher.app.two.collectionview.pinning.PinView;
import com.bosch.dishwasher.app.two.collectionview.view.ArticleView;
import com.bosch.dishwasher.app.two.collectionview.view.CollectionDrawerLayout;
import com.bosch.dishwasher.app.two.collectionview.view.CollectionView;
import com.bosch.dishwasher.app.two.collectionview.view.EntityView;
import com.bosch.dishwasher.app.two.collectionview.view.SplashScreenView;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.content.ScrollView2D;
import com.bosch.dishwasher.app.two.entitlement.EntitlementService;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.ContentElement;
import com.bosch.dishwasher.app.two.purchasing.PurchasingService;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Helper class used to construct the views of the application,
 * handing the views their dependencies at the same time.
 *
 * <H1>Constructing Views</H1>
 * Views that need injected dependencies should be created using this class
 * in order to ensure their dependencies are properly passed to them.
 *
 * <H2>What VS How</H2>
 * Using this ViewFactory to create the views also abstracts the constructing and initialization
 * phase of the view lifecycle, so the underlying layouts can change without changing
 * how these views are created in other places in the app.
 *
 * <H3>Creation Via Inflation</H3>
 * Views inflated from an XML layout can't get dependencies injected on inflation time,
 * so the dependencies are handed to the view through a postConstruct method after inflation.
 */
@Singleton
public class ViewFactory {

    /**
     * These fields are package-private so the adapter in this package can assign them. They are
     * set after the constructor runs, so they stay null until injectMembers has run.
     */
    @Inject
    EntitlementService _entitlementService;
    @Inject
    AuthenticationModel _authModel;
    @Inject
    ThreadUtils _threadUtils;
    @Inject
    BackgroundExecutor _executor;
    @Inject
    SettingsService _settingsService;
    @Inject
    PinManager _pinManager;
    @Inject
    CollectionEvents _collectionEvents;
    @Inject
    PurchasingService _purchasingService;
    @Inject
    DeviceUtils _deviceUtils;
    @Inject
    ChromeCustomization _chromeCustomization;

    @Inject
    public ViewFactory() {
    }

    public ScrollView2D createScrollView(final Activity activity) {
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the layout parameters on the XML root are dropped, and the caller
        // must attach the view itself.
        return (ScrollView2D)inflater.inflate(R.layout.view_scrollview2d, null);
    }

    public void inflateVideoOverlayView(final Context context, final ViewGroup parentView) {

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This attaches the inflated layout to parentView. Its children have to be found through
        // parentView, since nothing is returned.
        inflater.inflate(R.layout.video_overlay, parentView);
    }

    public void inflateVideoControls(final Context context, final ViewGroup parentLayout) {

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.video_controls, parentLayout);

    }

    /**
     * Creates the fullscreen video view.
     */
    public ViewGroup createFullscreenVideoView(Activity activity) {

        // With a null parent, root layout parameters are dropped, and the caller must attach the
        // returned view.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (ViewGroup) inflater.inflate(R.layout.activity_fullscreen_video, null);
    }

    /**
     * Creates a new ArticleView.
     */
    public ArticleView createArticleView(Activity activity) {
        return new ArticleView(activity);
    }

    /**
     * Creates the EntityView container used for browse views.
     */
    public EntityView createBrowseView(Activity activity) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (EntityView) inflater.inflate(R.layout.view_browse_view_container, null);
    }

    /**
     * Creates a SplashScreenView.
     *
     * @param activity  The activity creating this SplashScreenView.
     * @param rootView  The parent used for the inflation; the view isn't attached to it.
     */
    public SplashScreenView createSplashScreenView(final Activity activity, final ViewGroup rootView) {

        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot false, rootView only supplies layout parameters, and the caller must
        // still add the view. postConstruct has to run after inflation because inflated views
        // can't receive injected dependencies.
        final SplashScreenView view = (SplashScreenView) inflater.inflate(R.layout.view_splash_screen, rootView, false);
        view.postConstruct();

        return view;
    }

    public PaywallView createPaywallView(Activity activity, final ViewGroup rootView, final Collection splashColl, final ContentElement contentElement) {

        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same rule as the splash screen: rootView only supplies layout parameters, and the view
        // is not attached.
        final PaywallView view = (PaywallView) inflater.inflate(R.layout.view_paywall, rootView, false);
        // The argument order must match PaywallView.postConstruct. Until this call the view has
        // none of its services.
        view.postConstruct(splashColl,
                           contentElement,
                           _entitlementService,
                           _authModel,
                           _threadUtils,
                           _executor,
                           _settingsService,
                           _purchasingService,
                           _deviceUtils,
                _chromeCustomization);

        return view;
    }

    public UpdatePill createUpdatePill(final Activity activity, final ViewGroup parentView) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        UpdatePill updatePillView = (UpdatePill) inflater.inflate(R.layout.view_update_pill, parentView, false);
        // The pill is registered for UPDATE_PILL_STYLE before it is returned, so chrome styling
        // covers it from the start.
        _chromeCustomization.registerViews(ChromeViewType.UPDATE_PILL_STYLE, updatePillView);

        return updatePillView;
    }

    public PinView createPinView(final Activity activity, final ViewGroup parentView) {

        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final PinView pinView = (PinView) inflater.inflate(R.layout.view_pin_button, parentView, false);
        // The pin button takes the navigation bar style, not a style of its own.
        final ChromeStyleDescriptor styleDescriptor = _chromeCustomization.getStyleDescriptorFor(ChromeViewType.NAVIGATION_BAR_STYLE);
        pinView.postConstruct(_pinManager, _threadUtils, _collectionEvents, styleDescriptor);

        return pinView;
    }

    public ImageCardView createImageCardView(ViewGroup parentView) {
        // The inflater comes from the parent's context, so no Activity is needed here.
        LayoutInflater inflater = (LayoutInflater) parentView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (ImageCardView) inflater.inflate(R.layout.image_card_view, parentView, false);
    }

    public HtmlCardView createHtmlCardView(final BrowseView browseView) {

        // Built in code rather than inflated, so no parent or layout parameters are involved.
        return new HtmlCardView(browseView);
    }

    public View createSpinningWheelCardView(final ViewGroup parentView) {

        return LayoutInflater.from(parentView.getContext()).inflate(R.layout.spinning_wheel, parentView, false);
    }

    /**
     * Creates the layout of the collection fragment.
     *
     * @param activity The activity that we are in.
     * @return The inflated view.
     */
    public CollectionView createCollectionFragmentLayout(final Activity activity) {

        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (CollectionView) inflater.inflate(R.layout.fragment_collection, null);
    }

    /**
     * Creates the {@link CollectionDrawerLayout} and hands it the activity.
     *
     * @param activity The activity inflating this layout.
     * @return The inflated {@link CollectionDrawerLayout}.
     */
    public CollectionDrawerLayout createCollectionDrawerLayout(final Activity activity) {
        final LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final CollectionDrawerLayout layout = (CollectionDrawerLayout)inflater.inflate(R.layout.activity_collection, null);
        // The activity is handed over straight after inflation, before any caller can use the
        // layout.
        layout.setActivity(activity);
        return layout;
    }

    /**
     * Gets the collection fragment stored in the saved instance state, or adds a new one to the
     * activity's {@link FragmentManager} when there is no saved state or no stored fragment.
     *
     * @param activity The activity required to get the {@link FragmentManager}.
     * @param savedInstanceState The last known state of the activity, may be null.
     * @param fragmentTag The tag of the {@link CollectionFragment} instance.
     * @return The {@link CollectionFragment} instance.
     */
    public CollectionFragment createCollectionFragment(final FragmentActivity activity, final Bundle savedInstanceState, final String fragmentTag) {
        CollectionFragment collectionFragment;
        // No saved state means there is nothing to restore, so a fresh fragment is added.
        if (savedInstanceState == null) {
            collectionFragment = addFragment(activity, fragmentTag);
        } else {
            final FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // This reads a fragment reference stored in the bundle under fragmentTag. A restored
            // fragment is already attached, so it is not added again.
            collectionFragment = (CollectionFragment) fragmentManager.getFragment(savedInstanceState, fragmentTag);
            // If nothing was stored under the tag, the code falls back to adding a new fragment.
            if (collectionFragment == null) {
                collectionFragment = addFragment(activity, fragmentTag);
            }
        }
        return collectionFragment;
    }

    private CollectionFragment addFragment(final FragmentActivity activity, final String fragmentTag) {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // Add the CollectionFragment under its tag so it can be found again
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        final CollectionFragment collectionFragment = new CollectionFragment();
        // R.id.collection_container must exist in the activity's current layout, or the fragment
        // has nowhere to go.
        transaction.add(R.id.collection_container, collectionFragment, fragmentTag);
        // commit only schedules the transaction, so the fragment is not yet attached when it is
        // returned. Committing after the activity's state is saved throws IllegalStateException.
        transaction.commit();

        return collectionFragment;
    }

}
