/*
 * Tracks the device's active network and tells listeners when it changes. The constructor caches
 * the current NetworkInfo and registers a receiver for connectivity broadcasts. On each broadcast
 * the receiver swaps the cached value for a fresh one and dispatches the old and new values
 * through the change signal. isOnline asks the ConnectivityManager anew instead of using the
 * cached value. A set guarded by this object's lock records the objects that asked to monitor
 * network state.
 */
package com.bosch.dishwasher.app.two.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.SignalFactory;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Tells whether the device is online, and signals each change of the active network with the old
 * and new NetworkInfo.
 */
@Singleton
public class NetworkUtils {
    private final ConnectivityManager _connectivityManager;
    private final SignalFactory.SignalImpl<PropertyChange<NetworkUtils>> _networkChangedSignal;
    /**
     * Null while no network is active, so either side of a dispatched change may be null.
     */
    private NetworkInfo _activeNetwork;
    private final Set<Object> _monitors = new HashSet<>();

    @SuppressWarnings("deprecation")
    @Inject
    public NetworkUtils(Context context, SignalFactory signalFactory) {
        _connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        _networkChangedSignal = signalFactory.createSignal();
        // Read before the receiver is registered, so the first broadcast reports the state at
        // construction as its old value.
        _activeNetwork = _connectivityManager.getActiveNetworkInfo();

        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final NetworkInfo oldNetwork = _activeNetwork;
                _activeNetwork = _connectivityManager.getActiveNetworkInfo();
                // Dispatches on every broadcast, even when the old and new info describe the same
                // network, since the two are not compared.
                _networkChangedSignal.dispatch(new PropertyChange<NetworkUtils>(NetworkUtils.this,
                        "activeNetwork", oldNetwork, _activeNetwork, null));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public Signal<PropertyChange<NetworkUtils>> getNetworkChangedSignal() {
        return _networkChangedSignal;
    }

    @SuppressWarnings("deprecation")
    public boolean isOnline() {
        final NetworkInfo network = _connectivityManager.getActiveNetworkInfo();
        // A null network means none is active; a network that exists but is still connecting also
        // counts as offline.
        return network != null && network.isConnected();
    }

    /**
     * Records an object that follows the network changes until it stops monitoring.
     */
    public synchronized void monitorNetworkState(Object monitor) {
        // Being a set, a second add of the same object keeps one entry, and a single stop removes
        // it.
        _monitors.add(monitor);
    }

    public synchronized void stopMonitoringNetworkState(Object monitor) {
        _monitors.remove(monitor);
    }
}
