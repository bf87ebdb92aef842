/*
 * Renders one POI row, reusing a recycled view when one is given. In selectable mode the image
 * becomes a favourite toggle handled by PoiFavouriteClickListener, which reads this item's poi and
 * favourites fields. Otherwise the image shows the POI thumbnail and a separate favourite marker.
 * Title and description colours come from the activity. The distance to the user is read from, or
 * stored in, the activity's shared distance cache. It is shown unless the POI has no location or
 * the settings hide the footer.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.map_module.mapview.GeoUtils;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.utils.DistanceFormatter;
import hu.miraria.guideathand_zsambek.utils.ItemRenderer;
import hu.miraria.guideathand_zsambek.utils.LayoutInflater;
import hu.miraria.guideathand_zsambek.views.ManagedImageView;

public final class PoiListItem implements ItemRenderer {
	final POICategoryListActivity activity;

	ExtraPOI poi;

	/**
	 * The service used to check and change favourite state; the toggle listener reaches it through
	 * this field.
	 */
	PoiService favourites;

	boolean selectable;

	private String distanceUnit;

	private long userLongitude;

	private long userLatitude;

	public PoiListItem(POICategoryListActivity activity, ExtraPOI poi, PoiService favourites, long userLatitude,
			long userLongitude, String distanceUnit, boolean selectable) {
		this.activity = activity;
		this.poi = poi;
		this.favourites = favourites;
		this.userLatitude = userLatitude;
		this.userLongitude = userLongitude;
		this.distanceUnit = distanceUnit;
		this.selectable = selectable;
	}

	@Override
	public final Object getItem() {
		return this.poi;
	}

	@Override
	public final View getView(View view) {
		double distance;
		if (view == null) {
			// The two-row layout is used only when the setting is exactly the string "1". The
			// choice is made only when a new view is inflated, so a recycled view keeps its
			// layout.
			if ("1"
					.equals(GuideAtHandApplication.getInstance().getSettings().properties.get("allowForTwoRowsInPoiListVCDescriptions"))) {
				view = this.activity.getLayoutInflater().inflate(R.layout.poilist_item_tworows, null);
			} else {
				view = LayoutInflater.inflate(this.activity, R.layout.poilist_item);
			}
		}

		// The favourite marker appears only in non-selectable mode.
		if (!this.selectable) {
			if (this.favourites.isFavourite(this.poi)) {
				view.findViewById(R.poilist_item.favorite).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.poilist_item.favorite).setVisibility(View.GONE);
			}
		}

		ManagedImageView image = (ManagedImageView) view.findViewById(R.poilist_item.image);
		if (this.selectable) {
			if (this.favourites.isFavourite(this.poi)) {
				image.setImageSource(GuideAtHandApplication.getInstance().getSettings().favouriteIcon);
			} else {
				image.setImageSource(GuideAtHandApplication.getInstance().getSettings().notFavouriteIcon);
			}

			image.setClickable(true);
			image.setOnClickListener(new PoiFavouriteClickListener(this));
		} else {
			// A recycled view may still carry the toggle listener from selectable mode, so it is
			// removed here.
			image.setImageSource(PoiService.getThumbnail(this.poi, 114, 124));
			if (image.isClickable()) {
				image.setClickable(false);
				image.setOnClickListener(null);
			}
		}

		String label = this.poi.getName();
		String description = this.poi.getDescription();
		// Below 3 is the same threshold the distance comparator uses to sort POIs first. Both
		// branches set a colour, so recycled rows are reset.
		if (this.poi.getPriority() < 3) {
			view.findViewById(R.poilist_item.bg).setBackgroundColor(this.activity.getResources().getColor(R.color.listViewBGPrio));
		} else {
			view.findViewById(R.poilist_item.bg).setBackgroundColor(this.activity.getResources().getColor(R.color.listViewBG));
		}

		((TextView) view.findViewById(R.poilist_item.title)).setTextColor(Color.WHITE);
		// The title was just reset to white for recycled views. The list color, then the POI
		// color, override it, so the last non-zero one wins.
		if (this.activity.listTitleColor != 0) {
			((TextView) view.findViewById(R.poilist_item.title)).setTextColor(this.activity.listTitleColor);
		}

		if (this.activity.poiTitleColor != 0) {
			((TextView) view.findViewById(R.poilist_item.title)).setTextColor(this.activity.poiTitleColor);
		}

		if (this.activity.poiDescriptionColor != 0) {
			((TextView) view.findViewById(R.poilist_item.description)).setTextColor(this.activity.poiDescriptionColor);
		}

		((TextView) view.findViewById(R.poilist_item.title)).setText(label);
		((TextView) view.findViewById(R.poilist_item.description)).setText(description);
		label = this.poi.getCategoryName();
		// Category names over 20 characters are cut to 20 plus " ...", so a 25-character name
		// shows as 24 characters.
		if (label.length() > 20) {
			label = label.substring(0, 20) + " ...";
		}

		((TextView) view.findViewById(R.poilist_item.category)).setText(label);
		// The cache lives on the activity and is keyed by POI, so each distance is computed once
		// and reused across redraws; the user position is fixed at construction.
		if (!this.activity.distanceCache.containsKey(this.poi)) {
			long poiLatitude = GeoUtils.latitudeToPixel(this.poi.getLocation().getLatitude(), 18);
			long poiLongitude = GeoUtils.longitudeToPixel(this.poi.getLocation().getLongitude(), 18);
			double computed = GeoUtils.distance(poiLongitude, poiLatitude, this.userLongitude, this.userLatitude);
			this.activity.distanceCache.put(this.poi, Double.valueOf(computed));
			distance = computed;
		} else {
			distance = this.activity.distanceCache.get(this.poi).doubleValue();
		}

		((TextView) view.findViewById(R.poilist_item.distance)).setText(DistanceFormatter.format(((int) distance), this.distanceUnit));
		// The distance was truncated to whole units, so 152.9 shows as 152. A location of exactly
		// 0,0 counts as none and hides both the distance and its panel.
		if ((this.poi.getLocation().getLongitude() == 0) && (this.poi.getLocation().getLatitude() == 0)) {
			view.findViewById(R.poilist_item.distance).setVisibility(View.GONE);
			view.findViewById(R.poilist_item.distance_panel).setVisibility(View.GONE);
		} else {
			view.findViewById(R.poilist_item.distance).setVisibility(View.VISIBLE);
			view.findViewById(R.poilist_item.distance_panel).setVisibility(View.VISIBLE);
		}

		// This setting, again only when it is "1", overrides the visibility chosen above.
		if ("1".equals(GuideAtHandApplication.getInstance().getSettings().properties.get("hideYellowDistanceFooterInPoiList"))) {
			view.findViewById(R.poilist_item.distance).setVisibility(View.GONE);
			view.findViewById(R.poilist_item.distance_panel).setVisibility(View.GONE);
		}

		return view;
	}
}
