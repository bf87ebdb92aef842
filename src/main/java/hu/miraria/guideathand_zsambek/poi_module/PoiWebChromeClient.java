/*
 * Replaces the WebView's JavaScript alert and confirm dialogs with native dialogs, whose button
 * listeners settle the page's JsResult.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class PoiWebChromeClient extends WebChromeClient {
	final OldHTMLPoiViewActivity activity;

	PoiWebChromeClient(OldHTMLPoiViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		new AlertDialog.Builder(this.activity).setMessage(message)
				.setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, result)).setCancelable(false).create().show();

		// Returning true tells the WebView the dialog is handled here. Because the dialog is not
		// cancelable, only a button can close it, so the waiting script's result is always
		// settled.
		return true;
	}

	@Override
	public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		new AlertDialog.Builder(this.activity).setMessage(message)
				.setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this, result))
				.setNegativeButton(android.R.string.cancel, new JsConfirmCancelListener(this, result)).setCancelable(false).create().show();

		return true;
	}
}
