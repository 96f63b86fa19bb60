package com.bosch.dishwasher.app.two;

import android.content.Context;

import dagger.ObjectGraph;
import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

/**
 * Written by hand in the style of Dagger's generated adapters: Dagger 1 has no reflective module
 * adapter. INJECTS and STATIC_INJECTIONS repeat the lists of ApplicationModule's annotation.
 */
public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule> {
    private static final String[] INJECTS = {
            "members/com.bosch.dishwasher.app.two.library.settings.AcknowledgementActivity",
            "members/com.bosch.dishwasher.app.two.library.settings.SettingsActivity",
            "members/com.bosch.dishwasher.app.two.library.settings.SettingsFragment",
            "members/com.bosch.dishwasher.app.two.utils.ActivityLifecycleService",
    };
    private static final Class<?>[] STATIC_INJECTIONS = {
    };
    private static final Class<?>[] INCLUDES = {};

    public ApplicationModule$$ModuleAdapter() {
        super(ApplicationModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
    }

    @Override
    public void getBindings(BindingsGroup bindings, ApplicationModule module) {
        bindings.contributeProvidesBinding("com.bosch.dishwasher.app.two.MainApplication",
                new ProvideApplicationProvidesAdapter(module));
        bindings.contributeProvidesBinding("android.content.Context",
                new ProvideContextProvidesAdapter(module));
        bindings.contributeProvidesBinding("dagger.ObjectGraph",
                new ProvideApplicationGraphProvidesAdapter(module));
    }

    public static final class ProvideApplicationProvidesAdapter extends ProvidesBinding<MainApplication> {
        private final ApplicationModule module;

        public ProvideApplicationProvidesAdapter(ApplicationModule module) {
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
}
