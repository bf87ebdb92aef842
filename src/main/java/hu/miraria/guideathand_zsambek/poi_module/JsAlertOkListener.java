/*
 * Answers the OK button of a JavaScript alert by confirming the pending result, which lets the
 * waiting page continue past the alert.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements DialogInterface.OnClickListener {
	final PoiWebChromeClient chromeClient;

	private final JsResult result;

	JsAlertOkListener(PoiWebChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.result.confirm();
	}
}
