/*
 * Supplies SocialShareService instances through Dagger. attach looks up the DeviceUtils and
 * ArticleEvents bindings by key, and getDependencies reports them as member-injection needs. get
 * builds the service with its no-argument constructor and then fills its two fields. attach must
 * run before get or injectMembers, since both read the binding fields that only attach sets.
 */
package com.bosch.dishwasher.app.two.socialshare;

import com.bosch.dishwasher.app.two.analytics.ArticleEvents;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger Adapter for com.bosch.dishwasher.app.two.socialshare.SocialShareService
 * and the service has been marked with @Singleton.
 */
public final class SocialShareService$$InjectAdapter extends Binding<SocialShareService> implements MembersInjector<SocialShareService>, Provider<SocialShareService> {
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<ArticleEvents> _articleEvents;

  public SocialShareService$$InjectAdapter() {
    // The third argument true marks this binding as a singleton, matching the @Singleton
    // annotation on the service.
    super("com.bosch.dishwasher.app.two.socialshare.SocialShareService", "members/com.bosch.dishwasher.app.two.socialshare.SocialShareService", true, SocialShareService.class);
  }

  @Override
  public void attach(Linker linker) {
    _deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.DeviceUtils", SocialShareService.class, getClass().getClassLoader());
    _articleEvents = (Binding<ArticleEvents>) linker.requestBinding("com.bosch.dishwasher.app.two.analytics.ArticleEvents", SocialShareService.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_articleEvents);
  }

  @Override
  public SocialShareService get() {
    SocialShareService result = new SocialShareService();
    // The fields are filled only after construction, so the SocialShareService constructor cannot
    // use _deviceUtils or _articleEvents.
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(SocialShareService object) {
    object._deviceUtils = _deviceUtils.get();
    object._articleEvents = _articleEvents.get();
  }
}
