/*
 * Its only setup passes the fixed title "Tracks" to TitleScreen.show; it loads no data.
 */
package hu.miraria.guideathand_zsambek.track_module;

import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.utils.TitleScreen;

/**
 * The recorded walks: shows its title.
 */
public class TracksActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        TitleScreen.show(this, "Tracks");
    }
}
