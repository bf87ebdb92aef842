/*
 * Sets up the moments list screen by showing only its "Moments" title through TitleScreen, with no
 * views or data.
 */
package hu.miraria.guideathand_zsambek.moments_module;

import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.utils.TitleScreen;

/**
 * The list of moments: shows its title.
 */
public class MomentsActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        TitleScreen.show(this, "Moments");
    }
}
