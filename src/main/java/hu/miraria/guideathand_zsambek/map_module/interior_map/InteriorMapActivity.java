package hu.miraria.guideathand_zsambek.map_module.interior_map;

import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.utils.TitleScreen;

/**
 * The interior map: shows its title.
 */
public class InteriorMapActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        TitleScreen.show(this, "InteriorMap");
    }
}
