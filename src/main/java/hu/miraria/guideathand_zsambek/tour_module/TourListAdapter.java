/*
 * List adapter over a fixed tour list with a filtered view. tours never changes; shown is either
 * the same list or a new one built by filter, and every adapter method reads shown. Each row shows
 * the name and the distance from the position given at construction, in the current unit setting.
 * If an image loader was given, a row also shows the tour's first picture; if a price map was
 * given, it also shows the tour's price.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.application.AppSettings;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.map_module.mapview.GeoUtils;
import hu.miraria.guideathand_zsambek.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_zsambek.tour_module.model.Tour;
import hu.miraria.guideathand_zsambek.utils.DistanceFormatter;
import hu.miraria.guideathand_zsambek.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rows of the tour list: name, distance from the user, and in the full form the first picture and
 * the price. filter keeps the tours whose name contains the query.
 */
public class TourListAdapter extends BaseAdapter implements FilterableListAdapter {
    private final Activity activity;
    private final List<Tour> tours;
    /**
     * filter replaces this list and never edits it, so tours stays the source for every new query.
     */
    private List<Tour> shown;
    private final ImageLoader imageLoader;
    /**
     * Fixed at construction, so distances do not follow later moves of the user.
     */
    private final GAHGeoPoint position;
    private final Map<String, String> prices;

    /** The simple form: rows without pictures and prices. */
    public TourListAdapter(Activity activity, List<Tour> tours, GAHGeoPoint position) {
        this(activity, tours, null, position, null);
    }

    /** @param prices price by tour id, or null when there are none */
    public TourListAdapter(Activity activity, List<Tour> tours, ImageLoader imageLoader,
            GAHGeoPoint position, Map<String, String> prices) {
        this.activity = activity;
        this.tours = tours;
        this.shown = tours;
        this.imageLoader = imageLoader;
        this.position = position;
        this.prices = prices;
    }

    @Override
    public void filter(String query) {
        // Both sides are lowercased with the default locale, so matching ignores case: "cas" keeps
        // a tour named "Castle".
        String text = query.toLowerCase(Locale.getDefault());
        shown = new ArrayList<Tour>();
        for (Tour tour : tours) {
            if (tour.getName().toLowerCase(Locale.getDefault()).contains(text)) {
                shown.add(tour);
            }
        }
        // Makes the list view ask for the new count and rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int index) {
        return shown.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is the row index in shown, so it changes when the filter changes.
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        if (view == null) {
            // A recycled row keeps the previous tour's image and price state, so both are reset
            // below on every call.
            view = activity.getLayoutInflater().inflate(R.layout.tourlist_item, parent, false);
        }
        Tour tour = shown.get(index);
        ((TextView) view.findViewById(R.tourlist_item.name)).setText(tour.getName());
        // All four coordinates use the same level 18, so both points are in one pixel space. The
        // int cast drops any fraction before formatting.
        double metres = GeoUtils.distance(
                GeoUtils.longitudeToPixel(tour.getLongitude(), 18),
                GeoUtils.latitudeToPixel(tour.getLatitude(), 18),
                GeoUtils.longitudeToPixel(position.getLongitude(), 18),
                GeoUtils.latitudeToPixel(position.getLatitude(), 18));
        // The unit is read on every row, so a changed setting shows on the next redraw.
        String unit = (String) GuideAtHandApplication.getInstance().getService(AppSettings.class).get("distance_unit");
        ((TextView) view.findViewById(R.tourlist_item.distance)).setText(DistanceFormatter.format((int) metres, unit));

        ImageView image = (ImageView) view.findViewById(R.tourlist_item.image);
        // Hidden first, so a recycled row shows no stale picture when there is no loader or the
        // tour has no images.
        image.setVisibility(View.GONE);
        if (imageLoader != null && !tour.getImages().isEmpty()) {
            image.setImageBitmap(imageLoader.loadBitmap("file://" + AppConstants.getFilePath(tour.getImages().get(0))));
            image.setVisibility(View.VISIBLE);
        }
        TextView price = (TextView) view.findViewById(R.tourlist_item.price);
        // The text is set even when hidden; setting it to null clears a recycled row's old price.
        price.setVisibility(prices != null && prices.containsKey(tour.getId()) ? View.VISIBLE : View.GONE);
        price.setText(prices == null ? null : prices.get(tour.getId()));
        return view;
    }
}
