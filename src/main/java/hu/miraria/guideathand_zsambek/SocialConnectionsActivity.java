/*
 * On create, hands itself and the "SocialProfiles" key to TitleScreen.show; nothing else.
 */
package hu.miraria.guideathand_zsambek;

import hu.miraria.guideathand_zsambek.utils.TitleScreen;

/**
 * The social profiles: shows its title.
 */
public class SocialConnectionsActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        TitleScreen.show(this, "SocialProfiles");
    }
}
