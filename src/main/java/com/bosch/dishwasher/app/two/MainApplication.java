package com.bosch.dishwasher.app.two;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.utils.ActivityLifecycleService;

import dagger.ObjectGraph;

/**
 * The application: it builds the Dagger graph that the app's classes are injected from, and keeps
 * track of the activity on screen.
 */
public class MainApplication extends Application {
    private static MainApplication _application;

    private ObjectGraph _applicationGraph;
    private Activity _currentActivity;

    public static MainApplication getApplication() {
        return _application;
    }

    public static Context getAppContext() {
        return _application.getApplicationContext();
    }

    /**
     * Whether this is the preflight build, which previews a publisher's unpublished content.
     */
    public static boolean isPreflight() {
        return _application.getResources().getBoolean(R.bool.is_preflight);
    }

    public static boolean isTablet() {
        return _application.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The resumed activity, or null when none is on screen.
     */
    public static Activity getCurrentActivity() {
        return _application._currentActivity;
    }

    public static String getResourceString(int id) {
        return _application.getString(id);
    }

    public ObjectGraph getApplicationGraph() {
        return _applicationGraph;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _application = this;

        _applicationGraph = ObjectGraph.create(new ApplicationModule(this));
        _applicationGraph.injectStatics();

        final ActivityLifecycleService lifecycleService = _applicationGraph.get(ActivityLifecycleService.class);
        lifecycleService.getActivityResumedSignal().add(new Signal.Handler<Activity>() {
            @Override
            public void onDispatch(Activity activity) {
                _currentActivity = activity;
            }
        });
        lifecycleService.getActivityPausedSignal().add(new Signal.Handler<Activity>() {
            @Override
            public void onDispatch(Activity activity) {
                if (_currentActivity == activity) {
                    _currentActivity = null;
                }
            }
        });
    }
}
