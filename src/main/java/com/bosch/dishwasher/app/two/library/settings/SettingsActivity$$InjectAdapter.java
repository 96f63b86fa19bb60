/*
 * Dagger binding for SettingsActivity. attach looks up bindings for DeviceUtils,
 * ChromeCustomization, FontUtils and the members of DpsActivity, and getDependencies lists them
 * for member injection. injectMembers assigns the three fields before delegating to the superclass
 * injector. get creates the activity with its no-argument constructor and then injects it.
 */
package com.bosch.dishwasher.app.two.library.settings;

import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.FontUtils;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A class to handle dependency injection.
 */
public final class SettingsActivity$$InjectAdapter extends Binding<SettingsActivity> implements dagger.MembersInjector<com.bosch.dishwasher.app.two.library.settings.SettingsActivity>, Provider<com.bosch.dishwasher.app.two.library.settings.SettingsActivity> {
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<ChromeCustomization> _chromeCustomization;
  private Binding<FontUtils> _fontUtils;
  private Binding<com.bosch.dishwasher.app.two.utils.DpsActivity> supertype;

  public SettingsActivity$$InjectAdapter() {
    // false marks the binding as not a singleton, so get returns a new activity on each call.
    super("com.bosch.dishwasher.app.two.library.settings.SettingsActivity", "members/com.bosch.dishwasher.app.two.library.settings.SettingsActivity", false, com.bosch.dishwasher.app.two.library.settings.SettingsActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.DeviceUtils", com.bosch.dishwasher.app.two.library.settings.SettingsActivity.class, getClass().getClassLoader());
    _chromeCustomization = (Binding<ChromeCustomization>) linker.requestBinding("com.bosch.dishwasher.app.two.chrome.ChromeCustomization", com.bosch.dishwasher.app.two.library.settings.SettingsActivity.class, getClass().getClassLoader());
    _fontUtils = (Binding<FontUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.FontUtils", com.bosch.dishwasher.app.two.library.settings.SettingsActivity.class, getClass().getClassLoader());
    // Requested by members key so that only DpsActivity's fields are injected; false lets the
    // lookup succeed when DpsActivity declares no injectable fields.
    supertype = (Binding<com.bosch.dishwasher.app.two.utils.DpsActivity>) linker.requestBinding("members/com.bosch.dishwasher.app.two.utils.DpsActivity", com.bosch.dishwasher.app.two.library.settings.SettingsActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four are member dependencies; the constructor takes no injected arguments, so
    // getBindings is left untouched.
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_chromeCustomization);
    injectMembersBindings.add(_fontUtils);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.bosch.dishwasher.app.two.library.settings.SettingsActivity get() {
    com.bosch.dishwasher.app.two.library.settings.SettingsActivity result = new com.bosch.dishwasher.app.two.library.settings.SettingsActivity();
    // Injection happens after construction, so the returned instance has every field set.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.bosch.dishwasher.app.two.library.settings.SettingsActivity object) {
    object._deviceUtils = _deviceUtils.get();
    object._chromeCustomization = _chromeCustomization.get();
    object._fontUtils = _fontUtils.get();
    // Superclass injection comes last, after the three fields of SettingsActivity are set.
    supertype.injectMembers(object);
  }

}
