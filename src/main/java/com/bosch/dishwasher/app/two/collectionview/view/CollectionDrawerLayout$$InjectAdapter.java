/*
 * Dagger binding that fills the three @Inject fields of CollectionDrawerLayout. attach runs first
 * and resolves each dependency by its class-name key through the Linker. getDependencies then
 * reports those bindings as members-injection dependencies, and injectMembers copies each
 * binding's get() result into the matching field.
 */
package com.bosch.dishwasher.app.two.collectionview.view;

import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CollectionDrawerLayout$$InjectAdapter extends Binding<CollectionDrawerLayout> implements MembersInjector<CollectionDrawerLayout> {
  private Binding<ThreadUtils> _threadUtils;
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<ChromeCustomization> _chromeCustomization;

  public CollectionDrawerLayout$$InjectAdapter() {
    // The provides key is null, so this binding supports members injection only; false marks it as
    // not a singleton.
    super(null, "members/com.bosch.dishwasher.app.two.collectionview.view.CollectionDrawerLayout", false, CollectionDrawerLayout.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils", CollectionDrawerLayout.class, getClass().getClassLoader());
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.DeviceUtils", CollectionDrawerLayout.class, getClass().getClassLoader());
    _chromeCustomization = (Binding<ChromeCustomization>) linker.requestBinding("com.bosch.dishwasher.app.two.chrome.ChromeCustomization", CollectionDrawerLayout.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three bindings are added as members-injection dependencies, and none as get
    // dependencies.
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_chromeCustomization);
  }

  @Override
  public void injectMembers(CollectionDrawerLayout object) {
    // Needs attach to have run first, because the binding fields stay null until then.
    object._threadUtils = _threadUtils.get();
    object._deviceUtils = _deviceUtils.get();
    object._chromeCustomization = _chromeCustomization.get();
  }

}
