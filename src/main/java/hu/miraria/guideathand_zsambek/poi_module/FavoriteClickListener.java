/*
 * Flips the POI between favourite and not favourite on each click. It then sets the share panel's
 * favourite button to match the new state: both its image and the spoken description that
 * accessibility services read out.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.view.View;
import android.widget.ImageView;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;
import hu.miraria.guideathand_zsambek.poi_module.model.POI;
import hu.miraria.guideathand_zsambek.utils.LayoutInflater;

/**
 * Toggles the POI's favourite state and the icon of the share panel with it.
 */
final class FavoriteClickListener implements View.OnClickListener {

	final POIViewActivity activity;
	private final PoiService poiService;
	private final POI poi;
	private final LanguageService languageService;

	FavoriteClickListener(POIViewActivity activity, PoiService poiService, POI poi,
			LanguageService languageService) {
		this.activity = activity;
		this.poiService = poiService;
		this.poi = poi;
		this.languageService = languageService;
	}

	@Override
	public final void onClick(View v) {
		// The button is looked up from the activity on every click rather than kept in a field.
		ImageView button = (ImageView) this.activity.findViewById(R.share_panel.favorite_button);
		// The stored state is read before it is changed, so the image set below always shows the
		// state after this click: on when it was off, and off when it was on.
		if (this.poiService.isFavourite(this.poi)) {
			this.poiService.removeFavourite(this.poi);
			button.setImageResource(R.drawable.favorite_off);
			// The description is a key looked up in the current language and passed through
			// toSpokenText before it is set.
			button.setContentDescription(LayoutInflater.toSpokenText(this.languageService.getString("Accessibility_ShareIcons_Favorite_currentlyoff")));
		} else {
			this.poiService.addFavourite(this.poi);
			button.setImageResource(R.drawable.favorite_on);
			button.setContentDescription(LayoutInflater.toSpokenText(this.languageService.getString("Accessibility_ShareIcons_Favorite_currentlyon")));
		}
	}
}
