/*
 * Wires the ten injected service fields of SettingsFragment through Dagger 1's runtime linker. The
 * linker first calls attach, which looks up one binding per field by the field type's fully
 * qualified name. getDependencies then reports those bindings as members-injection needs, so the
 * graph can be checked and linked. After that, get builds a new fragment, and injectMembers copies
 * one value from each binding into the matching package-visible field. attach must therefore run
 * before either of those two methods is used.
 */
package com.bosch.dishwasher.app.two.library.settings;

import com.bosch.dishwasher.app.two.analytics.AnalyticsTracker;
import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.push.PushService;
import com.bosch.dishwasher.app.two.utils.AlertUtils;
import com.bosch.dishwasher.app.two.utils.BackdoorUtils;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.FileUtils;
import com.bosch.dishwasher.app.two.utils.FontUtils;
import com.bosch.dishwasher.app.two.utils.StorageUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<SettingsFragment>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Creating new instances via {@code SettingsFragment.get()}
 * <li>Injecting fields annotated with {@literal @}{@code
 * javax.inject.Inject}.
 * </ul>
 */
public final class SettingsFragment$$InjectAdapter extends Binding<SettingsFragment> implements MembersInjector<SettingsFragment>, Provider<SettingsFragment> {
  /**
   * One binding per injected field of the fragment. All of them stay null until attach runs, so
   * injectMembers called before then would throw a NullPointerException.
   */
  private Binding<SettingsService> _settingsService;
  private Binding<StorageUtils> _storageUtils;
  private Binding<FileUtils> _fileUtils;
  private Binding<BackdoorUtils> _backdoorUtils;
  private Binding<AnalyticsTracker> _analyticsTracker;
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<PushService> _pushService;
  private Binding<AlertUtils> _alertUtils;
  private Binding<ChromeCustomization> _chromeCustomization;
  private Binding<FontUtils> _fontUtils;

  public SettingsFragment$$InjectAdapter() {
    // The first key is used to provide a fragment and the second is the members-injection key.
    // false marks the binding as not a singleton, so each get call builds a new fragment. The
    // class is passed as what requires the binding.
    super("com.bosch.dishwasher.app.two.library.settings.SettingsFragment", "members/com.bosch.dishwasher.app.two.library.settings.SettingsFragment", false, SettingsFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    // Each key is the dependency's fully qualified class name. SettingsFragment.class is given as
    // the requester so the linker can name it if a binding is missing, and this adapter's class
    // loader loads the class named by the key.
    _settingsService = (Binding<SettingsService>)linker.requestBinding("com.bosch.dishwasher.app.two.configuration.SettingsService", SettingsFragment.class, getClass().getClassLoader());
    _storageUtils = (Binding<StorageUtils>)linker.requestBinding("com.bosch.dishwasher.app.two.utils.StorageUtils", SettingsFragment.class, getClass().getClassLoader());
    _fileUtils = (Binding<FileUtils>)linker.requestBinding("com.bosch.dishwasher.app.two.utils.FileUtils", SettingsFragment.class, getClass().getClassLoader());
    _backdoorUtils = (Binding<BackdoorUtils>)linker.requestBinding("com.bosch.dishwasher.app.two.utils.BackdoorUtils", SettingsFragment.class, getClass().getClassLoader());
    _analyticsTracker = (Binding<AnalyticsTracker>)linker.requestBinding("com.bosch.dishwasher.app.two.analytics.AnalyticsTracker", SettingsFragment.class, getClass().getClassLoader());
    _deviceUtils = (Binding<DeviceUtils>)linker.requestBinding("com.bosch.dishwasher.app.two.utils.DeviceUtils", SettingsFragment.class, getClass().getClassLoader());
    _pushService = (Binding<PushService>)linker.requestBinding("com.bosch.dishwasher.app.two.push.PushService", SettingsFragment.class, getClass().getClassLoader());
    _alertUtils = (Binding<AlertUtils>)linker.requestBinding("com.bosch.dishwasher.app.two.utils.AlertUtils", SettingsFragment.class, getClass().getClassLoader());
    _chromeCustomization = (Binding<ChromeCustomization>)linker.requestBinding("com.bosch.dishwasher.app.two.chrome.ChromeCustomization", SettingsFragment.class, getClass().getClassLoader());
    _fontUtils = (Binding<FontUtils>)linker.requestBinding("com.bosch.dishwasher.app.two.utils.FontUtils", SettingsFragment.class, getClass().getClassLoader());
  }

  /**
   * Used internally to get binding/provider dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All ten bindings go into the members set and none go into getBindings. The fragment receives
    // them only through fields, and its no-argument constructor takes no parameters.
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_storageUtils);
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_backdoorUtils);
    injectMembersBindings.add(_analyticsTracker);
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_pushService);
    injectMembersBindings.add(_alertUtils);
    injectMembersBindings.add(_chromeCustomization);
    injectMembersBindings.add(_fontUtils);
  }

  /**
   * Used internally obtain instances for fields and methods annotated 
   * with {@literal @}{@code javax.inject.Inject}. The returned object 
   * has its requested fields set as specified by {@code 
   * javax.inject.Inject}.
   */
  @Override
  public SettingsFragment get() {
    // The no-argument constructor runs first and injectMembers fills the fields afterwards, so the
    // caller gets a fragment whose ten service fields are already set.
    SettingsFragment result = new SettingsFragment();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@literal @}{@code javax.inject.Inject} annotated 
   * fields in the given instance, satisfying the contract specified 
   * by {@code dagger.MembersInjector}.
   */
  @Override
  public void injectMembers(SettingsFragment object) {
    // Fields are filled in the same order that attach requested them. Each call to a binding's get
    // returns whatever that binding provides, so whether two fragments share a service depends on
    // that service's own binding.
    object._settingsService = _settingsService.get();
    object._storageUtils = _storageUtils.get();
    object._fileUtils = _fileUtils.get();
    object._backdoorUtils = _backdoorUtils.get();
    object._analyticsTracker = _analyticsTracker.get();
    object._deviceUtils = _deviceUtils.get();
    object._pushService = _pushService.get();
    object._alertUtils = _alertUtils.get();
    object._chromeCustomization = _chromeCustomization.get();
    object._fontUtils = _fontUtils.get();
  }
}
