package com.bosch.dishwasher.app.two.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Helpers for views.
 */
public final class UiUtils {

    private UiUtils() {
    }

    /**
     * @return whether a visible, clickable view inside the given one (not the view itself) lies
     *         under the point given in screen coordinates; that view takes the touch
     */
    public static boolean childViewHitTest(View view, float rawX, float rawY) {
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                final View child = group.getChildAt(i);
                if (isHit(child, rawX, rawY) && (child.isClickable() || childViewHitTest(child, rawX, rawY))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return whether the visible view covers the point given in screen coordinates
     */
    public static boolean isHit(View view, float rawX, float rawY) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        return rawX >= location[0] && rawX < location[0] + view.getWidth()
                && rawY >= location[1] && rawY < location[1] + view.getHeight();
    }
}
