/*
 * Sets up the new-moment screen by showing only its "CreateMoment" title through TitleScreen, with
 * no other views or data.
 */
package hu.miraria.guideathand_zsambek.moments_module;

import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.utils.TitleScreen;

/**
 * The new moment: shows its title.
 */
public class CreatePoiActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        TitleScreen.show(this, "CreateMoment");
    }
}
