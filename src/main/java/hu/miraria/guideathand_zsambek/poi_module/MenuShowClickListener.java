/*
 * Makes the POI screen's menu view visible on click. This listener only ever shows the menu and
 * never hides it.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.view.View;

import hu.miraria.guideathand_zsambek.R;

final class MenuShowClickListener implements View.OnClickListener {

  final POIViewActivity activity;

  MenuShowClickListener(POIViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    this.activity.findViewById(R.extra_poiview.menu).setVisibility(View.VISIBLE);
  }

}
