/*
 * Gives an activity a bare screen: the localized text of the key becomes both the window title and
 * a single TextView. That TextView replaces any earlier content view.
 */
package hu.miraria.guideathand_zsambek.utils;

import android.app.Activity;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;

/**
 * The content of the screens that only show their title.
 */
public final class TitleScreen {

    private TitleScreen() {
    }

    /**
     * Shows the text of the key in the current language as the activity's title and content.
     */
    public static void show(Activity activity, String key) {
        String title = GuideAtHandApplication.getInstance().getService(LanguageService.class)
                .getString(key);
        activity.setTitle(title);
        TextView view = new TextView(activity);
        view.setText(title);
        // setContentView replaces the whole layout, so views found by id before this call are no
        // longer shown.
        activity.setContentView(view);
    }
}
