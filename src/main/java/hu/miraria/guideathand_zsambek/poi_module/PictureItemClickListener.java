/*
 * Opens a tapped picture's URL through DocumentOpener, finding the picture by its adapter position
 * in the list given at construction.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand_zsambek.poi_module.model.POIPicture;
import hu.miraria.guideathand_zsambek.utils.DocumentOpener;

import java.util.List;

final class PictureItemClickListener implements AdapterView.OnItemClickListener {

  final POIViewActivity activity;
  /**
   * Raw list of POIPicture objects. Its order must match the adapter's rows, because the click
   * position indexes it directly.
   */
  private final List pictures;

  PictureItemClickListener(POIViewActivity activity, List pictures) {
    this.activity = activity;
    this.pictures = pictures;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
    POIPicture poiPicture = (POIPicture) this.pictures.get(position);
    // Pictures without a URL are skipped, so tapping them does nothing.
    if (poiPicture.getUrl() != null) {
      DocumentOpener.open(this.activity, poiPicture.getUrl(), false);
    }
  }

}
