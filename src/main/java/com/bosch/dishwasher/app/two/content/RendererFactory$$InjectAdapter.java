/*
 * Lets Dagger build RendererFactory singletons. The constructor receives the background executor,
 * and the PDF manager, bitmap factory, thread utilities and file utilities are set on the fields
 * afterwards. attach must resolve every binding before get or injectMembers is used.
 */
package com.bosch.dishwasher.app.two.content;

import com.bosch.dishwasher.app.two.image.BitmapFactory;
import com.bosch.dishwasher.app.two.pdf.PdfManager;
import com.bosch.dishwasher.app.two.utils.FileUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger Adapter for com.bosch.dishwasher.app.two.content.RendererFactory.
 */
public final class RendererFactory$$InjectAdapter extends Binding<RendererFactory> implements Provider<RendererFactory>, MembersInjector<RendererFactory> {
  private Binding<BackgroundExecutor> _executor;
  private Binding<PdfManager> _pdfManager;
  private Binding<BitmapFactory> _bitmapFactory;
  private Binding<ThreadUtils> _threadUtils;
  private Binding<FileUtils> _fileUtils;

  public RendererFactory$$InjectAdapter() {
    // Registered under both a provide key and a members key and marked as a singleton, so Dagger
    // can construct it and keeps one instance.
    super("com.bosch.dishwasher.app.two.content.RendererFactory", "members/com.bosch.dishwasher.app.two.content.RendererFactory", IS_SINGLETON, RendererFactory.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  public void attach(Linker linker) {
    _executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor", RendererFactory.class, getClass().getClassLoader());
    _pdfManager = (Binding<PdfManager>) linker.requestBinding("com.bosch.dishwasher.app.two.pdf.PdfManager", RendererFactory.class, getClass().getClassLoader());
    _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("com.bosch.dishwasher.app.two.image.BitmapFactory", RendererFactory.class, getClass().getClassLoader());
    _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils", RendererFactory.class, getClass().getClassLoader());
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.FileUtils", RendererFactory.class, getClass().getClassLoader());
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // The executor goes into getBindings because get needs it to call the constructor, while the
    // other four are needed only for field injection.
    getBindings.add(_executor);
    injectMembersBindings.add(_pdfManager);
    injectMembersBindings.add(_bitmapFactory);
    injectMembersBindings.add(_threadUtils);
    injectMembersBindings.add(_fileUtils);
  }

  @Override
  public RendererFactory get() {
    // The object is built first and its fields are set next, so the constructor cannot use the
    // injected fields.
    RendererFactory result = new RendererFactory(_executor.get());
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying its dependencies.
   */
  @Override
  public void injectMembers(RendererFactory object) {
    object._pdfManager = _pdfManager.get();
    object._bitmapFactory = _bitmapFactory.get();
    object._threadUtils = _threadUtils.get();
    object._fileUtils = _fileUtils.get();
  }

}
