package hu.miraria.guideathand_zsambek.poi_module;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import hu.miraria.guideathand_zsambek.BrowserActivity;
import hu.miraria.guideathand_zsambek.application.AppSettings;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.audio.AudioPlayer;
import hu.miraria.guideathand_zsambek.download_module.network.ConnectivityService;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;
import hu.miraria.guideathand_zsambek.map_module.GAHMapActivity;
import hu.miraria.guideathand_zsambek.map_module.mapview.GeoUtils;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.poi_module.model.POI;
import hu.miraria.guideathand_zsambek.moments_module.MomentService;
import hu.miraria.guideathand_zsambek.utils.Base64Codec;
import hu.miraria.guideathand_zsambek.utils.Crypto;
import hu.miraria.guideathand_zsambek.utils.DeviceInfo;
import hu.miraria.guideathand_zsambek.utils.DistanceFormatter;
import hu.miraria.guideathand_zsambek.utils.DocumentOpener;
import hu.miraria.guideathand_zsambek.utils.ParamParser;
import hu.miraria.guideathand_zsambek.utils.UrlHandler;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONObject;

final class PoiUrlHandler extends UrlHandler {

  /**
   * Shared with the listeners and tasks this handler creates, which reach the activity's poi,
   * webView and log through it.
   */
  final POIViewActivity activity;
  private final GuideAtHandApplication application;
  private final LanguageService languageService;
  private final PoiService poiService;
  private final AudioPlayer audioPlayer;
  private final DeviceInfo deviceInfo;
  private final ConnectivityService connectivity;

  PoiUrlHandler(POIViewActivity activity, GuideAtHandApplication application,
      LanguageService languageService, PoiService poiService, AudioPlayer audioPlayer,
      DeviceInfo deviceInfo, ConnectivityService connectivity) {
    this.activity = activity;
    this.application = application;
    this.languageService = languageService;
    this.poiService = poiService;
    this.audioPlayer = audioPlayer;
    this.deviceInfo = deviceInfo;
    this.connectivity = connectivity;
  }

  @Override
  public final boolean handleUrl(String url) {
    boolean handled = false;
    if (url.startsWith("guideathand://action_navigate?")) {
      handled = true;
      // The navigation target is the shown POI's own location; the URL's parameters are not read.
      this.activity.locationService.navigateTo(this.activity, this.activity.poi.getLocation()
          .getLatitude(), this.activity.poi.getLocation().getLongitude());
    } else if (url.startsWith("guideathand://action_showonmap?")) {
      handled = true;
      // Set before the map starts, so the flag is already true when the activity comes back.
      this.activity.returningFromChild = true;
      Intent mapIntent = new Intent(this.activity, GAHMapActivity.class);
      mapIntent.putExtra("mode", "one_poi");
      // ExtraPOI instances go under "extra_poi" and plain POIs under "poi", so the map receives
      // each type under its own key.
      if (this.activity.poi instanceof ExtraPOI) {
        mapIntent.putExtra("extra_poi", this.activity.poi);
      } else {
        mapIntent.putExtra("poi", this.activity.poi);
      }
      // CLEAR_TOP reuses an existing map activity in the task and closes the screens above it
      // instead of stacking another map.
      mapIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      this.activity.startActivity(mapIntent);
    } else if (url.startsWith("guideathand://goto_poireview?")) {
      handled = true;
      // Builds the same review URL as PoiRatingUiUpdater: POI id, language, stored review row id
      // and the guideathand scheme.
      String reviewUrl = String.format(
          "http://travel-info.example/write_review.html?id=%d&lang=%s&rowid=%d&scheme=%s",
          this.activity.poi.getId(), this.languageService.getLanguage(), this.poiService
              .getReviewRowId(this.activity.poi.getId()), "guideathand");
      Intent i = new Intent(this.activity, BrowserActivity.class);
      i.putExtra("url", reviewUrl);
      i.putExtra("schema", "guideathand");
      // Uses request code 1, the same as ReviewBrowserClickListener, so both routes return through
      // the same result code.
      this.activity.startActivityForResult(i, 1);
    } else if (url.startsWith("guideathand://action_email?")) {
      handled = true;
      try {
        GuideAtHandApplication.getInstance().getService(PoiService.class).logEmailStat(
            this.activity.poi.getId());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        // The cast expects an ExtraPOI. A plain POI throws ClassCastException here, which is
        // caught and logged below.
        intent
            .putExtra(Intent.EXTRA_EMAIL, new String[] { ((ExtraPOI) this.activity.poi).getEmail() });
        this.activity.startActivity(intent);
      } catch (Exception e) {
        this.activity.log.error("Cannot send email!", e);
      }
    } else if (url.startsWith("guideathand://action_call?")) {
      handled = true;
      try {
        // target=phone2 or target=mobile picks another number; any other or missing target keeps
        // the main phone.
        Map<String, String> params = ParamParser.parse(url);
        String phone = ((ExtraPOI) this.activity.poi).getPhone();
        if ("phone2".equals(params.get("target"))) {
          phone = ((ExtraPOI) this.activity.poi).getPhone2();
        }
        if ("mobile".equals(params.get("target"))) {
          phone = ((ExtraPOI) this.activity.poi).getMobile();
        }
        // The call statistic is logged before dialing, so it counts even if the call fails to
        // start.
        GuideAtHandApplication.getInstance().getService(PoiService.class).logCallStat(
            this.activity.poi.getId());
        String number = "";
        // Same filtering as PoiCallClickListener: only '+' and digits are kept.
        for (int index = 0; index < phone.length(); ++index) {
          if ("+0123456789".indexOf(phone.charAt(index)) != -1) {
            number += phone.charAt(index);
          }
        }
        String tel = "tel:" + number;
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse(tel));
        this.activity.startActivity(intent);
      } catch (Exception e) {
        this.activity.log.error("Cannot call number!", e);
      }
    } else if ("guideathand://html_back".equals(url)) {
      this.activity.onReenter();
      handled = true;
    } else if ("guideathand://stop_sound".equals(url)) {
      handled = true;
      this.audioPlayer.stop();
    } else if (url.startsWith("guideathand://vote")) {
      handled = true;
      // the vote is posted off the main thread, and its answer shown on it
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            Map<String, String> params = ParamParser.parse(url);
            // The plaintext is "token=<token>&target=<target>&score=1", so the score is always 1.
            String sourcePlain = "token=" + params.get("token") + "&target=" + params.get("target")
                + "&score=1";
            byte[] source = sourcePlain.getBytes();
            // The token's bytes are passed as the key, so a vote without a token parameter throws
            // and is dropped in the catch.
            byte[] encrypted = Crypto.encrypt(source, params.get("token").getBytes());
            // The decoded base URL gets "rest/vote" appended without any separator added.
            String url2 = URLDecoder.decode(params.get("url")) + "rest/vote";
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("data", Base64Codec.encode(encrypted));
            paramMap.put("device", deviceInfo.getDeviceId());
            paramMap.put("voting", params.get("voting"));
            // The language is always sent as "hu", whatever the app language is.
            paramMap.put("lang", "hu");
            String postResult = connectivity.post(url2, paramMap);
            Log.i("voting", postResult);
            // A reply that is not a JSON object throws here, so no dialog appears.
            final JSONObject resultJSON = new JSONObject(postResult);
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // The dialog shows the reply's message field, or an empty text if it is missing.
                // Its Close button finishes the POI activity through ExitDialogClickListener.
                new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_info).setMessage(
                    resultJSON.optString("message", "")).setNeutralButton(
                    languageService.getString("Close"), new ExitDialogClickListener(PoiUrlHandler.this)).show();
              }
            });
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }).start();
    } else if (url.startsWith("guideathand://play_sound?id=")) {
      handled = true;
      String playId = url.substring(28);
      this.audioPlayer.play(playId);
      // The audio control is kept in step with the player after each play, pause or resume.
      this.activity.audioControl.setPaused(false);
    } else if ("guideathand://pause_sound".equals(url)) {
      handled = true;
      this.audioPlayer.pause();
      this.activity.audioControl.setPaused(true);
    } else if ("guideathand://resume_sound".equals(url)) {
      handled = true;
      this.audioPlayer.resume();
      this.activity.audioControl.setPaused(false);
    } else if (url.startsWith("guideathand://html_can_rotate=")) {
      handled = true;
      // The text after "html_can_rotate=" is read here. Only "0" locks the screen to portrait; any
      // other value leaves the orientation as it is, and this handler never unlocks it.
      String canRotate = url.substring(30);
      if ("0".equals(canRotate)) {
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
    } else if (url.startsWith("guideathand://create_moment?text=")) {
      handled = true;
      String text = url.substring(33);
      // The text after "create_moment?text=" is URL-decoded, so "Hello%20world" becomes "Hello
      // world", and is then saved as a moment.
      text = URLDecoder.decode(text);
      this.application.getService(MomentService.class).addMoment(text, false);
    } else if (url.startsWith("guideathand://query_missing_pois?")) {
      try {
        handled = true;
        // The rest of the URL from this offset is read as a comma-separated id list. A non-numeric
        // entry throws and aborts the whole query, so the page gets no answer.
        String idsStr = url.substring(40);
        String[] idsStrList = idsStr.split(",");
        List<Integer> ids = new ArrayList<Integer>();
        for (String idStr : idsStrList) {
          int id = Integer.parseInt(idStr);
          POI poi = this.poiService.getPoi(id);
          // Only ids that PoiService does not know are reported back.
          if (poi == null) {
            ids.add(id);
          }
        }
        boolean first = true;
        // Ids 12 and 15 give queryMissingPois([12,15]); when none are missing the call is
        // queryMissingPois([]).
        String query = "if(typeof queryMissingPois == 'function') { queryMissingPois([";
        for (Integer id : ids) {
          if (first) {
            first = false;
          } else {
            query += ",";
          }
          query += id;
        }
        query += "]); }";
        this.activity.webView.loadUrl("javascript:" + query);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (url.startsWith("guideathand://query_distance")) {
      handled = true;
      try {
        // Without a known last location the page gets no answer.
        if (this.activity.locationService.getLastLocation() != null) {
          AppSettings settings = this.application.getService(AppSettings.class);
          // Both points are converted with GeoUtils pixel functions using the same second argument
          // and measured there. The distance is truncated to int and formatted in the unit from
          // the distance_unit setting.
          long gpsTileX = GeoUtils
              .longitudeToPixel(this.activity.locationService.getLastLocation().getLongitude(), 18);
          long gpsTileY = GeoUtils
              .latitudeToPixel(this.activity.locationService.getLastLocation().getLatitude(), 18);
          int distance = (int) GeoUtils.distance(GeoUtils.longitudeToPixel(this.activity.poi.getLocation()
              .getLongitude(), 18), GeoUtils.latitudeToPixel(this.activity.poi.getLocation()
              .getLatitude(), 18), gpsTileX, gpsTileY);
          String dStr = DistanceFormatter.format(distance, settings
              .getString("distance_unit"));
          // The formatted distance is put inside single quotes in the script call.
          this.activity.webView.loadUrl("javascript:if(typeof queryDistance == 'function') { "
              + "queryDistance('" + dStr + "'); }");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (url.startsWith("guideathand://save_poi_stat")) {
      // Accepted without any further action.
      handled = true;
    } else if (url.startsWith("guideathand://query_ratings")) {
      // The Handler is tied to the calling thread's looper, so PoiRatingScriptRunner later runs on
      // the thread that handled this URL.
      final Handler handler = new Handler();
      Thread th = new Thread(new PoiRatingFetchTask(this, this.languageService, this.poiService,
          this.application, handler));
      th.start();
      handled = true;
    } else {
      // The remaining cases are checked in this order: video links matching VIDEO_PLAY_PATTERN,
      // then any URL ending in "pdf", then goto_poi.
      Matcher videoPlayMatcher = POIViewActivity.VIDEO_PLAY_PATTERN.matcher(url);
      if (videoPlayMatcher.matches()) {
        String link = videoPlayMatcher.group(1);
        POIViewActivity.playVideo(this.activity, link);
        handled = true;
      } else if (url.endsWith("pdf")) {
        handled = true;
        DocumentOpener.open(this.activity, url, true);
      } else if (url.startsWith("guideathand://goto_poi")) {
        this.activity.returningFromChild = true;
        this.activity.pendingPoiId = this.activity.poi.getRef();
        this.activity.pendingVoiceId = this.audioPlayer.getCurrentVoiceId();
      }
    }
    return handled;
  }

}
