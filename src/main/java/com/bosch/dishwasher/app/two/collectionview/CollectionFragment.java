/*
 * Hosts a collection screen inside a CollectionActivity. After dependency injection in onCreate,
 * onCreateView builds the layout and hands it to a CollectionViewController made by the factory,
 * together with the activity's HUD controller and LoadAt. reload and onBackPressed pass to that
 * controller while it exists. onDestroyView destroys the controller and clears the field, so both
 * do nothing until a view is created again. Listeners to the stopped signal hear each onStop.
 */
package com.bosch.dishwasher.app.two.collectionview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.collectionview.controller.CollectionViewController;
import com.bosch.dishwasher.app.two.collectionview.controller.CollectionViewUtils;
import com.bosch.dishwasher.app.two.collectionview.controller.LoadAt;
import com.bosch.dishwasher.app.two.collectionview.controller.ViewControllerFactory;
import com.bosch.dishwasher.app.two.collectionview.pinning.PinManager;
import com.bosch.dishwasher.app.two.collectionview.view.CollectionView;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;
import com.bosch.dishwasher.app.two.utils.factories.ViewFactory;

import javax.inject.Inject;

/**
 * The fragment of a collection screen: its view is the {@link CollectionView}, driven by a
 * {@link CollectionViewController} for the activity's LoadAt.
 */
public class CollectionFragment extends Fragment {

    @Inject ViewControllerFactory _controllerFactory;
    @Inject CollectionViewUtils _collectionViewUtils;
    @Inject SignalFactory _signalFactory;
    @Inject ChromeCustomization _chromeCustomization;
    @Inject DeviceUtils _deviceUtils;
    @Inject BackgroundExecutor _executor;
    @Inject ThreadUtils _threadUtils;
    @Inject ViewFactory _viewFactory;
    @Inject PinManager _pinManager;

    private CollectionView _view;
    private CollectionViewController _collectionViewController;
    /**
     * Created once per fragment and final, so listeners added to it stay attached while the view
     * is destroyed and created again.
     */
    private final SignalFactory.SignalImpl<Void> _stoppedSignal = new SignalFactory.SignalImpl<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Inject fields from the application graph; it runs before onCreateView, which
        // needs the view factory and the controller factory.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = _viewFactory.createCollectionFragmentLayout(getActivity());
        // Assumes the hosting activity is a CollectionActivity; any other activity fails this cast
        // with a ClassCastException.
        createController(((CollectionActivity) getActivity()).getLoadAt());
        return _view;
    }

    private void createController(LoadAt loadAt) {
        final CollectionActivity activity = (CollectionActivity) getActivity();
        _collectionViewController = _controllerFactory.createCollectionViewController(activity,
                activity.getHudViewController(), this, _view, loadAt);
    }

    /**
     * Loads the screen anew at the top-level collection's browse page, as after an update of the
     * publication.
     */
    public void reload() {
        if (_collectionViewController != null) {
            // The old controller is destroyed before a new one is made on the same view, and the
            // null LoadAt opens the new one at the top-level browse page. When the view is gone
            // the field is null and nothing happens.
            _collectionViewController.onDestroy();
            createController(null);
        }
    }

    /**
     * @return whether the screen went back to the place last left on it
     */
    public boolean onBackPressed() {
        return _collectionViewController != null && _collectionViewController.navigateBack();
    }

    /**
     * Dispatched each time the fragment stops, as when the screen is left.
     */
    public Signal<Void> getStoppedSignal() {
        return _stoppedSignal;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dispatched after the superclass call, with a null payload since the signal carries Void.
        _stoppedSignal.dispatch(null);
    }

    @Override
    public void onDestroyView() {
        if (_collectionViewController != null) {
            // Cleared after destroying, so reload and onBackPressed, which check for null, do
            // nothing once the view is gone.
            _collectionViewController.onDestroy();
            _collectionViewController = null;
        }
        super.onDestroyView();
    }
}
