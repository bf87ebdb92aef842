/*
 * Makes the header logo of a screen return to SplashActivity when tapped. setUp must run after the
 * activity's content view is set, because it looks the logo up by id.
 */
package hu.miraria.guideathand_zsambek.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.SplashActivity;

/**
 * Sets up the header of a screen: its logo leads back to the start screen.
 */
public final class ActionBarHelper {

    private ActionBarHelper() {
    }

    public static void setUp(final Activity activity) {
        View logo = activity.findViewById(R.header.logo);
        // A layout without a logo is left unchanged.
        if (logo != null) {
            logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, SplashActivity.class);
                    // CLEAR_TOP finishes the activities above an existing SplashActivity in the
                    // task, so Back does not come back to the screen the logo was tapped on.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
