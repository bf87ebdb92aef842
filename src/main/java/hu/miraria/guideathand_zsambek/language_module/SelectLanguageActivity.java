/*
 * Sets up the language choice screen by showing only its "SelectLanguage" title through
 * TitleScreen, with no other views or data.
 */
package hu.miraria.guideathand_zsambek.language_module;

import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.utils.TitleScreen;

/**
 * The choice of the language: shows its title.
 */
public class SelectLanguageActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        TitleScreen.show(this, "SelectLanguage");
    }
}
