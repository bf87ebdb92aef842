/*
 * On create, hands itself and the "Twitter" key to TitleScreen.show; nothing else is set up.
 */
package hu.miraria.guideathand_zsambek;

import hu.miraria.guideathand_zsambek.utils.TitleScreen;

/**
 * The return from the Twitter login: shows its title.
 */
public class TwitterCallbackActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        TitleScreen.show(this, "Twitter");
    }
}
