/*
 * When the rating panel is tapped, opens the review URL built by PoiRatingUiUpdater in
 * BrowserActivity, with the guideathand scheme and request code 1.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_zsambek.BrowserActivity;

final class ReviewBrowserClickListener implements View.OnClickListener {

  final PoiRatingUiUpdater ratingUi;
  private final String url;

  ReviewBrowserClickListener(PoiRatingUiUpdater ratingUi, String url) {
    this.ratingUi = ratingUi;
    this.url = url;
  }

  @Override
  public final void onClick(View v) {
    // The activity is reached through the updater's ratingTask, that is, the PoiRatingLoader that
    // fetched the rating.
    Intent i = new Intent(this.ratingUi.ratingTask.activity, BrowserActivity.class);
    i.putExtra("url", this.url);
    i.putExtra("schema", "guideathand");
    this.ratingUi.ratingTask.activity.startActivityForResult(i, 1);
  }

}
