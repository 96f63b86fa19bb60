/*
 * Dagger members-injection binding for PinCollectionArticlesOperation. It fills the operation's
 * purge manager, exception utilities and pin utilities fields, then has the Operation binding
 * inject the inherited fields. The linker calls attach first to look up the four bindings, which
 * injectMembers later reads. It does not construct operations: the object is built elsewhere and
 * handed in for field injection only.
 */
package com.bosch.dishwasher.app.two.operation.pinning;

import com.bosch.dishwasher.app.two.collectionview.pinning.PinUtils;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.purge.PurgeManager;
import com.bosch.dishwasher.app.two.utils.ExceptionUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PinCollectionArticlesOperation$$InjectAdapter extends Binding<PinCollectionArticlesOperation> implements MembersInjector<PinCollectionArticlesOperation> {
  private Binding<PurgeManager> _purgeManager;
  private Binding<ExceptionUtils> _exceptionUtils;
  private Binding<PinUtils> _pinUtils;
  private Binding<Operation> supertype;

  public PinCollectionArticlesOperation$$InjectAdapter() {
    // The null provide key and the "members/" key register this binding for field injection only.
    // NOT_SINGLETON means each operation instance is injected on its own.
    super(null, "members/com.bosch.dishwasher.app.two.operation.pinning.PinCollectionArticlesOperation", NOT_SINGLETON, PinCollectionArticlesOperation.class);
  }

  @Override
  public void attach(Linker linker) {
    _purgeManager = (Binding<PurgeManager>) linker.requestBinding("com.bosch.dishwasher.app.two.operation.purge.PurgeManager", PinCollectionArticlesOperation.class, getClass().getClassLoader());
    _exceptionUtils = (Binding<ExceptionUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.ExceptionUtils", PinCollectionArticlesOperation.class, getClass().getClassLoader());
    _pinUtils = (Binding<PinUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.collectionview.pinning.PinUtils", PinCollectionArticlesOperation.class, getClass().getClassLoader());
    // The "members/" key requests the base class's field injector, not an Operation instance.
    supertype = (Binding<Operation>) linker.requestBinding("members/com.bosch.dishwasher.app.two.operation.Operation", PinCollectionArticlesOperation.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All four bindings are reported as members-injection dependencies, because none of them is
    // used to construct the object.
    injectMembersBindings.add(_purgeManager);
    injectMembersBindings.add(_exceptionUtils);
    injectMembersBindings.add(_pinUtils);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(PinCollectionArticlesOperation object) {
    object._purgeManager = _purgeManager.get();
    object._exceptionUtils = _exceptionUtils.get();
    object._pinUtils = _pinUtils.get();
    // Base-class fields are injected after this class's own three fields.
    supertype.injectMembers(object);
  }

}
