/*
 * Static helpers that build views from layout resources and turn HTML text into plain text for
 * speech.
 */
package hu.miraria.guideathand_zsambek.utils;

import android.app.Activity;
import android.text.Html;
import android.view.View;

/**
 * Inflates the app's layouts and prepares texts for screen readers.
 */
public final class LayoutInflater {

    private LayoutInflater() {
    }

    public static View inflate(Activity activity, int layout) {
        // With a null parent, the root's layout parameters from the XML are not applied until the
        // caller adds the view to a parent.
        return activity.getLayoutInflater().inflate(layout, null);
    }

    /**
     * @return the text without its markup, as a screen reader should speak it
     */
    public static String toSpokenText(String text) {
        return Html.fromHtml(text).toString().trim();
    }
}
