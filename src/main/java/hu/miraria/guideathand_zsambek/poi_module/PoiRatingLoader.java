/*
 * Background job for the native rating panel. It fetches the POI's rating and vote count from the
 * review server, uploads the pending statistics, and passes the numbers to a PoiRatingUiUpdater
 * that runs on the activity's UI thread. It follows the same steps as PoiRatingFetchTask, but it
 * takes the POI directly and updates views instead of calling the page script.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.util.Log;

import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.download_module.network.ConnectivityService;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;
import hu.miraria.guideathand_zsambek.poi_module.model.POI;

import java.util.HashMap;
import java.util.Map;

final class PoiRatingLoader implements Runnable {

  final POIViewActivity activity;
  private final POI poi;
  private final LanguageService languageService;
  private final PoiService poiService;

  private final GuideAtHandApplication application;

  PoiRatingLoader(POIViewActivity activity, POI poi, LanguageService languageService,
      PoiService poiService, GuideAtHandApplication application) {
    this.activity = activity;
    this.poi = poi;
    this.languageService = languageService;
    this.poiService = poiService;
    this.application = application;
  }

  @Override
  public final void run() {
    try {
      // The request carries the POI id, the current language and the pending statistics string.
      Map<String, String> params = new HashMap<String, String>();
      params.put("id", Integer.toString(this.poi.getId()));
      params.put("lang", languageService.getLanguage());
      params.put("stat", this.poiService.getStat());
      Log.i("stat", params.get("stat"));

      // The -1 default tells PoiRatingUiUpdater there is no rating, which keeps the stars hidden.
      int rating = -1;
      int number = -1;
      try {
        ConnectivityService connectivityService = this.application
            .getService(ConnectivityService.class);
        String src = connectivityService.post(
            "http://travel-info.example/get_poi_review", params);
        Log.i("res", src);
        // The reply format is "rating,count", so "3,7" gives rating 3 and number 7. A malformed
        // reply throws into the catch below.
        String[] res = src.split(",");
        rating = Integer.valueOf(res[0]);
        number = Integer.valueOf(res[1]);
        // Statistics are cleared only after a successful parse, so they are sent again after a
        // failure.
        this.poiService.clearStat();
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Runs on the UI thread because PoiRatingUiUpdater touches views. It runs even after a
      // failed fetch, so the panel labels are still set.
      activity.runOnUiThread(new PoiRatingUiUpdater(this, this.languageService,
          rating, number, this.application, this.poi, this.poiService));
    } catch (Exception e) {
      Log.e(this.getClass().getName(), "error in rate", e);
    }
  }

}
