/*
 * Records an email statistic through PoiService and then starts a send intent addressed to the
 * POI's email address.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.poi_module.model.POI;

final class PoiEmailClickListener implements View.OnClickListener {

  final POIViewActivity activity;
  private final POI poi;
  private final String email;

  PoiEmailClickListener(POIViewActivity activity, POI poi, String email) {
    this.activity = activity;
    this.poi = poi;
    this.email = email;
  }

  @Override
  public final void onClick(View v) {
    try {
      // The statistic is logged before the intent starts, so it also counts attempts that then
      // fail.
      GuideAtHandApplication.getInstance().getService(PoiService.class).logEmailStat(this.poi.getId());
      Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("plain/text");
      // EXTRA_EMAIL takes an array of addresses; here the array holds only this one.
      intent.putExtra(Intent.EXTRA_EMAIL, new String[] { this.email });
      this.activity.startActivity(intent);
    } catch (Exception e) {
      this.activity.log.error("Cannot send email!", e);
    }
  }

}
