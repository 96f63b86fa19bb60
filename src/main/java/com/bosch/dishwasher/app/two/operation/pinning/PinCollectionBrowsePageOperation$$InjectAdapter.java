/*
 * Dagger members-injection binding for PinCollectionBrowsePageOperation. It fills the safe key
 * generator and purge manager fields, then delegates to the FileListDownloadOperation binding for
 * the inherited fields. attach must run first so the three bindings are looked up before
 * injectMembers reads them. The operation itself is constructed elsewhere.
 */
package com.bosch.dishwasher.app.two.operation.pinning;

import com.bosch.dishwasher.app.two.glide.DpsSafeKeyGenerator;
import com.bosch.dishwasher.app.two.operation.FileListDownloadOperation;
import com.bosch.dishwasher.app.two.operation.purge.PurgeManager;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PinCollectionBrowsePageOperation$$InjectAdapter extends Binding<PinCollectionBrowsePageOperation> implements MembersInjector<PinCollectionBrowsePageOperation> {
  private Binding<DpsSafeKeyGenerator> _safeKeyGenerator;
  private Binding<PurgeManager> _purgeManager;
  private Binding<FileListDownloadOperation> supertype;

  public PinCollectionBrowsePageOperation$$InjectAdapter() {
    // The null provide key and the "members/" key mean this binding only injects fields, never
    // provides instances. NOT_SINGLETON applies per operation.
    super(null, "members/com.bosch.dishwasher.app.two.operation.pinning.PinCollectionBrowsePageOperation", NOT_SINGLETON, PinCollectionBrowsePageOperation.class);
  }

  @Override
  public void attach(Linker linker) {
    _safeKeyGenerator = (Binding<DpsSafeKeyGenerator>) linker.requestBinding("com.bosch.dishwasher.app.two.glide.DpsSafeKeyGenerator", PinCollectionBrowsePageOperation.class, getClass().getClassLoader());
    _purgeManager = (Binding<PurgeManager>) linker.requestBinding("com.bosch.dishwasher.app.two.operation.purge.PurgeManager", PinCollectionBrowsePageOperation.class, getClass().getClassLoader());
    // The "members/" key requests the base class's field injector, not a FileListDownloadOperation
    // instance.
    supertype = (Binding<FileListDownloadOperation>) linker.requestBinding("members/com.bosch.dishwasher.app.two.operation.FileListDownloadOperation", PinCollectionBrowsePageOperation.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // All three bindings are members-injection dependencies; none is used for construction.
    injectMembersBindings.add(_safeKeyGenerator);
    injectMembersBindings.add(_purgeManager);
    injectMembersBindings.add(supertype);
  }

  @Override
  public void injectMembers(PinCollectionBrowsePageOperation object) {
    object._safeKeyGenerator = _safeKeyGenerator.get();
    object._purgeManager = _purgeManager.get();
    // Base-class fields are injected after this class's own two fields.
    supertype.injectMembers(object);
  }

}
