/*
 * Shows a plain list of strings passed in by the starting intent. setUpViews builds the layout and
 * action bar, and onLoadData fills the list from the "lines" extra.
 */
package hu.miraria.guideathand_zsambek.settings_module;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.utils.ActionBarHelper;

/**
 * Lists the available updates given in the "lines" extra.
 */
public class UpdateActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        setContentView(R.layout.updates);
        ActionBarHelper.setUp(this);
    }

    @Override
    protected void onLoadData() {
        // Each string becomes one row of the platform's one-line item layout, in array order.
        String[] lines = getIntent().getStringArrayExtra("lines");
        ((ListView) findViewById(R.updates.list)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
    }
}
