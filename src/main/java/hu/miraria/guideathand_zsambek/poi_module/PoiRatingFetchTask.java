/*
 * Background job that asks the review server for the current POI's rating and vote count, sending
 * the pending statistics along. It then posts a PoiRatingScriptRunner to the given Handler, so the
 * page script gets the result on that Handler's thread. PoiUrlHandler starts it on a new thread
 * when it handles the query_ratings URL.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.os.Handler;
import android.util.Log;

import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.download_module.network.ConnectivityService;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;

import java.util.HashMap;
import java.util.Map;

final class PoiRatingFetchTask implements Runnable {

  final PoiUrlHandler urlHandler;
  private final LanguageService languageService;
  private final PoiService poiService;
  private final GuideAtHandApplication application;
  /**
   * Created on the thread that handled the URL; the result goes back to that thread through it.
   */
  private final Handler handler;

  PoiRatingFetchTask(PoiUrlHandler urlHandler, LanguageService languageService,
      PoiService poiService, GuideAtHandApplication application, Handler handler) {
    this.urlHandler = urlHandler;
    this.languageService = languageService;
    this.poiService = poiService;
    this.application = application;
    this.handler = handler;
  }

  @Override
  public final void run() {
    try {
      Map<String, String> params = new HashMap<String, String>();
      params.put("id", Integer.toString(this.urlHandler.activity.poi.getId()));
      params.put("lang", this.languageService.getLanguage());
      // Pending statistics from PoiService go with the request and are cleared only after the
      // reply parses.
      params.put("stat", this.poiService.getStat());
      Log.i("stat", params.get("stat"));

      // -1 means no result. Both values stay -1 if the request or the parsing fails.
      int rating = -1;
      int number = -1;
      try {
        ConnectivityService connectivityService = this.application
            .getService(ConnectivityService.class);
        String src = connectivityService.post("http://travel-info.example/get_poi_review", params);
        Log.i("res", src);
        // The reply is expected as "rating,count", so "4,12" gives rating 4 and number 12. A reply
        // without a comma throws, and both values stay -1.
        String[] res = src.split(",");
        rating = Integer.valueOf(res[0]);
        number = Integer.valueOf(res[1]);
        // Reached only after both numbers parse, so a failed request keeps the statistics for the
        // next attempt.
        this.poiService.clearStat();
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Posted even after a failure, so the page always gets a call, with -1 values in that case.
      handler.post(new PoiRatingScriptRunner(this, rating, number));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
