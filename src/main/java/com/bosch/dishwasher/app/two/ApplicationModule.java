package com.bosch.dishwasher.app.two;

import android.content.Context;

import com.bosch.dishwasher.app.two.library.settings.AcknowledgementActivity;
import com.bosch.dishwasher.app.two.library.settings.SettingsActivity;
import com.bosch.dishwasher.app.two.library.settings.SettingsFragment;
import com.bosch.dishwasher.app.two.utils.ActivityLifecycleService;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;

/**
 * The app's Dagger module. Classes with an @Inject constructor are bound by themselves; this
 * module provides the application, its context and the graph, and lists the classes that inject
 * themselves and those with static injections. Its adapter is ApplicationModule$$ModuleAdapter.
 */
@Module(
        injects = {
                AcknowledgementActivity.class,
                SettingsActivity.class,
                SettingsFragment.class,
                ActivityLifecycleService.class,
        },
        staticInjections = {
        }
)
public class ApplicationModule {
    private final MainApplication _application;

    public ApplicationModule(MainApplication application) {
        _application = application;
    }

    @Provides
    MainApplication provideApplication() {
        return _application;
    }

    @Provides
    Context provideContext() {
        return _application.getApplicationContext();
    }

    @Provides
    ObjectGraph provideApplicationGraph() {
        return _application.getApplicationGraph();
    }
}
