/*
 * Builds the buy layout with the tour's name and a localized button label, and on a click asks
 * DeviceInfo.purchase for the "tourId" extra. The tour is found by scanning TourService's
 * "tourdata" list again each time, with no cached tour state. A successful purchase of a found
 * tour opens TourViewActivity and closes this screen; anything else shows "NotPurchased".
 */
package hu.miraria.guideathand_zsambek;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;
import hu.miraria.guideathand_zsambek.tour_module.TourService;
import hu.miraria.guideathand_zsambek.tour_module.TourViewActivity;
import hu.miraria.guideathand_zsambek.tour_module.model.Tour;
import hu.miraria.guideathand_zsambek.utils.ActionBarHelper;
import hu.miraria.guideathand_zsambek.utils.DeviceInfo;

/**
 * The purchase of a tour (the "tourId" extra) through the app store. A completed purchase opens
 * the tour's view, now with its start; otherwise the screen says that the tour is not purchased.
 */
public class BuyActivity extends GAHActivity implements View.OnClickListener {

    /**
     * The tour id travels only as the "tourId" extra, which findTour and onClick read back.
     */
    public static void start(Activity activity, String tourId) {
        activity.startActivity(new Intent(activity, BuyActivity.class).putExtra("tourId", tourId));
    }

    @Override
    protected void setUpViews() {
        setContentView(R.layout.buy);
        ActionBarHelper.setUp(this);
        LanguageService language = GuideAtHandApplication.getInstance().getService(LanguageService.class);
        // A missing tour leaves the title empty rather than failing.
        Tour tour = findTour();
        ((TextView) findViewById(R.buy.title)).setText(tour == null ? "" : tour.getName());
        ((TextView) findViewById(R.buy.buy_button)).setText(language.getString("Buy"));
        findViewById(R.buy.buy_button).setOnClickListener(this);
    }

    /** The tour of the "tourId" extra, from the tour data; null when it is not there. */
    private Tour findTour() {
        // With no "tourId" extra, equals(null) is false for every tour, so the method returns
        // null.
        String id = getIntent().getStringExtra("tourId");
        try {
            for (Tour tour : GuideAtHandApplication.getInstance().getService(TourService.class).readTours("tourdata")) {
                if (tour.getId().equals(id)) {
                    return tour;
                }
            }
        } catch (Exception e) {
            // Any failure reading the list, even one thrown mid-loop, is logged and ends as null,
            // the same as an unknown id.
            android.util.Log.e(getClass().getName(), "Cannot open tour data!", e);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        DeviceInfo deviceInfo = GuideAtHandApplication.getInstance().getService(DeviceInfo.class);
        Tour tour = findTour();
        // purchase is called first, so it runs even when findTour gave null; the tour check only
        // decides whether the view opens.
        if (deviceInfo.purchase(this, getIntent().getStringExtra("tourId")) && tour != null) {
            // With FLAG_ACTIVITY_CLEAR_TOP, a TourViewActivity already in the task gets this
            // intent and the screens above it close, instead of a second copy stacking up.
            startActivity(new Intent(this, TourViewActivity.class).putExtra("tour", tour)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        } else {
            ((TextView) findViewById(R.buy.message)).setText(GuideAtHandApplication.getInstance()
                    .getService(LanguageService.class).getString("NotPurchased"));
        }
    }
}
