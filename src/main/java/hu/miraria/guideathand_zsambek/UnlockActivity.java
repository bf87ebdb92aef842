/*
 * On create, hands itself and the "Unlock" key to TitleScreen.show; nothing else is set up.
 */
package hu.miraria.guideathand_zsambek;

import hu.miraria.guideathand_zsambek.utils.TitleScreen;

/**
 * The unlock screen: shows its title.
 */
public class UnlockActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        TitleScreen.show(this, "Unlock");
    }
}
