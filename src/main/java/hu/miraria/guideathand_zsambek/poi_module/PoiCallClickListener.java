/*
 * Dials a POI's phone number on click. It records a call statistic through PoiService, strips the
 * number down to dialable characters and starts an ACTION_CALL intent for it.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.poi_module.model.POI;

final class PoiCallClickListener implements View.OnClickListener {

  final POIViewActivity activity;
  private final POI poi;
  private final String phone;

  PoiCallClickListener(POIViewActivity activity, POI poi, String phone) {
    this.activity = activity;
    this.poi = poi;
    this.phone = phone;
  }

  @Override
  public final void onClick(View v) {
    try {
      // The statistic is logged before dialing, so it counts even if starting the call then fails.
      GuideAtHandApplication.getInstance().getService(PoiService.class).logCallStat(this.poi.getId());
      String number = "";
      // Keeps only '+' and digits, so "+36 (1) 234-5678" becomes "+3612345678".
      for (int index = 0; index < this.phone.length(); ++index) {
        if ("+0123456789".indexOf(this.phone.charAt(index)) != -1) {
          number += this.phone.charAt(index);
        }
      }
      String tel = "tel:" + number;
      Intent intent = new Intent(Intent.ACTION_CALL);
      intent.setData(Uri.parse(tel));
      this.activity.startActivity(intent);
    } catch (Exception e) {
      this.activity.log.error("Cannot call number!", e);
    }
  }

}
