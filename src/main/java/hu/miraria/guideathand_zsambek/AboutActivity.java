/*
 * On create, hands itself and the "About" key to TitleScreen.show; nothing else is set up.
 */
package hu.miraria.guideathand_zsambek;

import hu.miraria.guideathand_zsambek.utils.TitleScreen;

/**
 * The about screen: shows its title.
 */
public class AboutActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        TitleScreen.show(this, "About");
    }
}
