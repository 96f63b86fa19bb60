package com.bosch.dishwasher.app.two.content;

import com.bosch.dishwasher.app.two.utils.PreferencesService;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A Dagger Adapter for com.bosch.dishwasher.app.two.content.PdfAssetView.
 */
public final class PdfAssetView$$InjectAdapter extends Binding<PdfAssetView>
    implements MembersInjector<PdfAssetView> {
  private Binding<PreferencesService> _preferencesService;
  private Binding<AssetView> supertype;

  public PdfAssetView$$InjectAdapter() {
    // Has no provider key and is NOT_SINGLETON. The class has no @Inject constructor, so this
    // adapter only injects members into views built elsewhere.
    super(null, "members/com.bosch.dishwasher.app.two.content.PdfAssetView", NOT_SINGLETON,
        PdfAssetView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    _preferencesService = (Binding<PreferencesService>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.PreferencesService", PdfAssetView.class, getClass().getClassLoader());
    // Also links the AssetView members binding, so fields declared in the superclass get injected
    // too.
    supertype = (Binding<AssetView>) linker.requestBinding("members/com.bosch.dishwasher.app.two.content.AssetView", PdfAssetView.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members-injection dependencies; none is needed to construct the view.
    injectMembersBindings.add(_preferencesService);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying its dependencies.
   */
  @Override
  public void injectMembers(PdfAssetView object) {
    // Injection runs after the constructor has returned. The field is null while the constructor
    // runs.
    object._preferencesService = _preferencesService.get();
    supertype.injectMembers(object);
  }

}
