/*
 * Runs on the Handler's thread and passes the fetched rating and count to the page's queryRatings
 * function, if the page defines one.
 */
package hu.miraria.guideathand_zsambek.poi_module;

final class PoiRatingScriptRunner implements Runnable {

  final PoiRatingFetchTask task;
  private final int rating;
  private final int number;

  PoiRatingScriptRunner(PoiRatingFetchTask task, int rating, int number) {
    this.task = task;
    this.rating = rating;
    this.number = number;
  }

  @Override
  public final void run() {
    // With rating 4 and number 12 this loads "queryRatings(4, 12)"; a failed fetch passes -1 for
    // both.
    this.task.urlHandler.activity.webView.loadUrl("javascript:if(typeof queryRatings == 'function') { "
        + "queryRatings(" + this.rating + ", " + this.number + "); }");
  }

}
