/*
 * Passes layout inflation on to the app's own LayoutInflater helper, not to Android's class of the
 * same name.
 */
package hu.miraria.guideathand_zsambek.utils;

import android.app.Activity;
import android.view.View;

/**
 * Layout helpers.
 */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    public static View inflate(Activity activity, int layout) {
        return LayoutInflater.inflate(activity, layout);
    }
}
