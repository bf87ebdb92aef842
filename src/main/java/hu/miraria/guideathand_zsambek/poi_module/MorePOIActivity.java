/*
 * Builds a one-off list of the POIs related to the POI in the intent. The POI's name becomes the
 * title. Each related id that the POI service knows becomes a row with a name, a description and a
 * click listener for that POI.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.utils.ActionBarHelper;
import hu.miraria.guideathand_zsambek.utils.LayoutInflater;

/**
 * The POIs related to the "poi" extra; each opens its POI and closes this list.
 */
public class MorePOIActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        setContentView(R.layout.poi_rows);
        ActionBarHelper.setUp(this);
        PoiService poiService = GuideAtHandApplication.getInstance().getService(PoiService.class);
        // The extra must be an ExtraPOI; for any other POI type the cast fails.
        ExtraPOI poi = (ExtraPOI) getIntent().getSerializableExtra("poi");
        ((TextView) findViewById(R.poi_rows.title)).setText(poi.getName());
        LinearLayout rows = (LinearLayout) findViewById(R.poi_rows.rows);
        for (int id : poi.getRelatedPoiIds()) {
            ExtraPOI related = poiService.getPoi(id);
            // Ids the service does not know are skipped, so three related ids with one unknown
            // give two rows.
            if (related != null) {
                // Rows are inflated and added one by one rather than through an adapter, so the
                // list is built only once, here.
                View row = LayoutInflater.inflate(this, R.layout.eventlist_item);
                ((TextView) row.findViewById(R.eventlist_item.title)).setText(related.getName());
                ((TextView) row.findViewById(R.eventlist_item.details)).setText(related.getDescription());
                row.setOnClickListener(new MorePOIClickListener(this, related));
                rows.addView(row);
            }
        }
    }
}
