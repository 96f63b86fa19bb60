/*
 * Wires ViewControllerFactory into the Dagger object graph. attach asks the Linker for one binding
 * per injected field, and getDependencies reports those bindings so the graph can link and check
 * them. get builds a factory with its no-argument constructor and fills it through injectMembers.
 * The twenty binding fields are the only state and are shared by every call; they stay null until
 * attach runs, so attach must come before get or injectMembers. The key strings and field names
 * mirror the @Inject fields of ViewControllerFactory, so adding or removing a field there means
 * editing all four methods here.
 */
package com.bosch.dishwasher.app.two.collectionview.controller;

import com.bosch.dishwasher.app.two.analytics.ArticleEvents;
import com.bosch.dishwasher.app.two.analytics.BannerEvents;
import com.bosch.dishwasher.app.two.analytics.CollectionEvents;
import com.bosch.dishwasher.app.two.analytics.SearchEvents;
import com.bosch.dishwasher.app.two.analytics.metrics.ReferralMetrics;
import com.bosch.dishwasher.app.two.auth.AuthenticationModel;
import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.collectionview.pinning.PinManager;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.entitlement.EntitlementService;
import com.bosch.dishwasher.app.two.operation.purge.PurgeManager;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.FontUtils;
import com.bosch.dishwasher.app.two.utils.NetworkUtils;
import com.bosch.dishwasher.app.two.utils.PreferencesService;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;
import com.bosch.dishwasher.app.two.utils.factories.ViewFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/** Dagger binding that provides and member-injects ViewControllerFactory. */
public final class ViewControllerFactory$$InjectAdapter extends Binding<ViewControllerFactory> implements MembersInjector<ViewControllerFactory>, Provider<ViewControllerFactory> {
  /**
   * Each field holds the binding for one injected field of ViewControllerFactory, keyed by that
   * type's fully qualified name; it is written once in attach and then read in getDependencies and
   * injectMembers.
   */
  private Binding<SignalFactory> _signalFactory;
  private Binding<ArticleViewUtils> _articleViewUtils;
  private Binding<SettingsService> _settingsService;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<BackgroundExecutor> _executor;
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<ViewFactory> _viewFactory;
  private Binding<NetworkUtils> _networkUtils;
  private Binding<CollectionEvents> _collectionEvents;
  private Binding<ArticleEvents> _articleEvents;
  private Binding<BannerEvents> _bannerEvents;
  private Binding<ReferralMetrics> _referralMetrics;
  private Binding<EntitlementService> _entitlementService;
  private Binding<AuthenticationModel> _authenticationModel;
  private Binding<PreferencesService> _preferencesService;
  private Binding<PurgeManager> _purgeManager;
  private Binding<SearchEvents> _searchEvents;
  private Binding<PinManager> _pinManager;
  private Binding<FontUtils> _fontUtils;
  private Binding<ChromeCustomization> _chromeCustomization;

  public ViewControllerFactory$$InjectAdapter() {
    super("com.bosch.dishwasher.app.two.collectionview.controller.ViewControllerFactory", "members/com.bosch.dishwasher.app.two.collectionview.controller.ViewControllerFactory", true, ViewControllerFactory.class);
  }

  @Override
  public void attach(Linker linker) {
    // Each request names ViewControllerFactory.class as the requester, so a missing binding is
    // reported against it, and passes this class's loader to load the key's type. The cast is
    // unchecked, so a key string naming the wrong class does not fail here; it fails with a
    // ClassCastException at the matching assignment in injectMembers.
    _signalFactory = (Binding<SignalFactory>)linker.requestBinding("com.bosch.dishwasher.app.two.signal.SignalFactory", ViewControllerFactory.class, getClass().getClassLoader());
    _articleViewUtils = (Binding<ArticleViewUtils>)linker.requestBinding("com.bosch.dishwasher.app.two.collectionview.controller.ArticleViewUtils", ViewControllerFactory.class, getClass().getClassLoader());
    _settingsService = (Binding<SettingsService>)linker.requestBinding("com.bosch.dishwasher.app.two.configuration.SettingsService", ViewControllerFactory.class, getClass().getClassLoader());
    _threadUtils = (Binding<ThreadUtils>)linker.requestBinding("com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils", ViewControllerFactory.class, getClass().getClassLoader());
    _executor = (Binding<BackgroundExecutor>)linker.requestBinding("com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor", ViewControllerFactory.class, getClass().getClassLoader());
    _deviceUtils = (Binding<DeviceUtils>)linker.requestBinding("com.bosch.dishwasher.app.two.utils.DeviceUtils", ViewControllerFactory.class, getClass().getClassLoader());
    _viewFactory = (Binding<ViewFactory>)linker.requestBinding("com.bosch.dishwasher.app.two.utils.factories.ViewFactory", ViewControllerFactory.class, getClass().getClassLoader());
    _networkUtils = (Binding<NetworkUtils>)linker.requestBinding("com.bosch.dishwasher.app.two.utils.NetworkUtils", ViewControllerFactory.class, getClass().getClassLoader());
    _collectionEvents = (Binding<CollectionEvents>)linker.requestBinding("com.bosch.dishwasher.app.two.analytics.CollectionEvents", ViewControllerFactory.class, getClass().getClassLoader());
    _articleEvents = (Binding<ArticleEvents>)linker.requestBinding("com.bosch.dishwasher.app.two.analytics.ArticleEvents", ViewControllerFactory.class, getClass().getClassLoader());
    _bannerEvents = (Binding<BannerEvents>)linker.requestBinding("com.bosch.dishwasher.app.two.analytics.BannerEvents", ViewControllerFactory.class, getClass().getClassLoader());
    _referralMetrics = (Binding<ReferralMetrics>)linker.requestBinding("com.bosch.dishwasher.app.two.analytics.metrics.ReferralMetrics", ViewControllerFactory.class, getClass().getClassLoader());
    _entitlementService = (Binding<EntitlementService>)linker.requestBinding("com.bosch.dishwasher.app.two.entitlement.EntitlementService", ViewControllerFactory.class, getClass().getClassLoader());
    _authenticationModel = (Binding<AuthenticationModel>)linker.requestBinding("com.bosch.dishwasher.app.two.auth.AuthenticationModel", ViewControllerFactory.class, getClass().getClassLoader());
    _preferencesService = (Binding<PreferencesService>)linker.requestBinding("com.bosch.dishwasher.app.two.utils.PreferencesService", ViewControllerFactory.class, getClass().getClassLoader());
    _purgeManager = (Binding<PurgeManager>)linker.requestBinding("com.bosch.dishwasher.app.two.operation.purge.PurgeManager", ViewControllerFactory.class, getClass().getClassLoader());
    _searchEvents = (Binding<SearchEvents>)linker.requestBinding("com.bosch.dishwasher.app.two.analytics.SearchEvents", ViewControllerFactory.class, getClass().getClassLoader());
    _pinManager = (Binding<PinManager>)linker.requestBinding("com.bosch.dishwasher.app.two.collectionview.pinning.PinManager", ViewControllerFactory.class, getClass().getClassLoader());
    _fontUtils = (Binding<FontUtils>)linker.requestBinding("com.bosch.dishwasher.app.two.utils.FontUtils", ViewControllerFactory.class, getClass().getClassLoader());
    _chromeCustomization = (Binding<ChromeCustomization>)linker.requestBinding("com.bosch.dishwasher.app.two.chrome.ChromeCustomization", ViewControllerFactory.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All twenty bindings go into injectMembersBindings and none into getBindings, because get
    // uses a no-argument constructor and every dependency arrives through field injection. Leaving
    // one out would stop the graph from linking or checking it before injectMembers calls its get.
    injectMembersBindings.add(_signalFactory);
    injectMembersBindings.add(_articleViewUtils);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_viewFactory);
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_collectionEvents);
    injectMembersBindings.add(_articleEvents);
    injectMembersBindings.add(_bannerEvents);
    injectMembersBindings.add(_referralMetrics);
    injectMembersBindings.add(_entitlementService);
    injectMembersBindings.add(_authenticationModel);
    injectMembersBindings.add(_preferencesService);
    injectMembersBindings.add(_purgeManager);
    injectMembersBindings.add(_searchEvents);
    injectMembersBindings.add(_pinManager);
    injectMembersBindings.add(_fontUtils);
    injectMembersBindings.add(_chromeCustomization);
  }

  @Override
  public ViewControllerFactory get() {
    // Construction and injection are two separate steps, so the factory's fields are all null
    // until injectMembers returns and its constructor cannot rely on any of them. This method
    // itself builds a new instance each time it runs.
    ViewControllerFactory result = new ViewControllerFactory();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ViewControllerFactory object) {
    // Fields are assigned in the listed order, each from its linked binding. If building one
    // dependency throws, the fields after it stay unset on the object. Calling this before attach
    // throws NullPointerException on this first line.
    object._signalFactory = _signalFactory.get();
    object._articleViewUtils = _articleViewUtils.get();
    object._settingsService = _settingsService.get();
    object._threadUtils = _threadUtils.get();
    object._executor = _executor.get();
    object._deviceUtils = _deviceUtils.get();
    object._viewFactory = _viewFactory.get();
    object._networkUtils = _networkUtils.get();
    object._collectionEvents = _collectionEvents.get();
    object._articleEvents = _articleEvents.get();
    object._bannerEvents = _bannerEvents.get();
    object._referralMetrics = _referralMetrics.get();
    object._entitlementService = _entitlementService.get();
    object._authenticationModel = _authenticationModel.get();
    object._preferencesService = _preferencesService.get();
    object._purgeManager = _purgeManager.get();
    object._searchEvents = _searchEvents.get();
    object._pinManager = _pinManager.get();
    object._fontUtils = _fontUtils.get();
    object._chromeCustomization = _chromeCustomization.get();
  }
}
