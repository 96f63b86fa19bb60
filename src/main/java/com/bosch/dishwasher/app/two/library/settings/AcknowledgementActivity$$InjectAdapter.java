/*
 * Dagger binding that both creates and field-injects AcknowledgementActivity. The linker calls
 * attach to resolve one binding for each injected field, plus the members binding of DpsActivity.
 * getDependencies reports all of these as members-injection dependencies. injectMembers copies
 * each resolved value into the activity, then hands the same object to the DpsActivity binding so
 * the inherited fields are filled too. get builds an instance with the no-argument constructor and
 * then injects it.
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
public final class AcknowledgementActivity$$InjectAdapter extends Binding<AcknowledgementActivity> implements dagger.MembersInjector<com.bosch.dishwasher.app.two.library.settings.AcknowledgementActivity>, Provider<com.bosch.dishwasher.app.two.library.settings.AcknowledgementActivity> {
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<ChromeCustomization> _chromeCustomization;
  private Binding<FontUtils> _fontUtils;
  /**
   * Members binding of the superclass; it supplies no value of its own and only injects the fields
   * DpsActivity declares.
   */
  private Binding<com.bosch.dishwasher.app.two.utils.DpsActivity> supertype;

  public AcknowledgementActivity$$InjectAdapter() {
    // Passes the provider key, the members key with its "members/" prefix, false so no singleton
    // instance is cached, and the class that requires the binding.
    super("com.bosch.dishwasher.app.two.library.settings.AcknowledgementActivity", "members/com.bosch.dishwasher.app.two.library.settings.AcknowledgementActivity", false, com.bosch.dishwasher.app.two.library.settings.AcknowledgementActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.DeviceUtils", com.bosch.dishwasher.app.two.library.settings.AcknowledgementActivity.class, getClass().getClassLoader());
    _chromeCustomization = (Binding<ChromeCustomization>) linker.requestBinding("com.bosch.dishwasher.app.two.chrome.ChromeCustomization", com.bosch.dishwasher.app.two.library.settings.AcknowledgementActivity.class, getClass().getClassLoader());
    _fontUtils = (Binding<FontUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.FontUtils", com.bosch.dishwasher.app.two.library.settings.AcknowledgementActivity.class, getClass().getClassLoader());
    // The "members/" key asks for the superclass's members injector rather than a provider; the
    // false flag lets the lookup succeed even when DpsActivity declares no injectable fields.
    supertype = (Binding<com.bosch.dishwasher.app.two.utils.DpsActivity>) linker.requestBinding("members/com.bosch.dishwasher.app.two.utils.DpsActivity", com.bosch.dishwasher.app.two.library.settings.AcknowledgementActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Nothing goes into getBindings because construction takes no injected arguments; all four
    // bindings are needed only for field injection.
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_chromeCustomization);
    injectMembersBindings.add(_fontUtils);
    injectMembersBindings.add(supertype);
  }

  @Override
  public com.bosch.dishwasher.app.two.library.settings.AcknowledgementActivity get() {
    com.bosch.dishwasher.app.two.library.settings.AcknowledgementActivity result = new com.bosch.dishwasher.app.two.library.settings.AcknowledgementActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(com.bosch.dishwasher.app.two.library.settings.AcknowledgementActivity object) {
    object._deviceUtils = _deviceUtils.get();
    object._chromeCustomization = _chromeCustomization.get();
    object._fontUtils = _fontUtils.get();
    // Runs after this class's own three fields are set, so DpsActivity's fields are filled last on
    // the same object.
    supertype.injectMembers(object);
  }

}
