/*
 * Holds one Activity reference, set and read by whoever reaches the handler; null means no screen
 * is attached.
 */
package hu.miraria.guideathand_zsambek.controller;

import android.app.Activity;

/**
 * Keeps the screen that the navigation reports to.
 */
public class NavigationHandler {

    private Activity activity;

    /**
     * @return the screen the navigation is attached to, or null
     */
    public final Activity getActivity() {
        return this.activity;
    }

    /**
     * Attaches the navigation to a screen; null detaches it.
     */
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }
}
