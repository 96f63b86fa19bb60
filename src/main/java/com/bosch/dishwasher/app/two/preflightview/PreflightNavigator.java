/*
 * Starts the preflight login, drawer, profile and collection screens from an activity. The go
 * methods choose NavigationDetails options, and launchActivity turns them into intent flags,
 * starts the activity, then finishes the caller if asked. Options that need a newer platform are
 * skipped or fall back on older versions. goToCollectionActivity builds its own intent because it
 * adds extras for the publication and orientation.
 */
package com.bosch.dishwasher.app.two.preflightview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bosch.dishwasher.app.two.collectionview.CollectionActivity;

import java.util.Arrays;
import java.util.List;

public class PreflightNavigator
{
    /**
     * Options for launchActivity; several may be passed together, and order and duplicates make no
     * difference because only membership is checked.
     */
    public static enum NavigationDetails
    {
        FINISH,
        FINISH_AND_REMOVE_TASK,
        CLEAR_TOP,
        NEW_TASK,
        ADJACENT
    }

    private static void launchActivity(Activity currentActivity, Class<?> activityClass, NavigationDetails... details)
    {
        // The intent is built against the application context but started from currentActivity.
        Context context = currentActivity.getApplicationContext();

        Intent intent = new Intent(context, activityClass);
        // Every launch through here turns off the transition animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        List<PreflightNavigator.NavigationDetails> detailsList = Arrays.asList(details);

        if (detailsList.contains(PreflightNavigator.NavigationDetails.CLEAR_TOP))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        if (detailsList.contains(PreflightNavigator.NavigationDetails.NEW_TASK))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Launch-adjacent exists only from Android N (API 24); below that the option is ignored.
        if (detailsList.contains(PreflightNavigator.NavigationDetails.ADJACENT) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
        }

        // The new activity is started before the current one is finished.
        currentActivity.startActivity(intent);

        if (detailsList.contains(PreflightNavigator.NavigationDetails.FINISH) || detailsList.contains(PreflightNavigator.NavigationDetails.FINISH_AND_REMOVE_TASK))
        {
            // FINISH_AND_REMOVE_TASK also removes the task on Lollipop (API 21) and later. On
            // older versions, or with plain FINISH, only the activity is finished.
            if (detailsList.contains(PreflightNavigator.NavigationDetails.FINISH_AND_REMOVE_TASK) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP))
            {
                currentActivity.finishAndRemoveTask();
            }
            else
            {
                currentActivity.finish();
            }
        }
    }

    public static void goToLoginActivity(Activity activity)
    {
        launchActivity(activity, PreflightLoginActivity.class, PreflightNavigator.NavigationDetails.CLEAR_TOP, PreflightNavigator.NavigationDetails.FINISH);
    }

    public static void goToDrawerActivity(Activity activity)
    {
        // From the collection screen the old task is removed. In multi-window mode on N or later,
        // the drawer also opens in the adjacent window, so split screen gives CLEAR_TOP,
        // finishAndRemoveTask and LAUNCH_ADJACENT.
        if (activity instanceof CollectionActivity)
        {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && (activity.isInMultiWindowMode()))
            {
                launchActivity(activity, PreflightDrawerActivity.class, PreflightNavigator.NavigationDetails.CLEAR_TOP, PreflightNavigator.NavigationDetails.FINISH_AND_REMOVE_TASK, PreflightNavigator.NavigationDetails.ADJACENT);
            }
            else
            {
                launchActivity(activity, PreflightDrawerActivity.class, PreflightNavigator.NavigationDetails.CLEAR_TOP, PreflightNavigator.NavigationDetails.FINISH_AND_REMOVE_TASK);
            }
        }
        else
        {
            launchActivity(activity, PreflightDrawerActivity.class, PreflightNavigator.NavigationDetails.CLEAR_TOP, PreflightNavigator.NavigationDetails.FINISH);
        }
    }

    public static void goToProfileActivity(Activity activity)
    {
        // No options are passed, so the caller stays on the back stack under the profile screen.
        launchActivity(activity, PreflightProfileActivity.class);
    }

    public static void goToCollectionActivity(Activity activity, String publication, String orientation)
    {
        // Always starts a new task, and adds the adjacent flag on N or later, so in multi-window
        // mode the collection can open beside the preflight screens.
        Intent intent = new Intent(activity, CollectionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT);
        }

        intent.putExtra("PreflightPublication", publication);
        intent.putExtra("PreflightOrientation", orientation);

        activity.startActivity(intent);
    }
}
