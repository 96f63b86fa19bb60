/*
 * Supplies `OverlayFactory` instances to the Dagger object graph and fills their nine injected
 * fields. `attach` runs first and asks the `Linker` for one binding per dependency, keyed by the
 * dependency's class name. `getDependencies` then reports those bindings so the graph can link
 * them. `get` builds an `OverlayFactory` with its no-argument constructor and hands it to
 * `injectMembers`, which copies one value from each binding into the matching package-visible
 * field. The binding fields stay null until `attach` has run, so `get` and `injectMembers` depend
 * on that call order.
 */
package com.bosch.dishwasher.app.two.content.overlays;

import com.bosch.dishwasher.app.two.collectionview.controller.ArticleViewUtils;
import com.bosch.dishwasher.app.two.content.MediaPlaybackManager;
import com.bosch.dishwasher.app.two.content.RendererFactory;
import com.bosch.dishwasher.app.two.image.BitmapFactory;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.BitmapUtils;
import com.bosch.dishwasher.app.two.utils.MediaUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code javax.inject.Provider}-binding for {@link OverlayFactory}.
 */
public final class OverlayFactory$$InjectAdapter extends Binding<OverlayFactory> implements MembersInjector<OverlayFactory>, Provider<OverlayFactory>
{
    private Binding<ArticleViewUtils> _articleViewUtils;
    private Binding<BitmapFactory> _bitmapFactory;
    private Binding<BitmapUtils> _bitmapUtils;
    private Binding<BackgroundExecutor> _executor;
    private Binding<MediaPlaybackManager> _mediaManager;
    private Binding<MediaUtils> _mediaUtils;
    private Binding<RendererFactory> _rendererFactory;
    private Binding<SignalFactory> _signalFactory;
    private Binding<ThreadUtils> _threadUtils;

    public OverlayFactory$$InjectAdapter()
    {
        // The first key is the provider key and the second the members-injection key. `true` marks
        // the binding as singleton-scoped, in line with the `@Singleton` annotation on
        // `OverlayFactory`.
        super("com.bosch.dishwasher.app.two.content.overlays.OverlayFactory", "members/com.bosch.dishwasher.app.two.content.overlays.OverlayFactory", true, OverlayFactory.class);
    }

    @Override public void attach(final Linker linker)
    {
        // Each request names `OverlayFactory.class` as the type that requires the key, and passes
        // this adapter's class loader for resolving it. The cast is unchecked because
        // `requestBinding` returns a binding of unknown type.
        _rendererFactory = (Binding<RendererFactory>) linker.requestBinding("com.bosch.dishwasher.app.two.content.RendererFactory", OverlayFactory.class, getClass().getClassLoader());
        _articleViewUtils = (Binding<ArticleViewUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.collectionview.controller.ArticleViewUtils", OverlayFactory.class, getClass().getClassLoader());
        _bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("com.bosch.dishwasher.app.two.image.BitmapFactory", OverlayFactory.class, getClass().getClassLoader());
        _threadUtils = (Binding<ThreadUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils", OverlayFactory.class, getClass().getClassLoader());
        _signalFactory = (Binding<SignalFactory>) linker.requestBinding("com.bosch.dishwasher.app.two.signal.SignalFactory", OverlayFactory.class, getClass().getClassLoader());
        _bitmapUtils = (Binding<BitmapUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.BitmapUtils", OverlayFactory.class, getClass().getClassLoader());
        _executor = (Binding<BackgroundExecutor>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor", OverlayFactory.class, getClass().getClassLoader());
        _mediaManager = (Binding<MediaPlaybackManager>) linker.requestBinding("com.bosch.dishwasher.app.two.content.MediaPlaybackManager", OverlayFactory.class, getClass().getClassLoader());
        _mediaUtils = (Binding<MediaUtils>) linker.requestBinding("com.bosch.dishwasher.app.two.utils.MediaUtils", OverlayFactory.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings)
    {
        // All nine bindings go into the members-injection set and none into `getBindings`, because
        // every dependency is assigned to a field rather than passed to a constructor.
        injectMembersBindings.add(_rendererFactory);
        injectMembersBindings.add(_articleViewUtils);
        injectMembersBindings.add(_bitmapFactory);
        injectMembersBindings.add(_threadUtils);
        injectMembersBindings.add(_signalFactory);
        injectMembersBindings.add(_bitmapUtils);
        injectMembersBindings.add(_executor);
        injectMembersBindings.add(_mediaManager);
        injectMembersBindings.add(_mediaUtils);
    }

    @Override public OverlayFactory get()
    {
        // The object is created before any dependency is fetched, so its fields are null until
        // `injectMembers` returns.
        final OverlayFactory result = new OverlayFactory();
        injectMembers(result);
        return result;
    }

    @Override public void injectMembers(final OverlayFactory object)
    {
        // Each `get()` asks that dependency's own binding for an instance, so whether the value is
        // shared or freshly built depends on that binding's scope, not on this adapter.
        object._rendererFactory = _rendererFactory.get();
        object._articleViewUtils = _articleViewUtils.get();
        object._bitmapFactory = _bitmapFactory.get();
        object._threadUtils = _threadUtils.get();
        object._signalFactory = _signalFactory.get();
        object._bitmapUtils = _bitmapUtils.get();
        object._executor = _executor.get();
        object._mediaManager = _mediaManager.get();
        object._mediaUtils = _mediaUtils.get();
    }
}
