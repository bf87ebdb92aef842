/*
 * Sets an activity's title from the localized text of a main menu entry. For example, item 3 reads
 * the key "MenuItem3" from LanguageService.
 */
package hu.miraria.guideathand_zsambek.utils;

import android.app.Activity;

import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;

/**
 * Marks which item of the main menu a screen belongs to.
 */
public final class MenuHelper {

    private MenuHelper() {
    }

    /**
     * Titles the screen with the text of main menu item {@code item} ("MenuItem" + item).
     */
    public static void select(Activity activity, int item) {
        // The title is a fixed string taken at the time of the call; a later change of language
        // does not update it.
        activity.setTitle(GuideAtHandApplication.getInstance().getService(LanguageService.class)
                .getString("MenuItem" + item));
    }
}
