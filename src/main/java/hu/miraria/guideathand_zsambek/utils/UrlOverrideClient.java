package hu.miraria.guideathand_zsambek.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jwetherell.quick_response_code.CaptureActivity;

import hu.miraria.guideathand_zsambek.AboutActivity;
import hu.miraria.guideathand_zsambek.AlarmsActivity;
import hu.miraria.guideathand_zsambek.BrowserActivity;
import hu.miraria.guideathand_zsambek.DistanceUnitActivity;
import hu.miraria.guideathand_zsambek.KetoszActivity;
import hu.miraria.guideathand_zsambek.MapsActivity;
import hu.miraria.guideathand_zsambek.MoreActivity;
import hu.miraria.guideathand_zsambek.SocialConnectionsActivity;
import hu.miraria.guideathand_zsambek.TwitterCallbackActivity;
import hu.miraria.guideathand_zsambek.UnlockActivity;
import hu.miraria.guideathand_zsambek.VodafoneAjanlatokActivity;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.application.AppSettings;
import hu.miraria.guideathand_zsambek.location.LocationService;
import hu.miraria.guideathand_zsambek.bidl.CollectionsActivity;
import hu.miraria.guideathand_zsambek.download_module.DownloadActivity;
import hu.miraria.guideathand_zsambek.download_module.InvalidVersionException;
import hu.miraria.guideathand_zsambek.download_module.UpdateList;
import hu.miraria.guideathand_zsambek.download_module.UpdateService;
import hu.miraria.guideathand_zsambek.download_module.network.ConnectivityService;
import hu.miraria.guideathand_zsambek.foretaste_module.ForetasteActivity;
import hu.miraria.guideathand_zsambek.howto_module.HowToUseActivity;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;
import hu.miraria.guideathand_zsambek.language_module.SelectLanguageActivity;
import hu.miraria.guideathand_zsambek.map_module.GAHMapActivity;
import hu.miraria.guideathand_zsambek.moments_module.MomentService;
import hu.miraria.guideathand_zsambek.moments_module.MomentsActivity;
import hu.miraria.guideathand_zsambek.moments_module.model.Moment;
import hu.miraria.guideathand_zsambek.moments_module.model.MomentPicture;
import hu.miraria.guideathand_zsambek.panorama3d_module.Panorama3dActivity;
import hu.miraria.guideathand_zsambek.poi_module.EventCalendarActivity;
import hu.miraria.guideathand_zsambek.poi_module.EventListActivity;
import hu.miraria.guideathand_zsambek.poi_module.POICategoryListActivity;
import hu.miraria.guideathand_zsambek.poi_module.POIViewActivity;
import hu.miraria.guideathand_zsambek.poi_module.PoiService;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.settings_module.UpdateActivity;
import hu.miraria.guideathand_zsambek.tour_module.TourListActivity;
import hu.miraria.guideathand_zsambek.track_module.TracksActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A WebViewClientet implementáló segédosztály a WebView url betöltési eseményeiben.
 */
final class UrlOverrideClient extends WebViewClient {

    /**
     * Optional hook, may be null. It is asked first and can claim any URL. It also supplies the
     * camera output Uri for create_photo and is told via onPageReady when init_complete has
     * finished injecting data.
     */
    private final UrlHandler urlHandler;

    /**
     * Host activity. Every screen is started from it, and several routes end it with finish() or
     * setResult().
     */
    private final Activity activity;

    private final ConnectivityService connectivity;

    private final LanguageService languageService;

    private final WebView webView;

    private final String scheme;

    /**
     * Decides what happens to URLs that no rule matches: load them here in the WebView, or block
     * only guideathand: ones.
     */
    private final boolean inlineLoad;

    /**
     * Only stores its arguments. urlHandler and scheme may be null because every use of them
     * checks for null first.
     */
    UrlOverrideClient(
            final UrlHandler urlHandler,
            final Activity activity,
            final ConnectivityService connectivity,
            final LanguageService languageService,
            final WebView webView,
            final String scheme,
            final boolean inlineLoad) {
        this.urlHandler = urlHandler;
        this.activity = activity;
        this.connectivity = connectivity;
        this.languageService = languageService;
        this.webView = webView;
        this.scheme = scheme;
        this.inlineLoad = inlineLoad;
    }

    /**
     * Returning true tells the WebView not to load the URL itself. Almost every branch returns
     * true after acting, even when parsing or startActivity failed inside a try, so a broken
     * internal link never reaches the network.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {

        // A true result ends processing here, so a handler can take over even the built-in
        // guideathand links below.
        if (urlHandler != null && urlHandler.handleUrl(url)) {
            return true;
        }

        // Closes the current screen, which acts as "back" for the page.
        if (url.startsWith("guideathand://html_back")) {

            this.activity.finish();
            return true;
        }

        // Must be tested before the goto_web prefix below, since "goto_web" is also a prefix of
        // "goto_web_external". The "page" query value is passed as is to the system ACTION_VIEW
        // handler.
        if (url.startsWith("guideathand://goto_web_external")) {
            String webUrl = ParamParser.parse(url).get("page");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(webUrl));
            this.activity.startActivity(intent);
            return true;
        }

        if (url.startsWith("guideathand://goto_web")) {

            try {
                // build up the url
                String webUrl = url.substring(url.indexOf("?") + 6);

                if (!webUrl.startsWith("http://") && !webUrl.startsWith("https://")) {
                    webUrl = "file://" + AppConstants.getFilePath(webUrl);
                } else {
                    // check if connection available
                    if (!this.connectivity.isOnline()) {
                        // For remote pages only, with no connection a localized error dialog is
                        // shown and the method returns before BrowserActivity starts.
                        new AlertDialog.Builder(this.activity)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(this.languageService.getString("ConnectionError2"))
                        .setNeutralButton(this.languageService.getString("Close"), null).show();
                        return true;
                    }

                }

                // go browse
                Intent intent = new Intent(this.activity, BrowserActivity.class);
                intent.putExtra("url", webUrl);
                this.activity.startActivity(intent);
            } catch (Exception e) {
                // Any exception is only printed, and the method still returns true, so the WebView
                // loads nothing.
                e.printStackTrace();
            }
            return true;
        }

        // goto_1 to goto_4 each open a fixed local HTML page whose file name is a prefix plus the
        // current language plus ".html". For example, with language "en", goto_1 opens
        // megkozelites_en.html from AppConstants.getHtmlPath.
        if ("guideathand://goto_1".equals(url)) {

            Intent intent = new Intent(this.activity, BrowserActivity.class);
            intent.putExtra("url", "file://"
                    + AppConstants.getHtmlPath("megkozelites_"
                            + this.languageService.getLanguage() + ".html"));
            this.activity.startActivity(intent);
            return true;
        }

        if ("guideathand://goto_2".equals(url)) {

            Intent intent = new Intent(this.activity, BrowserActivity.class);
            intent.putExtra("url", "file://"
                    + AppConstants.getHtmlPath("nyitvatartas_"
                            + this.languageService.getLanguage() + ".html"));
            this.activity.startActivity(intent);
            return true;
        }

        if ("guideathand://goto_3".equals(url)) {

            Intent intent = new Intent(this.activity, BrowserActivity.class);
            intent.putExtra("url", "file://"
                    + AppConstants.getHtmlPath("jegyarak_"
                            + this.languageService.getLanguage() + ".html"));
            this.activity.startActivity(intent);
            return true;
        }

        if ("guideathand://goto_4".equals(url)) {

            Intent intent = new Intent(this.activity, BrowserActivity.class);
            intent.putExtra("url", "file://"
                    + AppConstants.getHtmlPath("kapcsolat_"
                            + this.languageService.getLanguage() + ".html"));
            this.activity.startActivity(intent);
            return true;
        }

        if ("guideathand://goto_orokbefogadas".equals(url)) {
            Intent intent = new Intent(this.activity, BrowserActivity.class);
            intent.putExtra("url", "file://"
                    + AppConstants.getHtmlPath("orokbefogadas_"
                            + this.languageService.getLanguage() + ".html"));
            this.activity.startActivity(intent);
            return true;
        }

        if ("guideathand://goto_notificationcenter".equals(url)) {

            Intent intent = new Intent(this.activity, AlarmsActivity.class);
            this.activity.startActivity(intent);

            return true;
        }

        // This and the next branch only set the map_offline flag. No screen opens and the page
        // stays as it is.
        if ("guideathand://goto_online_map".equals(url)) {

            GuideAtHandApplication.getInstance().getService(AppSettings.class)
                    .setValue("map_offline", false);
            return true;
        }

        if ("guideathand://goto_offline_map".equals(url)) {

            GuideAtHandApplication.getInstance().getService(AppSettings.class)
                    .setValue("map_offline", true);
            return true;
        }

        if ("guideathand://goto_about".equals(url)) {

            Intent intent = new Intent(this.activity, AboutActivity.class);
            this.activity.startActivity(intent);

            return true;
        }

        if ("guideathand://goto_unlock".equals(url)) {

            Intent intent = new Intent(this.activity, UnlockActivity.class);
            this.activity.startActivity(intent);

            return true;
        }

        if ("guideathand://goto_mycollections".equals(url)) {

            Intent intent = new Intent(this.activity, CollectionsActivity.class);
            this.activity.startActivity(intent);

            return true;
        }

        if ("guideathand://goto_updatemanager".equals(url)) {

            LanguageService language = GuideAtHandApplication.getInstance()
                    .getService(LanguageService.class);
            UpdateService updateService = GuideAtHandApplication.getInstance().getService(UpdateService.class);

            // Request parameters for the update list: a fixed event name and the current language.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("event", "update_screen");
            params.put("lang", language.getLanguage());

            // instantiate resulting update list
            UpdateList updateList = new UpdateList();

            // An InvalidVersionException shows its own dialog and returns early. Any other failure
            // is only logged, leaving the freshly built UpdateList in place for the length check
            // below.
            try {
                updateList = updateService.getUpdateList(params);
            } catch (InvalidVersionException ive) {
                new AlertDialog.Builder(this.activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(language.getString("InvalidVersion"))
                .setNeutralButton(language.getString("OK"), null).show();
                return true;
            } catch (Exception e) {
                Log.e(DownloadActivity.class.getName(), "Cannot download update list!", e);
            }

            // no updates available, or the list could not be downloaded
            if (updateList.lines.length == 0) {
                new AlertDialog.Builder(this.activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(language.getString("NoUpdates"))
                .setNeutralButton(language.getString("OK"), null).show();
            } else {

                // The downloaded lines and the same event name go to UpdateActivity, which works
                // on them.
                Intent i = new Intent(this.activity, UpdateActivity.class);
                i.putExtra("lines", updateList.lines);
                i.putExtra("event", "update_screen");
                this.activity.startActivity(i);

            }

            return true;
        }

        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target to the front and
        // finishes the activities above it, instead of stacking a second copy.
        if ("guideathand://goto_unitmanager".equals(url)) {
            Intent intent = new Intent(this.activity, DistanceUnitActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intent);
            return true;
        }

        if ("guideathand://goto_socialprofiles".equals(url)) {
            Intent intent = new Intent(this.activity, SocialConnectionsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intent);
            return true;
        }

        if ("guideathand://goto_languageselector".equals(url)) {
            Intent intent = new Intent(this.activity, SelectLanguageActivity.class);
            intent.putExtra("change_language", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intent);
            return true;
        }

        if ("guideathand://goto_partner".equals(url)) {
            Intent intent = new Intent(this.activity, VodafoneAjanlatokActivity.class);
            this.activity.startActivity(intent);
            return true;
        }

        if ("guideathand://goto_mapmanager".equals(url)
                || "guideathand://goto_map_manager".equals(url)) {
            System.gc();
            Intent intent = new Intent(this.activity, MapsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intent);
            return true;
        }

        if ("guideathand://goto_qrreader".equals(url)) {
            System.gc();
            Intent intent = new Intent(this.activity, CaptureActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intent);
            return true;
        }

        // Prefix match, so goto_events, goto_events?root=12 and goto_events?chooseGroup all land
        // here.
        if (url.startsWith("guideathand://goto_events")) {
            System.gc();
            int root = 0;
            int qPos = url.indexOf("?");

            Intent intent = new Intent(this.activity, EventListActivity.class);

            if (qPos >= 0) {
                String params = url.substring(qPos + 1);
                try {
                    if (params.startsWith("root")) {
                        // The offset skips "?" plus "root=", six characters. goto_events?root=12
                        // gives root 12. A non-number throws, is caught, and leaves root at 0.
                        root = Integer.valueOf(url.substring(qPos + 6));
                    }
                    // Any query starting with chooseGroup asks EventListActivity for the
                    // non-grouped view.
                    if (params.startsWith("chooseGroup")) {
                        intent.putExtra("non_grouped", 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // parent_category is always sent. It is 0 when there is no query or parsing failed.
            intent.putExtra("parent_category", root);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            this.activity.startActivity(intent);
            return true;
        }

        if ("guideathand://goto_explore".equals(url)) {
            System.gc();
            Intent intent = new Intent(this.activity, GAHMapActivity.class);
            intent.putExtra("mode", "explore");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intent);
            return true;
        }

        if ("guideathand://goto_walks".equals(url)) {
            System.gc();
            Intent intent = new Intent(this.activity, TourListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intent);
            return true;
        }

        if (url.startsWith("guideathand://goto_places")) {
            int root = 0, events = 0;
            try {
                // "root" is read after "parent", so it wins when both appear: ?parent=5&root=7
                // gives 7. If a parse fails, values parsed before it stay and the rest stay 0.
                Map<String, String> params = ParamParser.parse(url);
                if (params.containsKey("parent")) {
                    root = Integer.valueOf(params.get("parent"));
                }
                if (params.containsKey("root")) {
                    root = Integer.valueOf(params.get("root"));
                }
                if (params.containsKey("events")) {
                    events = Integer.valueOf(params.get("events"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Category 852 goes to EventListActivity with no extras. Any other positive id opens
            // that category. Zero or negative opens the category list without a parent, still
            // passing events.
            if (root > 0) {
                if (root == 852) {
                    Intent intent = new Intent(this.activity, EventListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(this.activity, POICategoryListActivity.class);
                    intent.putExtra("parent_category", root);
                    intent.putExtra("events", events);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.activity.startActivity(intent);
                }
            } else {
                Intent intent = new Intent(this.activity, POICategoryListActivity.class);
                intent.putExtra("events", events);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.activity.startActivity(intent);
            }
            return true;
        }

        if ("guideathand://goto_favorites".equals(url)) {
            Intent intent = new Intent(this.activity, POICategoryListActivity.class);
            intent.putExtra("parent_category", POICategoryListActivity.FAVOURITES);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.activity.startActivity(intent);
            return true;
        }

        if ("guideathand://goto_howto".equals(url)) {
            Intent intent = new Intent(this.activity, HowToUseActivity.class);
            this.activity.startActivity(intent);
            return true;
        }

        if ("guideathand://goto_taster".equals(url)) {
            Intent intent = new Intent(this.activity, ForetasteActivity.class);
            this.activity.startActivity(intent);
            return true;
        }

        if ("guideathand://goto_moments".equals(url)) {

            // Reads the shared page map. An empty map is the default when nothing was ever stored.
            HashMap<String, String> map = (HashMap<String, String>) GuideAtHandApplication
                    .getInstance().getService(AppSettings.class)
                    .getValue("wvInitMap", new HashMap<String, String>());

            int ketoszModeEnabled = 0;

            try {
                if (map.containsKey("ketoszModeEnabled")) {
                    ketoszModeEnabled = Integer.parseInt(map.get("ketoszModeEnabled"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only the string "1" turns on the ketosz mode. A missing or non-numeric value stays 0
            // and opens TracksActivity.
            if (ketoszModeEnabled == 1) {
                Intent intent = new Intent(this.activity, BrowserActivity.class);
                intent.putExtra("url", "file://"
                        + AppConstants.getHtmlPath("ketosz/index_"
                                + this.languageService.getLanguage() + ".html"));
                this.activity.startActivity(intent);
            } else {
                Intent intent = new Intent(this.activity, TracksActivity.class);
                this.activity.startActivity(intent);
            }
            return true;
        }

        if ("guideathand://goto_elmenylista".equals(url)) {
            Intent intent = new Intent(this.activity, MomentsActivity.class);
            this.activity.startActivity(intent);
            return true;
        }

        if ("guideathand://goto_mmore".equals(url) || "guideathand://goto_more".equals(url)) {
            Intent intent = new Intent(this.activity, MoreActivity.class);
            this.activity.startActivity(intent);
            return true;
        }

        if ("guideathand://goto_more_regions".equals(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=Guide@Hand+Example+Labs&c=apps"));
            this.activity.startActivity(intent);
            return true;
        }

        if (url.startsWith("guideathand://goto_poi")) {

            try {
                int qPos = url.indexOf("?");
                int poiID = -1;

                if (qPos >= 0) {
                    // The offset skips "?id=", four characters, so goto_poi?id=42 gives 42.
                    // Without a query the id stays -1 and no POI is opened.
                    poiID = Integer.valueOf(url.substring(qPos + 4));
                }

                if (poiID >= 0) {
                    PoiService poiService = ((GuideAtHandApplication) this.activity.getApplication())
                            .getService(PoiService.class);

                    // The POI service is opened and loaded before the lookup. The returned POI,
                    // even if null, goes straight to POIViewActivity.openPoi.
                    poiService.open();
                    poiService.load();

                    POIViewActivity.openPoi(poiService.getPoi(poiID), this.activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        if (url.startsWith("guideathand://goto_panorama?")) {

            try {
                // The id comes from the "id" query value. A missing or non-numeric id throws and
                // is caught. An unknown id gives null, and nothing starts.
                ExtraPOI poi = GuideAtHandApplication.getInstance().getService(PoiService.class)
                        .getPoi(Integer.parseInt(ParamParser.parse(url).get("id")));

                if (poi != null) {
                    Intent intent = new Intent(this.activity, Panorama3dActivity.class);
                    intent.putExtra("poi", poi);
                    this.activity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }

        if ("guideathand://goto_timeline".equals(url)) {

            Intent intent = new Intent(this.activity, EventCalendarActivity.class);
            intent.putExtra("secondary", true);
            this.activity.startActivity(intent);
            return true;
        }

        if ("guideathand://goto_purchases".equals(url)) {

            // Purchases are handed to DeviceInfo, which runs the flow with this activity.
            GuideAtHandApplication.getInstance().getService(DeviceInfo.class).purchase(this.activity);
            return true;
        }


        if ("guideathand://create_photo".equals(url)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // If no camera app can handle the intent, nothing starts, but the URL is still
            // consumed.
            if (intent.resolveActivity(this.activity.getPackageManager()) != null) {

                // Supplying EXTRA_OUTPUT makes the camera write the picture to the handler's Uri
                // instead of returning a thumbnail.
                if (this.urlHandler != null && this.urlHandler.getOutputUri() != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, this.urlHandler.getOutputUri());
                }

                // Request code 1 lets the activity's onActivityResult tell this photo result apart
                // from the email result, which uses code 2.
                this.activity.startActivityForResult(intent, 1);
            }
            return true;
        }

        if (url.startsWith("guideathand://send_email")) {

            // Skips the prefix plus one separator character, then splits on "&".
            // send_email?to=a@b&subject=Hi yields "to=a@b" and "subject=Hi". The checks below are
            // separate ifs, so each parameter is matched against every name.
            String[] params = url.substring("guideathand://send_email".length() + 1).split("&");
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);

            /* Fill it with Data */
            emailIntent.setType("text/html");
            List<Uri> files = new ArrayList<Uri>();
            for (String param : params) {

                if (param.startsWith("to")) {
                    // substring(3) drops "to=". The address is not URL-decoded, unlike subject and
                    // body.
                    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                            new String[]{param.substring(3)});
                }

                if (param.startsWith("subject")) {
                    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            URLDecoder.decode(param.substring("subject".length() + 1)));
                }

                if (param.startsWith("body")) {
                    // The body is URL-decoded, then parsed as HTML into styled text for the mail
                    // client.
                    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                            Html.fromHtml(
                                    URLDecoder.decode(param.substring("body".length() + 1))));
                }

                if (param.startsWith("images")) {

                    try {

                        String str = URLDecoder.decode(param.substring("images".length() + 1));

                        JSONObject json = new JSONObject(str);

                        JSONArray arr = json.optJSONArray("images");

                        for (int i = 0; i < arr.length(); i++) {
                            String imgPath = arr.optString(i);
                            files.add(Uri.parse(imgPath));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                if (param.startsWith("texts")) {

                    try {
                        // Expects {"texts":[{"name":...,"content":...}]}. Each entry is written as
                        // a file under dataDir and then attached.
                        String str = URLDecoder.decode(param.substring("texts".length() + 1));
                        Log.i("texts", str);
                        JSONObject json = new JSONObject(str);
                        JSONArray arr = json.optJSONArray("texts");

                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject o = arr.optJSONObject(i);
                            String name = o.optString("name");
                            String content = o.optString("content");

                            String dataDir = GuideAtHandApplication.getInstance().getSettings().dataDir;
                            File f = new File(dataDir + "/" + name);
                            // Entries whose name resolves outside dataDir are skipped. For
                            // example, name "../x.txt" resolves to the parent folder of dataDir,
                            // fails the check, and is never written.
                            if (!isInsideDirectory(new File(dataDir + "/"), f)) {
                                continue;
                            }
                            FileOutputStream fos = new FileOutputStream(f);
                            // The content is stored in the Cp1250 character set, not the platform
                            // default.
                            fos.write(content.getBytes("Cp1250"));
                            fos.close();

                            files.add(Uri.fromFile(f));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // The cast holds because files was created as an ArrayList. Parameters that failed to
            // parse simply add no attachments.
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<Uri>) files);
            this.activity.startActivityForResult(emailIntent, 2);
            return true;
        }

        if (url.equals("guideathand://init_complete")) {

            HashMap<String, String> map = (HashMap<String, String>) GuideAtHandApplication
                    .getInstance().getService(AppSettings.class)
                    .getValue("wvInitMap", new HashMap<String, String>());

            JSONObject json = new JSONObject(map);

            // The whole stored map goes to the page's init function as a JSON object. A map
            // holding ketoszModeEnabled=1 yields init({"ketoszModeEnabled":"1"}).
            this.webView.loadUrl("javascript: init("
                    + json.toString() + ")");

            LocationService locationService = GuideAtHandApplication.getInstance().getService(
                    LocationService.class);

            // inject GPS
            Location loc = locationService.getLocation();
            this.webView.loadUrl("javascript: setGPS(" + loc.getLatitude() + ","
                    + loc.getLongitude() + "," + loc.getAccuracy() + ")");

            if (this.urlHandler != null) {
                // The handler is notified only after both script calls have been queued.
                this.urlHandler.onPageReady();
            }
            return true;
        }

        if (url.startsWith("guideathand://set_data")) {
            // set_data?key=k&value=v stores the URL-decoded value under the raw key. Without a
            // value the map is left unchanged but still saved back.
            Map<String, String> params = ParamParser.parse(url);

            AppSettings appSettings = GuideAtHandApplication.getInstance().getService(AppSettings.class);

            HashMap<String, String> map = (HashMap<String, String>) appSettings
                    .getValue("wvInitMap", new HashMap<String, String>());

            if (params.get("value") != null) {
                map.put(params.get("key"), URLDecoder.decode(params.get("value")));
            }

            appSettings.setValue("wvInitMap", map);
            return true;
        }

        if (url.startsWith("guideathand://remove_data")) {
            Map<String, String> params = ParamParser.parse(url);

            AppSettings appSettings = GuideAtHandApplication.getInstance().getService(AppSettings.class);

            HashMap<String, String> map = (HashMap<String, String>) appSettings
                    .getValue("wvInitMap", new HashMap<String, String>());

            // The key is removed and the map saved back, whether or not the key was present.
            map.remove(params.get("key"));

            appSettings.setValue("wvInitMap", map);
            return true;
        }

        if (url.startsWith("guideathand://save_poi?")) {
            Map<String, String> params = ParamParser.parse(url);

            String idString = params.get("id");

            MomentService momentService = GuideAtHandApplication.getInstance().getService(
                    MomentService.class);

            Moment moment = null;
            // With no id, or an id with no stored moment, a new Moment is created, so save_poi
            // doubles as create.
            if (idString != null) {
                moment = momentService.getMoment(Integer.parseInt(idString));
            }

            if (moment == null) {
                moment = new Moment();
            }

            // The decoded description is stored whole and is also expected to be JSON, with an
            // "images" array listing the picture files.
            moment.setDescription(URLDecoder.decode(params.get("desc")));

            List<MomentPicture> pics = new ArrayList<MomentPicture>();

            try {
                JSONObject json = new JSONObject(moment.getDescription());
                JSONArray arr = json.optJSONArray("images");

                for (int i = 0; i < arr.length(); i++) {
                    MomentPicture mp = new MomentPicture();
                    // Each image name is cut at its first dot, so "img_1.jpg" is stored as
                    // "img_1". If the JSON fails, the moment is still saved with no pictures.
                    mp.setFileName(arr.optString(i).split("\\.")[0]);
                    pics.add(mp);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Moments saved here are tagged with type "ketosz", which get_moments can later filter
            // on via its type parameter.
            momentService.saveMoments(moment, "ketosz", pics);
            return true;
        }

        if (url.startsWith("guideathand://get_moments")) {
            try {
                Map<String, String> params = ParamParser.parse(url);

                // The "type" query value selects which moments to list. The whole reply is built
                // before any script call.
                List<Moment> moments = GuideAtHandApplication.getInstance().getService(MomentService.class).getMoments(params.get("type"));

                JSONArray arr = new JSONArray();

                for (Moment m : moments) {
                    JSONObject o = new JSONObject();
                    o.put("id", m.getId());
                    o.put("date", m.getCreateDate());
                    o.put("description", m.getDescription());


                    // Each description must parse as JSON. One that fails stops the loop, and
                    // getMoments is never called for the page.
                    JSONObject json = new JSONObject(m.getDescription());
                    JSONArray images = json.optJSONArray("images");
                    if (images != null && images.length() > 0) {
                        String imagePath = "file://" + GuideAtHandApplication.getInstance().getSettings().dataDir + "/" + images.optString(0);

                        o.put("image", imagePath);
                    } else {
                        o.put("image", "file:///android_asset/content/createPoiNoPics2.png");
                    }

                    arr.put(o);
                }

                this.webView.loadUrl("javascript: getMoments("
                        + arr.toString() + ")");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        if (url.startsWith("guideathand://goto_moment?")) {
            Map<String, String> params = ParamParser.parse(url);

            Intent intent = new Intent(this.activity, KetoszActivity.class);
            intent.putExtra("url", "file://"
                    + AppConstants.getHtmlPath("ketosz/index_"
                            + this.languageService.getLanguage() + ".html"));
            // The id is passed as the raw query string. KetoszActivity receives the same
            // language-specific ketosz page as goto_moments.
            intent.putExtra("id", params.get("id"));
            this.activity.startActivity(intent);
            return true;
        }

        // Document links are tested before the custom scheme, and capture group 1 of
        // DocumentOpener.pattern is what gets opened.
        Matcher matcher = DocumentOpener.pattern.matcher(url);
        if (matcher.matches()) {

            DocumentOpener.open(this.activity, matcher.group(1));
            return true;

        } else if (this.scheme != null && url.startsWith(this.scheme + "://")) {
            Intent i = new Intent();
            i.putExtra("url", url.substring(this.scheme.length() + 3));
            this.activity.setResult(Activity.RESULT_OK, i);
            this.activity.finish();
            return true;
        }

        if (url.startsWith("http://fsq.tourapp.example/#access_token=")) {

            try {
                // 41 is the length of the prefix above, so only the text after "access_token=" is
                // stored as fsq_access_token.
                String accessToken = url.substring(41);

                GuideAtHandApplication.getInstance().getService(AppSettings.class)
                        .setValue("fsq_access_token", accessToken);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The activity finishes whether or not storing the token succeeded.
            this.activity.finish();
            return true;
        }

        // Any URL starting with "app" is handed to TwitterCallbackActivity as its data Uri.
        if (url.startsWith("app")) {
            Intent intent = new Intent(this.activity, TwitterCallbackActivity.class);
            intent.setData(Uri.parse(url));
            this.activity.startActivity(intent);
            return true;
        }

        if (url.startsWith("market")) {
            // market: URLs open in the system handler for that scheme.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setData(Uri.parse(url));
            this.activity.startActivity(intent);
            return true;
        }

        // Any URL ending in "pdf" goes to DocumentOpener with the flag true, local or remote.
        if (url.endsWith("pdf")) {
            DocumentOpener.open(this.activity, url, true);
            return true;
        }

        if (this.inlineLoad) { // load in WebView

            // The URL is loaded here explicitly and false is returned for URLs that matched no
            // rule.
            view.loadUrl(url);
            return false;

        } else { // inter-page

            // Without inline loading, unmatched guideathand: links are blocked, and every other
            // URL is left for the WebView to load.
            return url.startsWith("guideathand:");
        }

    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved before the prefix test.
     * Failure to resolve a path throws IOException, which the texts loop catches.
     */
    private static boolean isInsideDirectory(final File base, final File file) throws IOException {
        String basePath = base.getCanonicalPath();
        // The trailing separator stops a sibling folder from passing. With base /data/app, the
        // file /data/app2/x fails because it does not start with "/data/app/".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }
}
