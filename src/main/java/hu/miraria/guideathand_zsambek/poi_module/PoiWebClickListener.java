/*
 * Records a web-visit statistic with PoiService and then opens the POI's web link through
 * DocumentOpener.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.view.View;

import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.poi_module.model.POI;
import hu.miraria.guideathand_zsambek.utils.DocumentOpener;

final class PoiWebClickListener implements View.OnClickListener {

  final POIViewActivity activity;
  private final POI poi;
  private final String url;

  PoiWebClickListener(POIViewActivity activity, POI poi, String url) {
    this.activity = activity;
    this.poi = poi;
    this.url = url;
  }

  @Override
  public final void onClick(View v) {
    try {
      // The statistic is logged first, so it counts even when opening the page fails; failures are
      // only logged.
      GuideAtHandApplication.getInstance().getService(PoiService.class).logWebStat(this.poi.getId());
      DocumentOpener.open(this.activity, this.url, false);
    } catch (Exception e) {
      this.activity.log.error("Cannot open web page!", e);
    }
  }

}
