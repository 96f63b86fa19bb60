/*
 * Binds ApplicationModule into a Dagger 1 graph. The constructor passes the module's @Module
 * lists, and getBindings registers one ProvidesBinding per provides method, each keyed by the
 * fully qualified name of the type it supplies. Each binding's get() calls its module method
 * directly. Only the authentication binding has a dependency, which the Linker resolves through
 * attach before get is used.
 */
package com.bosch.dishwasher.app.two;

import android.content.Context;

import com.bosch.dishwasher.app.two.auth.AuthenticationProvider;
import com.bosch.dishwasher.app.two.auth.EntitlementAuthenticationProvider;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

/**
 * Written by hand in the style of Dagger's generated adapters: Dagger 1 has no reflective module
 * adapter. The injects and static injections are read from ApplicationModule's annotation.
 */
public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule> {
    private static final Module MODULE = ApplicationModule.class.getAnnotation(Module.class);
    private static final Class<?>[] INCLUDES = {};

    public ApplicationModule$$ModuleAdapter() {
        // In ModuleAdapter's constructor order, the flags mean: does not override other bindings,
        // is complete, and is not a library.
        super(ApplicationModule.class, membersKeys(MODULE.injects()), MODULE.staticInjections(), false, INCLUDES, true, false);
    }

    /**
     * Turns each class into the members-injection key Dagger looks up, so SettingsActivity becomes
     * "members/com.bosch.dishwasher.app.two.library.settings.SettingsActivity". An empty list
     * gives an empty array.
     */
    private static String[] membersKeys(Class<?>[] classes) {
        final String[] keys = new String[classes.length];
        for (int i = 0; i < classes.length; i++) {
            keys[i] = "members/" + classes[i].getName();
        }
        return keys;
    }

    @Override
    public void getBindings(BindingsGroup bindings, ApplicationModule module) {
        // Keys must match exactly the names other bindings request; a misspelt key leaves that
        // type unbound. Each provides method in ApplicationModule needs one line here.
        bindings.contributeProvidesBinding("com.bosch.dishwasher.app.two.MainApplication",
                new ProvideApplicationProvidesAdapter(module));
        bindings.contributeProvidesBinding("android.content.Context",
                new ProvideContextProvidesAdapter(module));
        bindings.contributeProvidesBinding("dagger.ObjectGraph",
                new ProvideApplicationGraphProvidesAdapter(module));
        bindings.contributeProvidesBinding("com.bosch.dishwasher.app.two.auth.AuthenticationProvider",
                new ProvideAuthenticationProviderProvidesAdapter(module));
    }

    public static final class ProvideApplicationProvidesAdapter extends ProvidesBinding<MainApplication> {
        private final ApplicationModule module;

        public ProvideApplicationProvidesAdapter(ApplicationModule module) {
            // With NOT_SINGLETON, provideApplication is called on every request. It still yields
            // one object only because the module always returns the same field.
            super("com.bosch.dishwasher.app.two.MainApplication", NOT_SINGLETON,
                    "com.bosch.dishwasher.app.two.ApplicationModule", "provideApplication");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public MainApplication get() {
            return module.provideApplication();
        }
    }

    public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context> {
        private final ApplicationModule module;

        public ProvideContextProvidesAdapter(ApplicationModule module) {
            super("android.content.Context", NOT_SINGLETON,
                    "com.bosch.dishwasher.app.two.ApplicationModule", "provideContext");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public Context get() {
            return module.provideContext();
        }
    }

    public static final class ProvideApplicationGraphProvidesAdapter extends ProvidesBinding<ObjectGraph> {
        private final ApplicationModule module;

        public ProvideApplicationGraphProvidesAdapter(ApplicationModule module) {
            super("dagger.ObjectGraph", NOT_SINGLETON,
                    "com.bosch.dishwasher.app.two.ApplicationModule", "provideApplicationGraph");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public ObjectGraph get() {
            return module.provideApplicationGraph();
        }
    }

    public static final class ProvideAuthenticationProviderProvidesAdapter extends ProvidesBinding<AuthenticationProvider> {
        private final ApplicationModule module;
        /**
         * Null until the Linker calls attach, which it does before get; get would throw without
         * it.
         */
        private Binding<EntitlementAuthenticationProvider> provider;

        public ProvideAuthenticationProviderProvidesAdapter(ApplicationModule module) {
            super("com.bosch.dishwasher.app.two.auth.AuthenticationProvider", NOT_SINGLETON,
                    "com.bosch.dishwasher.app.two.ApplicationModule", "provideAuthenticationProvider");
            this.module = module;
            setLibrary(false);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void attach(Linker linker) {
            // Requests the implementation under its class name. ApplicationModule.class is named
            // as the requester, and this class loader is used to find that binding.
            provider = (Binding<EntitlementAuthenticationProvider>) linker.requestBinding(
                    "com.bosch.dishwasher.app.two.auth.EntitlementAuthenticationProvider", ApplicationModule.class, getClass().getClassLoader());
        }

        @Override
        public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            // Reporting the dependency lets Dagger link and check it with the rest of the graph.
            getBindings.add(provider);
        }

        @Override
        public AuthenticationProvider get() {
            // Asks the entitlement binding for an instance on every call, so whether callers share
            // one depends on that binding's own scope.
            return module.provideAuthenticationProvider(provider.get());
        }
    }
}
