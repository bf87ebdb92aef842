/*
 * On create, hands itself and the "More" key to TitleScreen.show; nothing else is set up.
 */
package hu.miraria.guideathand_zsambek;

import hu.miraria.guideathand_zsambek.utils.TitleScreen;

/**
 * The more screen: shows its title.
 */
public class MoreActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        TitleScreen.show(this, "More");
    }
}
