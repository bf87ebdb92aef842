/*
 * On create, hands itself and the "Alarms" key to TitleScreen.show; no other views or data.
 */
package hu.miraria.guideathand_zsambek;

import hu.miraria.guideathand_zsambek.utils.TitleScreen;

/**
 * The notification center (the reminders): shows its title.
 */
public class AlarmsActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        TitleScreen.show(this, "Alarms");
    }
}
