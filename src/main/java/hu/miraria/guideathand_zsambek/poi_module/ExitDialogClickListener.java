/*
 * Ends the POI activity held by a PoiUrlHandler when a dialog button is pressed. The vote-result
 * dialog uses it for its Close button.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.DialogInterface;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {

  final PoiUrlHandler handler;

  ExitDialogClickListener(PoiUrlHandler handler) {
    this.handler = handler;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.handler.activity.finish();
  }

}
