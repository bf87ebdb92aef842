/*
 * Fills the POI screen's rating panel on the UI thread with the values PoiRatingLoader fetched. It
 * always sets the localized panel texts. When the rating is zero or more and the screen is not in
 * landscape, it replaces the message text with five stars, a vote count and a tap target that
 * opens the review page. In landscape, or when a failed fetch left -1, the panel keeps the text
 * saying that rating needs an internet connection.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;
import hu.miraria.guideathand_zsambek.poi_module.model.POI;

final class PoiRatingUiUpdater implements Runnable {

  /**
   * The loader that created this updater; its activity field gives the views to update.
   */
  final PoiRatingLoader ratingTask;
  private final LanguageService languageService;
  private final int rating;
  /**
   * Number of votes, shown in parentheses, so 12 shows "(12)".
   */
  private final int ratingCount;
  private final GuideAtHandApplication application;
  private final POI poi;
  private final PoiService poiService;

  PoiRatingUiUpdater(PoiRatingLoader ratingTask, LanguageService languageService, int rating,
      int ratingCount, GuideAtHandApplication application, POI poi, PoiService poiService) {
    this.ratingTask = ratingTask;
    this.languageService = languageService;
    this.rating = rating;
    this.ratingCount = ratingCount;
    this.application = application;
    this.poi = poi;
    this.poiService = poiService;
  }

  @Override
  public final void run() {
    // Both labels are set first, whatever the rating, so they are localized even when the stars
    // stay hidden.
    try {
      ((TextView) this.ratingTask.activity.findViewById(R.poiview.rate_text))
          .setText(this.languageService.getString("RatingNeedsInternetConnection"));
      ((TextView) this.ratingTask.activity.findViewById(R.share_panel.share_title)).setText(this.languageService
          .getString("ShareIt"));
      // A -1 from a failed fetch skips the whole star panel.
      if (this.rating >= 0) {
        int orientation = this.ratingTask.activity.getResources().getConfiguration().orientation;
        // The star panel changes only outside landscape; in landscape the message text stays
        // visible.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
          // The message text is hidden, and the stars and the next control are shown in its place.
          this.ratingTask.activity.findViewById(R.poiview.rate_text).setVisibility(View.GONE);
          this.ratingTask.activity.findViewById(R.poiview.rate_stars).setVisibility(
              View.VISIBLE);
          this.ratingTask.activity.findViewById(R.poiview.rate_next).setVisibility(View.VISIBLE);
          // Star k is full when the rating is greater than k-1. A rating of 3 fills stars 1 to 3
          // and leaves 4 and 5 empty, 0 leaves all five empty, and anything above 5 fills all
          // five.
          if (this.rating > 0) {
            ((ImageView) this.ratingTask.activity.findViewById(R.poiview.star1))
                .setImageResource(R.drawable.fullstar);
          } else {
            ((ImageView) this.ratingTask.activity.findViewById(R.poiview.star1))
                .setImageResource(R.drawable.star);
          }
          if (this.rating > 1) {
            ((ImageView) this.ratingTask.activity.findViewById(R.poiview.star2))
                .setImageResource(R.drawable.fullstar);
          } else {
            ((ImageView) this.ratingTask.activity.findViewById(R.poiview.star2))
                .setImageResource(R.drawable.star);
          }
          if (this.rating > 2) {
            ((ImageView) this.ratingTask.activity.findViewById(R.poiview.star3))
                .setImageResource(R.drawable.fullstar);
          } else {
            ((ImageView) this.ratingTask.activity.findViewById(R.poiview.star3))
                .setImageResource(R.drawable.star);
          }
          if (this.rating > 3) {
            ((ImageView) this.ratingTask.activity.findViewById(R.poiview.star4))
                .setImageResource(R.drawable.fullstar);
          } else {
            ((ImageView) this.ratingTask.activity.findViewById(R.poiview.star4))
                .setImageResource(R.drawable.star);
          }
          if (this.rating > 4) {
            ((ImageView) this.ratingTask.activity.findViewById(R.poiview.star5))
                .setImageResource(R.drawable.fullstar);
          } else {
            ((ImageView) this.ratingTask.activity.findViewById(R.poiview.star5))
                .setImageResource(R.drawable.star);
          }
          ((TextView) this.ratingTask.activity.findViewById(R.poiview.rate_num))
              .setText("(" + this.ratingCount + ")");
          // The review page URL carries the POI id, the language, the review row id that
          // PoiService keeps for this POI, and the guideathand scheme.
          String url = String.format(
              "http://travel-info.example/write_review.html?id=%d&lang=%s&rowid=%d&scheme=%s", this.poi
              .getId(), this.languageService.getLanguage(), this.poiService
              .getReviewRowId(this.poi.getId()), "guideathand");
          // This listener is attached only when the stars are shown, that is, only with a valid
          // rating outside landscape.
          this.ratingTask.activity.findViewById(R.poiview.rate).setOnClickListener(
              new ReviewBrowserClickListener(this, url));
        }
      }
    } catch (Exception e) {
      // Any failure, such as a missing view, is logged and can leave the panel partly updated.
      Log.e(this.getClass().getName(), "error in rate ui", e);
    }
  }

}
