/*
 * Renders one category row. It reuses the recycled view when one is given and sets the icon from
 * the app settings by category id. It uses the category name as the title and applies the
 * activity's title and background colours when they are set.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.poi_module.model.PoiCategory;
import hu.miraria.guideathand_zsambek.utils.ItemRenderer;
import hu.miraria.guideathand_zsambek.utils.LayoutInflater;
import hu.miraria.guideathand_zsambek.views.ManagedImageView;

public final class PoiCategoryListItem implements ItemRenderer {
	final POICategoryListActivity activity;

	private PoiCategory category;

	public PoiCategoryListItem(POICategoryListActivity activity, PoiCategory category) {
		this.activity = activity;
		this.category = category;
	}

	@Override
	public final Object getItem() {
		return this.category;
	}

	@Override
	public final View getView(View view) {
		if (view == null) {
			// A fresh row is inflated only when the list passes no view to recycle.
			view = LayoutInflater.inflate(this.activity, R.layout.poi_category_list_item);
		}

		AppConstants settings = GuideAtHandApplication.getInstance().getSettings();
		((ManagedImageView) view.findViewById(R.poi_category_list_item.icon)).setImageSource(settings.getCategoryIcon(this.category.getId()));
		((TextView) view.findViewById(R.poi_category_list_item.title)).setText(this.category.getName());
		// A colour of 0 counts as unset, so the layout's own title colour is kept.
		if (this.activity.categoryTitleColor != 0) {
			((TextView) view.findViewById(R.poi_category_list_item.title)).setTextColor(this.activity.categoryTitleColor);
		}

		// The bg view's background must be a GradientDrawable, or the cast fails.
		if (this.activity.categoryBackgroundColor != 0) {
			((GradientDrawable) view.findViewById(R.poi_category_list_item.bg).getBackground()).setColor(this.activity.categoryBackgroundColor);
		}

		return view;
	}
}
