/*
 * Backs a page's key-value store with the app settings. Both methods carry @JavascriptInterface,
 * so scripts in a WebView where this object is added can call them.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.webkit.JavascriptInterface;

import hu.miraria.guideathand_zsambek.application.AppSettings;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;

/**
 * The page's "ghLocalStore": texts that the page keeps across starts, in the app's settings under
 * "ghLocalStore." and the key.
 */
final class LocalStore {

	private final AppSettings settings;

	LocalStore(GuideAtHandApplication application) {
		this.settings = application.getService(AppSettings.class);
	}

	/**
	 * @return the stored text, or null
	 */
	@JavascriptInterface
	public final String getItem(String key) {
		// getItem and setItem build the key with the same prefix, so a value set for "x" is found
		// again by getItem("x") after the app restarts.
		return this.settings.getString("ghLocalStore." + key);
	}

	@JavascriptInterface
	public final void setItem(String key, String value) {
		this.settings.put("ghLocalStore." + key, value);
	}
}
