/*
 * Screen for a tour passed in the intent extras under "tour": it shows the name, draws one route
 * path in the diagram, shows the header delete button and binds the start control to
 * PlannedTourStartListener.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.tour_module.model.Tour;
import hu.miraria.guideathand_zsambek.utils.ActionBarHelper;
import hu.miraria.guideathand_zsambek.views.DiagramView;

public class PlannedTourViewActivity extends GAHActivity {
    @Override
    public final void setUpViews() {
        setContentView(R.layout.planned_tour);
        ActionBarHelper.setUp(this);
        findViewById(R.header.delete_button).setVisibility(View.VISIBLE);

        Tour tour = (Tour) getIntent().getExtras().get("tour");
        ((TextView) findViewById(R.planned_tour.name)).setText(tour.getName());
        ((DiagramView) findViewById(R.planned_tour.diagram)).setPath(tour.getRoute().getPaths().get(0));

        findViewById(R.planned_tour.start).setOnClickListener(new PlannedTourStartListener(this, tour));
    }
}
