/*
 * Dagger binding that builds CollectionFragment instances and fills their fields. attach resolves
 * the nine dependency bindings through the Linker, and getDependencies reports them to the graph.
 * get and injectMembers then construct the fragment and copy one value from each binding into its
 * matching field. attach must run before get or injectMembers, because the binding fields stay
 * null until it does.
 */
package com.bosch.dishwasher.app.two.collectionview;

import com.bosch.dishwasher.app.two.chrome.ChromeCustomization;
import com.bosch.dishwasher.app.two.collectionview.controller.CollectionViewUtils;
import com.bosch.dishwasher.app.two.collectionview.controller.ViewControllerFactory;
import com.bosch.dishwasher.app.two.collectionview.pinning.PinManager;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;
import com.bosch.dishwasher.app.two.utils.factories.ViewFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

public final class CollectionFragment$$InjectAdapter extends Binding<CollectionFragment> implements MembersInjector<CollectionFragment>, Provider<CollectionFragment> { 
  private Binding<ViewControllerFactory> _controllerFactory;
  private Binding<CollectionViewUtils> _collectionViewUtils;
  private Binding<SignalFactory> _signalFactory;
  private Binding<ChromeCustomization> _chromeCustomization;
  private Binding<DeviceUtils> _deviceUtils;
  private Binding<BackgroundExecutor> _executor;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<ViewFactory> _viewFactory;
  private Binding<PinManager> _pinManager;

  public CollectionFragment$$InjectAdapter() { 
    // The first key lets CollectionFragment itself be requested, and the second serves members
    // injection. false marks the binding as not a singleton, so each get call builds a new
    // fragment.
    super("com.bosch.dishwasher.app.two.collectionview.CollectionFragment", "members/com.bosch.dishwasher.app.two.collectionview.CollectionFragment", false, CollectionFragment.class); 
  } 

  @Override 
  public void attach(Linker linker) { 
    // Each dependency is looked up by its fully qualified class name as the key, with
    // CollectionFragment named as the requester and this adapter's class loader used for the
    // lookup.
    _controllerFactory = (Binding<ViewControllerFactory>)linker.requestBinding("com.bosch.dishwasher.app.two.collectionview.controller.ViewControllerFactory", CollectionFragment.class, getClass().getClassLoader());
    _collectionViewUtils = (Binding<CollectionViewUtils>)linker.requestBinding("com.bosch.dishwasher.app.two.collectionview.controller.CollectionViewUtils", CollectionFragment.class, getClass().getClassLoader());
    _signalFactory = (Binding<SignalFactory>)linker.requestBinding("com.bosch.dishwasher.app.two.signal.SignalFactory", CollectionFragment.class, getClass().getClassLoader());
    _chromeCustomization = (Binding<ChromeCustomization>)linker.requestBinding("com.bosch.dishwasher.app.two.chrome.ChromeCustomization", CollectionFragment.class, getClass().getClassLoader());
    _deviceUtils = (Binding<DeviceUtils>)linker.requestBinding("com.bosch.dishwasher.app.two.utils.DeviceUtils", CollectionFragment.class, getClass().getClassLoader());
    _executor = (Binding<BackgroundExecutor>)linker.requestBinding("com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor", CollectionFragment.class, getClass().getClassLoader());
    _threadUtils = (Binding<ThreadUtils>)linker.requestBinding("com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils", CollectionFragment.class, getClass().getClassLoader());
    _viewFactory = (Binding<ViewFactory>)linker.requestBinding("com.bosch.dishwasher.app.two.utils.factories.ViewFactory", CollectionFragment.class, getClass().getClassLoader());
    _pinManager = (Binding<PinManager>)linker.requestBinding("com.bosch.dishwasher.app.two.collectionview.pinning.PinManager", CollectionFragment.class, getClass().getClassLoader());
  } 

  @Override 
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) { 
    // Every binding goes into the members-injection set and none into getBindings, because the
    // fragment is built with its no-argument constructor and receives all dependencies through
    // fields.
    injectMembersBindings.add(_controllerFactory);
    injectMembersBindings.add(_collectionViewUtils);
    injectMembersBindings.add(_signalFactory);
    injectMembersBindings.add(_chromeCustomization);
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_executor);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_viewFactory);
    injectMembersBindings.add(_pinManager);
  } 

  @Override 
  public CollectionFragment get() { 
    // Construction and injection happen together, so a fragment returned here already has all nine
    // fields set.
    CollectionFragment result = new CollectionFragment();
    injectMembers(result);
    return result;
  } 

  @Override 
  public void injectMembers(CollectionFragment object) { 
    // Assigns the fields directly, so they must stay accessible from this package. Whether each
    // get returns a shared or a new instance depends on that dependency's own binding.
    object._controllerFactory = _controllerFactory.get();
    object._collectionViewUtils = _collectionViewUtils.get();
    object._signalFactory = _signalFactory.get();
    object._chromeCustomization = _chromeCustomization.get();
    object._deviceUtils = _deviceUtils.get();
    object._executor = _executor.get();
    object._threadUtils = _threadUtils.get();
    object._viewFactory = _viewFactory.get();
    object._pinManager = _pinManager.get();
  } 

}
