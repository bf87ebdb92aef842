/*
 * On create, hands itself and the "Partner" key to TitleScreen.show; nothing else is set up.
 */
package hu.miraria.guideathand_zsambek;

import hu.miraria.guideathand_zsambek.utils.TitleScreen;

/**
 * The partner's offers: shows its title.
 */
public class VodafoneAjanlatokActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        TitleScreen.show(this, "Partner");
    }
}
