package hu.miraria.guideathand_zsambek;

import hu.miraria.guideathand_zsambek.utils.TitleScreen;

/**
 * A Ketosz moment: shows its title.
 */
public class KetoszActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        TitleScreen.show(this, "Ketosz");
    }
}
