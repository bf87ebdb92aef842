/*
 * Shows the intent extras that describe a map request as plain text in a single TextView: the
 * mode, the POI name, the layer id and the tour name. Only the parts present in the intent are
 * added.
 */
package hu.miraria.guideathand_zsambek.map_module;

import android.content.Intent;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.poi_module.model.POI;
import hu.miraria.guideathand_zsambek.tour_module.model.Tour;

/**
 * The map screen. A map renderer is not rebuilt here: this plain screen shows what it was asked to
 * show, its "mode" and the POI ("poi" or "extra_poi", with its "layer_map_id") or tour ("tour") it
 * was given.
 */
public class GAHMapActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        Intent intent = getIntent();
        // A missing mode prints as "mode: null".
        String text = "mode: " + intent.getStringExtra("mode");
        // "extra_poi" takes precedence over "poi" when both are present; when neither is present
        // the result is null and no POI line is added.
        POI poi = (POI) intent.getSerializableExtra(intent.hasExtra("extra_poi") ? "extra_poi" : "poi");
        if (poi != null) {
            text += "\nPOI: " + poi.getName();
        }
        if (intent.hasExtra("layer_map_id")) {
            text += "\nlayer: " + intent.getSerializableExtra("layer_map_id");
        }
        Tour tour = (Tour) intent.getSerializableExtra("tour");
        if (tour != null) {
            text += "\ntour: " + tour.getName();
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
