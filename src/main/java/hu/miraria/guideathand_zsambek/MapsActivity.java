/*
 * On create, hands itself and the "Maps" key to TitleScreen.show; nothing else is set up.
 */
package hu.miraria.guideathand_zsambek;

import hu.miraria.guideathand_zsambek.utils.TitleScreen;

/**
 * The map manager: shows its title.
 */
public class MapsActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        TitleScreen.show(this, "Maps");
    }
}
