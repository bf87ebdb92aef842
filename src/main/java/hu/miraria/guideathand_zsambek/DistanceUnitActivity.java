/*
 * On create, hands itself and the "DistanceUnit" key to TitleScreen.show; nothing else.
 */
package hu.miraria.guideathand_zsambek;

import hu.miraria.guideathand_zsambek.utils.TitleScreen;

/**
 * The choice of the distance unit: shows its title.
 */
public class DistanceUnitActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        TitleScreen.show(this, "DistanceUnit");
    }
}
