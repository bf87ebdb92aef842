/*
 * Toggles the owning row's POI in the favourites. It removes or adds the POI, swaps the tapped
 * image to the matching icon from the settings, and redraws it.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.view.View;

import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.views.ManagedImageView;

final class PoiFavouriteClickListener implements View.OnClickListener {
	final PoiListItem owner;

	PoiFavouriteClickListener(PoiListItem owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		if (this.owner.favourites.isFavourite(this.owner.poi)) {
			this.owner.favourites.removeFavourite(this.owner.poi);
			((ManagedImageView) view).setImageSource(GuideAtHandApplication.getInstance().getSettings().notFavouriteIcon);
		} else {
			this.owner.favourites.addFavourite(this.owner.poi);
			((ManagedImageView) view).setImageSource(GuideAtHandApplication.getInstance().getSettings().favouriteIcon);
		}

		((ManagedImageView) view).invalidate();
	}
}
