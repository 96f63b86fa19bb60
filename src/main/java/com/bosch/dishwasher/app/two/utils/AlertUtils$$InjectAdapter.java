/*
 * Supplies AlertUtils through Dagger by field injection. attach resolves bindings for five
 * services by their fully qualified names, and getDependencies reports all five as
 * member-injection needs. get creates an AlertUtils with its empty constructor, and injectMembers
 * then assigns each field. The binding fields are shared by these methods and stay null until
 * attach runs, so the adapter must be linked first.
 */
package com.bosch.dishwasher.app.two.utils;

import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger Adapter for com.bosch.dishwasher.app.two.utils.AlertUtils
 * and the service has been marked with @Singleton.
 */
public final class AlertUtils$$InjectAdapter extends Binding<AlertUtils> implements MembersInjector<AlertUtils>, Provider<AlertUtils> {
  private Binding<PreferencesService> _preferencesService;
  private Binding<NetworkUtils> _networkUtils;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<ChromeCustomization> _chromeCustomization;
  private Binding<FontUtils> _fontUtils;

  public AlertUtils$$InjectAdapter() {
    // The first key is used when an AlertUtils is requested, and the "members/" key when only its
    // fields are injected; true marks the binding as a singleton.
    super("com.bosch.dishwasher.app.two.utils.AlertUtils", "members/com.bosch.dishwasher.app.two.utils.AlertUtils", true, AlertUtils.class);
  }

  @Override
  public void attach(Linker linker) {
    _preferencesService = (Binding<PreferencesService>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.PreferencesService", AlertUtils.class, getClass().getClassLoader());
    _networkUtils = (Binding<NetworkUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.NetworkUtils", AlertUtils.class, getClass().getClassLoader());
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils", AlertUtils.class, getClass().getClassLoader());
    _chromeCustomization = (Binding<ChromeCustomization>) linker.requestBinding("com.bosch.dishwasher.app.two.chrome.ChromeCustomization", AlertUtils.class, getClass().getClassLoader());
    _fontUtils = (Binding<FontUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.FontUtils", AlertUtils.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All five go into injectMembersBindings, not getBindings, because AlertUtils takes no
    // constructor arguments and every dependency arrives through a field.
    injectMembersBindings.add(_preferencesService);
    injectMembersBindings.add(_networkUtils);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_chromeCustomization);
    injectMembersBindings.add(_fontUtils);
  }

  @Override
  public AlertUtils get() {
    AlertUtils result = new AlertUtils();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(AlertUtils object) {
    // The target fields are package-private in AlertUtils, so this class, which is in the same
    // package, can assign them directly.
    object._preferencesService = _preferencesService.get();
    object._networkUtils = _networkUtils.get();
    object._threadUtils = _threadUtils.get();
    object._chromeCustomization = _chromeCustomization.get();
    object._fontUtils = _fontUtils.get();
  }
}
