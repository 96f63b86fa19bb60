package com.bosch.dishwasher.app.two.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A simple service to track the status of the current activity.
 */
@Singleton
public class ActivityLifecycleService
{
    private final SignalFactory.SignalImpl<ActivityBundle> _activityCreatedSignal;
    private final SignalFactory.SignalImpl<Activity> _activityStartedSignal;
    private final SignalFactory.SignalImpl<Activity> _activityResumedSignal;
    private final SignalFactory.SignalImpl<Activity> _activityPostResumedSignal;
    private final SignalFactory.SignalImpl<Activity> _activityPausedSignal;
    private final SignalFactory.SignalImpl<Activity> _activityStoppedSignal;
    private final SignalFactory.SignalImpl<ActivityBundle> _activitySaveInstanceStateSignal;
    private final SignalFactory.SignalImpl<Activity> _activityDestroyedSignal;

    /**
     * Listens to lifecycle callbacks for every activity of the application and republishes each
     * one as a signal.
     */
    @Inject
    public ActivityLifecycleService(MainApplication app, SignalFactory signalFactory)
    {
        // Listen for application-level callbacks.
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbackListener());

        _activityCreatedSignal = signalFactory.createSignal();
        _activityStartedSignal = signalFactory.createSignal();
        _activityResumedSignal = signalFactory.createSignal();
        _activityPostResumedSignal = signalFactory.createSignal();
        _activityPausedSignal = signalFactory.createSignal();
        _activityStoppedSignal = signalFactory.createSignal();
        _activitySaveInstanceStateSignal = signalFactory.createSignal();
        _activityDestroyedSignal = signalFactory.createSignal();
    }
    /**
     * Signal interface to listen for activity started events
     *
     * @return is the signal to listen on
     */
    public Signal<Activity> getActivityStartedSignal()
    {
        return _activityStartedSignal;
    }

    /**
     * Signal interface to listen for activity resumed events
     *
     * @return is the signal to listen on
     */
    public Signal<Activity> getActivityResumedSignal()
    {
        return _activityResumedSignal;
    }

    /**
     * Signal interface to listen for activity paused events
     *
     * @return is the signal to listen on
     */
    public Signal<Activity> getActivityPausedSignal()
    {
        return _activityPausedSignal;
    }

    /**
     * Signal interface to listen for activity stopped events
     *
     * @return is the signal to listen on
     */
    public Signal<Activity> getActivityStoppedSignal()
    {
        return _activityStoppedSignal;
    }

    /**
     * Simple pair of an activity and its bundle
     */
    public static class ActivityBundle
    {
        public final Activity activity;
        public final Bundle bundle;

        /**
         * The bundle is null for a created event on first creation. For a save event it is the
         * outState about to be saved.
         */
        public ActivityBundle(Activity activity, Bundle bundle)
        {
            this.activity = activity;
            this.bundle = bundle;
        }
    }

    /**
     * Internal class that listens for application-level callbacks.
     */
    private class ActivityLifecycleCallbackListener implements Application.ActivityLifecycleCallbacks
    {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
            // The savedInstanceState is null when the activity is created fresh.
            _activityCreatedSignal.dispatch(new ActivityBundle(activity, savedInstanceState));
        }

        @Override
        public void onActivityStarted(Activity activity)
        {
            _activityStartedSignal.dispatch(activity);
        }

        @Override
        public void onActivityResumed(Activity activity)
        {
            _activityResumedSignal.dispatch(activity);

            // The post-resumed signal is dispatched only after the resumed signal's dispatch call
            // returns, giving a second, later hook for the same resume.
            _activityPostResumedSignal.dispatch(activity);
        }

        @Override
        public void onActivityPaused(Activity activity)
        {
            _activityPausedSignal.dispatch(activity);
        }

        @Override
        public void onActivityStopped(Activity activity)
        {
            _activityStoppedSignal.dispatch(activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState)
        {
            // The bundle passed on is the outState being saved, not a saved one.
            _activitySaveInstanceStateSignal.dispatch(new ActivityBundle(activity, outState));
        }

        @Override
        public void onActivityDestroyed(Activity activity)
        {
            _activityDestroyedSignal.dispatch(activity);
        }
    }
}
