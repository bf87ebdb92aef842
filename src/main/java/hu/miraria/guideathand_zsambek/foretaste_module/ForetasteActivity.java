/*
 * Sets up the foretaste screen by showing only its "Foretaste" title through TitleScreen, with no
 * other views or data.
 */
package hu.miraria.guideathand_zsambek.foretaste_module;

import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.utils.TitleScreen;

/**
 * The foretaste of the place: shows its title.
 */
public class ForetasteActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        TitleScreen.show(this, "Foretaste");
    }
}
