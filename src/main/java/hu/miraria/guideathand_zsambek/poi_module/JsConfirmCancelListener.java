/*
 * Answers the Cancel button of a JavaScript confirm dialog by cancelling the pending result, so
 * the page's confirm() call returns false.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelListener implements DialogInterface.OnClickListener {
	final PoiWebChromeClient chromeClient;

	private final JsResult result;

	JsConfirmCancelListener(PoiWebChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.result.cancel();
	}
}
