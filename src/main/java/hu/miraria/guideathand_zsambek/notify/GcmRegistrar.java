/*
 * Registers the device for push messages and reports the token to the app's notification server.
 * startRegistration reads the project id from the app settings and hands it to a new thread. That
 * thread calls register and, only if register returns a new id, sendRegistrationId. The id and the
 * app version it was made under are kept in AppSettings under "gcm_regid" and "app_version", so a
 * later start reuses the stored id until the version code changes.
 */
package hu.miraria.guideathand_zsambek.notify;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.application.AppService;
import hu.miraria.guideathand_zsambek.application.AppSettings;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.download_module.network.ConnectivityService;
import hu.miraria.guideathand_zsambek.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles the protocol with Google Cloud Messaging
 * 
 */
public class GcmRegistrar implements AppService {

	GuideAtHandApplication app;
	private AppSettings prefs;

	public GcmRegistrar(GuideAtHandApplication app) {
		this.app = app;
		// Fetched once here; register reads and writes the stored id and version through this
		// instance.
		prefs = app.getService(AppSettings.class);
	}

	@Override
	public final void stop() {
	}

	/**
	 * Returns the package versionCode as text, e.g. 12 gives "12", or an empty string if the
	 * package info cannot be read.
	 */
	private String getAppVersion() {
		String version = "";
		try {
			PackageInfo pInfo;
			pInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
			version = Integer.toString(pInfo.versionCode);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return version;
	}

	/**
	 * Registers the device with GCM if there is no valid registration yet.
	 * 
	 * @return the new registration id, or null if no new registration was made
	 */
	public final String register(String senderId) {
		// Without usable Play services nothing is registered and null is returned; the result code
		// is only logged.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(app);
		boolean servicesAvailable;
		if (resultCode == ConnectionResult.SUCCESS) {
			servicesAvailable = true;
        }
        else {
			servicesAvailable = false;
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
				Log.i("GH", "GCM: error " + resultCode);
			else {
				Log.i("GH", "GCM: This device is not supported.");
			}
		}

		if (servicesAvailable) {
			// An empty stored id means there was no earlier registration.
			String regid = prefs.getString("gcm_regid");
			if ("".equals(regid)) {
				Log.i("MadeMoveAndroidTool", "GCM: Registration not found.");
				regid = "";
			} else {
				// Check if app was updated; if so, the registration id
				// must be cleared
				String appVersion = prefs.getString("app_version");
				// Example: a stored "11" and a current versionCode of 12 differ, so the id is
				// dropped and a fresh one is requested.
				if (!getAppVersion().equals(appVersion)) {
					Log.i("MadeMoveAndroidTool",
							"GCM: App version changed.");
					regid = "";
				}
			}
			// Only an empty id gets this far; a still valid stored id skips registration and the
			// method returns null, so the caller sends nothing.
			if (regid == null || "".equals(regid)) {
				String registrationId = null;
				try {
					// Register if needed
					GoogleCloudMessaging gcm = 
							GoogleCloudMessaging.getInstance(app);
					// This is a blocking network call, which is why registration runs on the
					// thread started by startRegistration.
					registrationId = gcm.register(senderId);
					// The version is stored together with the id so the next call can tell whether
					// the id was made by this build.
					prefs.put("gcm_regid", registrationId);
					prefs.put("app_version", getAppVersion());
					Log.i("GH", "GCM: regid: " + registrationId);
					return registrationId;
				} catch (Exception e) {
					// A failed registration is printed and falls through to return null.
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public final void startRegistration() {
		Map<String, String> settings = app.getSettings().properties;
		// Without a configured project id no thread is started and no registration happens.
		if (!settings.containsKey("gcm_projectid")) {
			return;
		}
		// The project id is passed on as the GCM sender id.
		Thread t = new Thread(new RegisterRunnable(this, settings));
		t.start();

	}

	/**
	 * Sends the registration id of the device to the notification server.
	 * 
	 * @param context
	 * @param deviceToken
	 *            the GCM registration id
	 */
	public final void sendRegistrationId(Context context, String deviceToken) {
		try {
			ConnectivityService service = new ConnectivityService(context);
			AppSettings prefs = new AppSettings();

			Map<String, String> params = new HashMap<String, String>();
			// The request carries the app's set id, the device id, the token, a language, and
			// fixed developer "0" and deviceType "1" values.
			params.put("set", AppConstants.SET_ID);

			DeviceInfo deviceInfo = new DeviceInfo(context);
			params.put("deviceId", deviceInfo.getDeviceId());
			params.put("deviceToken", deviceToken);
			// The language falls back to "en" when no default language has been saved.
			if (prefs.contains("default_language2"))
				params.put("language", (String) prefs.getObject("default_language2"));
			else
				params.put("language", "en");
			params.put("developer", "0");
			params.put("deviceType", "1");
			service.post(app.getSettings().properties.get("apn_register_url"), params);
			Log.i(this.getClass().toString(),
					"sendreg devId: " + deviceInfo.getDeviceId());
		} catch (Exception e) {
			// A failed post is only logged. Because register has already stored the id, later
			// starts under the same version return null and do not try to send it again.
			Log.e(getClass().getName(), "Cannot send regid!", e);
		}
	}
}
