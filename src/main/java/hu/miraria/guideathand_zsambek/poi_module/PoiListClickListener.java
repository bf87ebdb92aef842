/*
 * Opens a nested POI screen for an ExtraPOI picked from the current POI's list, one level deeper
 * than the current screen.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;

final class PoiListClickListener implements View.OnClickListener {

  final POIViewActivity activity;
  private final ExtraPOI poi;

  PoiListClickListener(POIViewActivity activity, ExtraPOI poi) {
    this.activity = activity;
    this.poi = poi;
  }

  @Override
  public final void onClick(View view) {
    // POIs that have an HTML path go to OldHTMLPoiViewActivity; all others go to a new
    // POIViewActivity.
    Intent intent = new Intent(this.activity, this.poi.getHtmlPath() != null
        ? OldHTMLPoiViewActivity.class : POIViewActivity.class);
    // The level grows by one per hop, so a level 2 screen opens level 3.
    intent.putExtra("level", this.activity.level + 1);
    intent.putExtra("poi", this.poi);
    // These flags are passed to the child as extras, and the receiving activity decides what they
    // do.
    intent.putExtra("from_poi_list", true);
    intent.putExtra("without_navigation", true);
    intent.putExtra("showExtraVoices", true);
    this.activity.startActivity(intent);
  }

}
