package com.bosch.dishwasher.app.two.utils.factories;

import com.bosch.dishwasher.app.two.analytics.CollectionEvents;
import com.bosch.dishwasher.app.two.auth.AuthenticationModel;
import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.collectionview.pinning.PinManager;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.entitlement.EntitlementService;
import com.bosch.dishwasher.app.two.purchasing.PurchasingService;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Data Binder ( Injector )
 * ViewFactory
 */
public final class ViewFactory$$InjectAdapter extends Binding<ViewFactory> implements MembersInjector<ViewFactory>, Provider<ViewFactory> {

    /**
     * Injected Services and Info
     */
    private Binding<EntitlementService> _entitlementService;
    /**
     * All of these are null until attach runs, and injectMembers must not run before then.
     */
    private Binding<AuthenticationModel> _authModel;
    private Binding<ThreadUtils> _threadUtils;
    private Binding<BackgroundExecutor> _executor;
    private Binding<SettingsService> _settingsService;
    private Binding<PinManager> _pinManager;
    private Binding<CollectionEvents> _collectionEvents;
    private Binding<PurchasingService> _purchasingService;
    private Binding<DeviceUtils> _deviceUtils;
    private Binding<ChromeCustomization> _chromeCustomization;

    /**
     * ViewFactory Bindings Constructor
     */
    public ViewFactory$$InjectAdapter() {

        // Both keys must match the fully qualified class name. The true flag marks this binding as
        // singleton, matching @Singleton on ViewFactory.
        super("com.bosch.dishwasher.app.two.utils.factories.ViewFactory", "members/com.bosch.dishwasher.app.two.utils.factories.ViewFactory", true, ViewFactory.class);

    }

    /**
     * Requests the bindings which
     * will contain all the injections for the ViewFactory
     *
     * @param linker helper object constructed when we link bindings
     */
    @Override
    public void attach(final Linker linker) {

        // Entitlement Service
        _entitlementService = (Binding<EntitlementService>) linker.requestBinding("com.bosch.dishwasher.app.two.entitlement.EntitlementService", ViewFactory.class, getClass().getClassLoader());

        // Authentication Model
        _authModel = (Binding<AuthenticationModel>) linker.requestBinding("com.bosch.dishwasher.app.two.auth.AuthenticationModel", ViewFactory.class, getClass().getClassLoader());

        // Thread and Background Executor
        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils", ViewFactory.class, getClass().getClassLoader());

        // Each key string must equal the fully qualified name of the requested type.
        // ViewFactory.class is passed as the requester of every binding.
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor", ViewFactory.class, getClass().getClassLoader());

        // Settings and Pin Managers
        _settingsService = (Binding<SettingsService>) linker.requestBinding("com.bosch.dishwasher.app.two.configuration.SettingsService", ViewFactory.class, getClass().getClassLoader());

        _pinManager = (Binding<PinManager>) linker.requestBinding("com.bosch.dishwasher.app.two.collectionview.pinning.PinManager", ViewFactory.class, getClass().getClassLoader());

        // Collection Events and Purchasing Service
        _collectionEvents = (Binding<CollectionEvents>) linker.requestBinding("com.bosch.dishwasher.app.two.analytics.CollectionEvents", ViewFactory.class, getClass().getClassLoader());

        _purchasingService = (Binding<PurchasingService>) linker.requestBinding("com.bosch.dishwasher.app.two.purchasing.PurchasingService", ViewFactory.class, getClass().getClassLoader());

        // Device utils and Chrome Customization
        _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.DeviceUtils", ViewFactory.class, getClass().getClassLoader());

        _chromeCustomization = (Binding<ChromeCustomization>) linker.requestBinding("com.bosch.dishwasher.app.two.chrome.ChromeCustomization", ViewFactory.class, getClass().getClassLoader());

    }

    /**
     * Adds the bindings of the ViewFactory's injected members
     * to the given dependency sets
     *
     * @param getBindings           The dependencies needed to get an instance
     * @param injectMembersBindings The dependencies injected into the ViewFactory's members
     */
    @Override
    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {

        // Adding Services and Info as member dependencies
        injectMembersBindings.add(_entitlementService);
        // All ten go into injectMembersBindings and none into getBindings, because the constructor
        // takes no arguments. A new @Inject field in ViewFactory needs a line here, in attach and
        // in injectMembers.
        injectMembersBindings.add(_authModel);
        injectMembersBindings.add(_threadUtils);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_settingsService);
        injectMembersBindings.add(_pinManager);
        injectMembersBindings.add(_collectionEvents);
        injectMembersBindings.add(_purchasingService);
        injectMembersBindings.add(_deviceUtils);
        injectMembersBindings.add(_chromeCustomization);

    }

    /**
     * Creates a ViewFactory, injects all its dependencies
     * and returns the instance.
     *
     * @return Instance of the ViewFactory
     */
    @Override
    public ViewFactory get() {

        // Creating a new instance and injecting all the fields right away
        ViewFactory result = new ViewFactory();
        // Members are injected before get returns, so callers never see a ViewFactory with null
        // services.
        injectMembers(result);

        return result;
    }

    /**
     * Injects all the Dependencies into the given ViewFactory
     *
     * @param object the ViewFactory to inject.
     */
    @Override
    public void injectMembers(final ViewFactory object) {

        // All the Dependencies taken from their bindings
        object._entitlementService = _entitlementService.get();
        // Each get call relies on attach having filled the binding. This list must stay in step
        // with the @Inject fields of ViewFactory.
        object._authModel = _authModel.get();
        object._threadUtils = _threadUtils.get();
        object._executor = _executor.get();
        object._settingsService = _settingsService.get();
        object._pinManager = _pinManager.get();
        object._collectionEvents = _collectionEvents.get();
        object._purchasingService = _purchasingService.get();
        object._deviceUtils = _deviceUtils.get();
        object._chromeCustomization = _chromeCustomization.get();

    }
}
