package com.bosch.dishwasher.app.two;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.model.Publication;
import com.bosch.dishwasher.app.two.model.factory.EntityFactory;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.utils.ActivityLifecycleService;

import dagger.ObjectGraph;

import java.util.Objects;

/**
 * The application: it builds the Dagger graph that the app's classes are injected from, and keeps
 * track of the activity on screen.
 */
public class MainApplication extends Application {
    private static MainApplication _application;

    private ObjectGraph _applicationGraph;
    private Activity _currentActivity;
    private UnversionedReference<Publication> _publication;
    private String _projectId;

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

    /**
     * The app's publication, from the database, or a shell to be refreshed from the delivery
     * service on the first run. In preflight it is the publication picked last.
     */
    public static synchronized UnversionedReference<Publication> getPublication() {
        final SettingsService settings = _application._applicationGraph.get(SettingsService.class);
        final String projectId = settings.getProjectId();
        if (_application._publication == null || !Objects.equals(projectId, _application._projectId)) {
            _application._projectId = projectId;
            _application._publication = _application._applicationGraph.get(EntityFactory.class)
                    .createPublication(projectId, settings.getPublicationHref()).getPublication();
        }
        return _application._publication;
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
