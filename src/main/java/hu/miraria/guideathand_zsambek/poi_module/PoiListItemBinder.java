/*
 * Renders one POI row of the path-finder list, either reusing the view passed in or inflating a
 * one-row or two-row layout chosen by an app setting. It fills the thumbnail, the title, the
 * description, a category name cut to 20 characters, and the distance from the activity's current
 * position, which it caches per POI in the activity's distanceCache. The distance area is hidden
 * for POIs at 0,0, and on every row when a setting says so. getItem returns the POI that
 * PathFinderPoiClickListener reads on a tap.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.utils.DistanceFormatter;
import hu.miraria.guideathand_zsambek.utils.ItemRenderer;
import hu.miraria.guideathand_zsambek.utils.LayoutInflater;
import hu.miraria.guideathand_zsambek.map_module.mapview.GeoUtils;
import hu.miraria.guideathand_zsambek.views.ManagedImageView;

public final class PoiListItemBinder implements ItemRenderer {
	public PoiListItemBinder(PathFinderPoiList activity, ExtraPOI poi) {
		this.activity=activity;
		this.poi = poi;
	}

	@Override
	public final View getView(View view) {
		// The layout setting is read only when inflating, so a reused view keeps the layout it was
		// created with.
		if (view == null)
			if("1".equals(GuideAtHandApplication.getInstance().getSettings().properties.get("allowForTwoRowsInPoiListVCDescriptions")))
			{
				view = activity.getLayoutInflater().inflate(R.layout.poilist_item_tworows, null);
			}
			else
			{
			    view=LayoutInflater.inflate(activity,R.layout.poilist_item);
			}

		
		ManagedImageView image = (ManagedImageView) view
				.findViewById(R.poilist_item.image);
		image.setImageSource(PoiService.getThumbnail(poi, 114, 124));

		if (image.isClickable()) {
			image.setOnClickListener(null); // this makes the view clickable again, so it goes first
			image.setClickable(false);
		}

		String title = poi.getName();
		String description = poi.getDescription();

		if (activity.titleColor != 0)
			((TextView) view.findViewById(R.poilist_item.title))
					.setTextColor(activity.titleColor);

		// The selected title colour is applied second, so when both colours are set it wins.
		if (activity.selectedTitleColor != 0)
			((TextView) view.findViewById(R.poilist_item.title))
					.setTextColor(activity.selectedTitleColor);

		if (activity.descriptionColor != 0)
			((TextView) view.findViewById(R.poilist_item.description))
					.setTextColor(activity.descriptionColor);

		((TextView) view.findViewById(R.poilist_item.title)).setText(title);
		((TextView) view.findViewById(R.poilist_item.description))
				.setText(description);

		String category = poi.getCategoryName();
		// Example: a 25-character name shows its first 20 characters followed by " ..."; a name of
		// 20 characters or fewer is shown whole.
		if (category.length() > 20)
			category = category.substring(0, 20) + " ...";
		((TextView) view.findViewById(R.poilist_item.category))
				.setText(category);

		double distance;
		// The POI is projected to pixel coordinates with GeoUtils and its distance is computed
		// only on the first bind. Later binds reuse the cached value even if the activity's
		// current position has changed since.
		if (!activity.distanceCache.containsKey(poi)) {
			long x = GeoUtils.longitudeToPixel(poi.getLocation().getLongitude(), 18);
			long y = GeoUtils.latitudeToPixel(poi.getLocation().getLatitude(), 18);
			activity.distanceCache.put(poi, GeoUtils.distance(x, y,
					activity.currentLongitude, activity.currentLatitude));
		}
		// The cached double is truncated to an int for DistanceFormatter; for example, 152.8
		// becomes 152.
		distance = activity.distanceCache.get(poi).doubleValue();

		((TextView) view.findViewById(R.poilist_item.distance))
				.setText(DistanceFormatter.format((int) distance,
						activity.distanceUnit));
		
		// A POI whose latitude and longitude are both 0 gets no distance shown. Visibility is set
		// in both branches because a reused view may still carry the other state.
		if ((poi.getLocation().getLatitude() == 0D) && (poi.getLocation().getLongitude() == 0D)) {
			view.findViewById(R.poilist_item.distance)
					.setVisibility(View.GONE);
			view.findViewById(R.poilist_item.distance_panel).setVisibility(
					View.GONE);
		} else {
			view.findViewById(R.poilist_item.distance).setVisibility(
					View.VISIBLE);
			view.findViewById(R.poilist_item.distance_panel).setVisibility(
					View.VISIBLE);
		}
		
		// This setting overrides the location check above and hides the distance on every row,
		// including rows whose distance was just computed and cached.
		if("1".equals(GuideAtHandApplication.getInstance().getSettings().properties.get("hideYellowDistanceFooterInPoiList")))
		{
			view.findViewById(R.poilist_item.distance)
			.setVisibility(View.GONE);
	view.findViewById(R.poilist_item.distance_panel).setVisibility(
			View.GONE);
		}
		
		
		return view;
	}

	private ExtraPOI poi;
	final PathFinderPoiList activity;

	@Override
	public final Object getItem() {
		return poi;
	}
}
