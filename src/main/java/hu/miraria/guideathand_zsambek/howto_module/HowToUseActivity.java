/*
 * Sets up the how-to screen by showing only its "HowToUse" title through TitleScreen, with no
 * other views or data.
 */
package hu.miraria.guideathand_zsambek.howto_module;

import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.utils.TitleScreen;

/**
 * The guide to the app: shows its title.
 */
public class HowToUseActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        TitleScreen.show(this, "HowToUse");
    }
}
