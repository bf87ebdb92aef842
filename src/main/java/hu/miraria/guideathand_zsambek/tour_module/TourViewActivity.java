/*
 * Shows one tour, read from the intent extras under "tour", and chooses which action menu it
 * offers. setUpViews picks a fullscreen landscape layout or a portrait layout with share actions,
 * and onLoadData relies on that layout being set. In portrait, onLoadData shows the basic menu for
 * a tour whose descriptor file exists and is purchased, the buy menu when the file exists but is
 * not purchased, and the download menu when no descriptor file is found, each wired to the small
 * listener classes. downloadTour, reached through DownloadClickListener, checks connectivity,
 * starts the download and loads the tour's geo files into the map service. Portrait also shows the
 * distance to the tour and offers an update when the update check finds one.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.app.AlertDialog;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.BuyActivity;
import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.application.AppSettings;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.download_module.DownloadActivity;
import hu.miraria.guideathand_zsambek.download_module.UpdateList;
import hu.miraria.guideathand_zsambek.download_module.UpdateService;
import hu.miraria.guideathand_zsambek.download_module.network.ConnectivityService;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;
import hu.miraria.guideathand_zsambek.location.LocationService;
import hu.miraria.guideathand_zsambek.map_module.mapview.GeoUtils;
import hu.miraria.guideathand_zsambek.map_module.service.MapService;
import hu.miraria.guideathand_zsambek.poi_module.PoiService;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.tour_module.model.Tour;
import hu.miraria.guideathand_zsambek.utils.ActionBarHelper;
import hu.miraria.guideathand_zsambek.utils.DeviceInfo;
import hu.miraria.guideathand_zsambek.utils.DistanceFormatter;
import hu.miraria.guideathand_zsambek.utils.GalleryHelper;
import hu.miraria.guideathand_zsambek.utils.ShareHelper;
import hu.miraria.guideathand_zsambek.views.GAHGallery;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TourViewActivity extends GAHActivity {
    /**
     * One helper per activity; onLoadData loads the gallery through it in both orientations.
     */
    private GalleryHelper galleryHelper = new GalleryHelper();

    // Returns the only extra POI with the given number, or null if there is none or more than one.
    static ExtraPOI findExtraPoi(int number) {
        // Every extra POI fetched with argument 2 is scanned, and all whose number matches are
        // collected.
        List<ExtraPOI> pois = GuideAtHandApplication.getInstance().getService(PoiService.class).getExtraPois(2);
        List<ExtraPOI> matches = new ArrayList<>();
        for (ExtraPOI poi : pois) {
            if (poi.getNumber() == number) {
                matches.add(poi);
            }
        }
        // Example: if two POIs carry number 5, findExtraPoi(5) returns null; exactly one match
        // returns that POI.
        return matches.size() != 1 ? null : matches.get(0);
    }

    /**
     * Starts a download of the tour in the activity's own intent extras, not one passed in.
     * Offline only shows an alert; online it resets PoiService, reports the tour, then calls
     * DownloadActivity.start. A free tour targets BuyActivity with extras tour and tourId,
     * otherwise TourViewActivity with tour only. A refused start shows an alert and returns before
     * any geo file is loaded.
     */
    static void downloadTour(TourViewActivity activity, boolean free) {
        GuideAtHandApplication application = (GuideAtHandApplication)activity.getApplication();
        LanguageService languageService = application.getService(LanguageService.class);
        ConnectivityService connectivityService = application.getService(ConnectivityService.class);
        // No request is made offline; the alert's single button only closes it.
        if(!connectivityService.isOnline()) {
            new AlertDialog.Builder(activity)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setMessage(languageService.getString("WalkRequiresInternet"))
                    .setNeutralButton(languageService.getString("Close"), null)
                    .show();
        } else {
            PoiService poiService = application.getService(PoiService.class);
            // The POI service is reset before the download begins, even if the start below is
            // later refused.
            poiService.reset();
            Tour tour = (Tour)activity.getIntent().getExtras().get("tour");
            // Reporting is best effort: a failed post is only printed and the download goes on.
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "tour");
                params.put("language", languageService.getLanguage());
                params.put("tourId", tour.getId());
                connectivityService.post("http://tourapp.example/statistics", params);
            } catch(Exception e) {
                e.printStackTrace();
            }


            // These request parameters are the same for both branches; only the target class and
            // the extras differ.
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("event", "walk");
            requestParams.put("lang", languageService.getLanguage());
            requestParams.put("walk_id", tour.getId());
            HashMap<String, Serializable> extras = new HashMap<>();

            // A free tour also carries tourId as its own extra next to the serialized tour.
            if(free) {
                extras.put("tour", tour);
                extras.put("tourId", tour.getId());

                // A false return shows an alert and leaves the method, so a refused start never
                // reaches the geo file loop.
                if(!DownloadActivity.start(activity, BuyActivity.class, requestParams, extras, false, 0, true, false)) {
                    new AlertDialog.Builder(activity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage("Nem lehet tartalmat letölteni!")
                            .setPositiveButton("OK", null).show();
                        return;
                }
            } else {
                extras.put("tour", tour);

                if(!(DownloadActivity.start(activity, TourViewActivity.class, requestParams, extras, false, 0, true, false))) {
                        new AlertDialog.Builder(activity)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setMessage("Nem lehet tartalmat letölteni!")
                                .setPositiveButton("OK", null)
                                .show();
                        return;
                }
            }

            // Geo files are handed to the map service only after the download started.
            MapService mapService = application.getService(MapService.class);
            // Each geo file name of the tour is loaded in list order; an empty list loads nothing.
            List<String> geoFileNames = tour.getGeoFiles();
            Iterator<String> iter = geoFileNames.iterator();

            while(iter.hasNext()) {
                mapService.loadGeoFile(iter.next());
            }
        }
    }

    @Override
	public final void setUpViews() {
        // Landscape only sets the fullscreen flag and the landscape layout; the share buttons are
        // not set up there.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.tourview_landscape);
        } else {
            setContentView(R.layout.tourview);
            ShareHelper.init(this);
            // The share texts use the tour name and a walk page link built from the current
            // language code and the tour id.
            Tour tour = (Tour) getIntent().getExtras().get("tour");
            LanguageService languageService = ((GuideAtHandApplication)getApplication()).getService(LanguageService.class);
            String text = (tour.getName() + " - TOURAPP");
            ShareHelper.setUpFacebookShare(
                    this, languageService.getString("FacebookShare"),
                    text,
                    "http://tourapp.example/" + languageService.getLanguage() + "/walk/" + tour.getId(),
                    null
            );
            ShareHelper.setUpMessageShare(this, tour.getName() + " http://tourapp.example/" + languageService.getLanguage() + "/walk/" + tour.getId());
            // The post share text is the description passed through DistanceFormatter.truncate
            // with 150, a blank line, the FacebookShare string and the same walk link.
            text = ((DistanceFormatter.truncate(tour.getDescription(), 150)) + "\n\n"+languageService.getString("FacebookShare")+"\nhttp://tourapp.example/" + languageService.getLanguage() + "/walk/" + tour.getId());
            ShareHelper.setUpPostShare(
                    this,
                    tour.getName(),
                    text,
                    null
            );
        }
    }

    /**
     * Fills the views for the tour in the intent. Landscape only loads the gallery; portrait also
     * picks the menu, the delete button, the time, length and distance, and may offer an update.
     */
    @Override
    protected final void onLoadData() {
        GuideAtHandApplication application = (GuideAtHandApplication)getApplication();
        LocationService locationService = application.getService(LocationService.class);
        LanguageService languageService = application.getService(LanguageService.class);
        AppSettings applicationSettings = application.getService(AppSettings.class);
        DeviceInfo deviceInfo = application.getService(DeviceInfo.class);
        Tour tour = (Tour) getIntent().getExtras().get("tour");

        // Landscape loads only the landscape gallery; every other step below belongs to the
        // portrait branch.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            galleryHelper.load(this, new LandscapeGalleryLoader(this, tour.getImages(), imageLoader));
        } else {
            ((TextView) findViewById(R.tourview.title)).setText(tour.getName().toUpperCase());
            ((TextView) findViewById(R.tourview.content)).setText(tour.getContent());
            galleryHelper.load(this, new GalleryLoader(this, tour.getImages(), imageLoader));

            // The language-specific path is tried first, then a default file. Example: id 12 and
            // language en give tourDirectory + "/12/tour_12_default_en.gh".
            File descriptorFile = new File(languageService.getFilePath("tour_"+tour.getId()));
            if(!descriptorFile.exists()) {
                descriptorFile = new File(AppConstants.tourDirectory+"/"+tour.getId()+"/tour_"+tour.getId()+"_default_"+languageService.getLanguage()+".gh");
            }

            if (descriptorFile.exists()) {
                // Purchased: the basic menu with start and navigate, both bound on the icon and
                // its text.
                if (deviceInfo.isPurchased(tour.getId())) {
                    int tour_type = tour.getType();
                    GuideAtHandApplication app = (GuideAtHandApplication)getApplication();
                    LanguageService lang = app.getService(LanguageService.class);

                    findViewById(R.tourview.download_menu).setVisibility(View.GONE);
                    findViewById(R.tourview.basic_menu).setVisibility(View.VISIBLE);
                    findViewById(R.tourview.buy_menu).setVisibility(View.GONE);
                    findViewById(R.tourview.start).setOnClickListener(new StartClickListener(this, tour));
                    findViewById(R.tourview.start_text).setOnClickListener(new StartClickListener(this, tour));
                    findViewById(R.tourview.navigate).setOnClickListener(new NavigateClickListener(this, locationService, tour));
                    findViewById(R.tourview.navigate_text).setOnClickListener(new NavigateClickListener(this, locationService, tour));
                    ((TextView) findViewById(R.tourview.start_text)).setText(lang.getString("Start"));
                    ((TextView) findViewById(R.tourview.navigate_text)).setText(lang.getString("Navigate"));

                    // Type 1 replaces the start listeners with QrCodeClickListener and relabels
                    // start; setOnClickListener replaces, so the StartClickListener above is
                    // dropped.
                    if (tour_type == 1) {
                        ((TextView) findViewById(R.tourview.start_text)).setText(lang.getString("ReadQRCode"));
                        findViewById(R.tourview.start).setBackgroundResource(R.drawable.qr);
                        findViewById(R.tourview.start_text).setOnClickListener(new QrCodeClickListener(this));
                        findViewById(R.tourview.start).setOnClickListener(new QrCodeClickListener(this));
                    }

                    // Type 2 routes start, title, content and gallery items to one
                    // SightsClickListener; other types keep StartClickListener.
                    if (tour_type == 2) {
                        ((TextView) findViewById(R.tourview.start_text)).setText(lang.getString("Sights"));
                        findViewById(R.tourview.start).setBackgroundResource(R.drawable.tourdata_button_poilist);
                        SightsClickListener listener = new SightsClickListener(this, tour);
                        findViewById(R.tourview.start_text).setOnClickListener(listener);
                        findViewById(R.tourview.start).setOnClickListener(listener);
                        findViewById(R.tourview.title).setOnClickListener(listener);
                        findViewById(R.tourview.content).setOnClickListener(listener);
                        ((GAHGallery) findViewById(R.slider.gallery)).setOnItemClickListener(new ItemClickForwarder(this, listener));
                    }
                } else {
                    // Not purchased: the buy menu, where preview opens the map and most touch
                    // targets lead to the purchase screen.
                    LanguageService lang = ((GuideAtHandApplication)getApplication()).getService(LanguageService.class);
                    Tour tour2 = (Tour) getIntent().getExtras().get("tour");

                    findViewById(R.tourview.download_menu).setVisibility(View.GONE);
                    findViewById(R.tourview.basic_menu).setVisibility(View.GONE);
                    findViewById(R.tourview.buy_menu).setVisibility(View.VISIBLE);
                    ((TextView)findViewById(R.tourview.buy_text)).setText(lang.getString("Buy"));
                    ((TextView)findViewById(R.tourview.preview_text)).setText(lang.getString("Preview"));
                    // The preview icon and its text use TourMapClickListener and
                    // TourPreviewClickListener, whose clicks do the same thing.
                    findViewById(R.tourview.preview).setOnClickListener(new TourMapClickListener(this, tour2));
                    findViewById(R.tourview.preview_text).setOnClickListener(new TourPreviewClickListener(this, tour2));

                    // One BuyClickListener serves the buy button, its text, start, title, content
                    // and, through ItemClickForwarder, gallery items.
                    BuyClickListener listener = new BuyClickListener(this, tour2);
                    findViewById(R.tourview.buy).setOnClickListener(listener);
                    findViewById(R.tourview.buy_text).setOnClickListener(listener);
                    findViewById(R.tourview.start).setOnClickListener(listener);
                    findViewById(R.tourview.title).setOnClickListener(listener);
                    findViewById(R.tourview.content).setOnClickListener(listener);
                    ((GAHGallery) findViewById(R.slider.gallery)).setOnItemClickListener(new ItemClickForwarder(this, listener));
                }

                // The delete button is shown only when a descriptor file exists.
                findViewById(R.header.delete_button).setVisibility(View.VISIBLE);
                findViewById(R.header.delete_button).setOnClickListener(new DeleteTourClickListener(this, languageService, tour, applicationSettings));
            } else {
                boolean walkBought = deviceInfo.isPurchased(tour.getId());
                // The free flag comes from the intent extra "free", false when absent, and is
                // handed on to downloadTour.
                boolean freeTour = this.getIntent().getBooleanExtra("free", false);
                LanguageService lang = ((GuideAtHandApplication)getApplication()).getService(LanguageService.class);

                findViewById(R.tourview.download_menu).setVisibility(View.VISIBLE);
                findViewById(R.tourview.basic_menu).setVisibility(View.GONE);
                findViewById(R.tourview.buy_menu).setVisibility(View.GONE);

                // One DownloadClickListener serves the download button, its text, start, title,
                // content and gallery items.
                DownloadClickListener listener = new DownloadClickListener(this, freeTour);
                findViewById(R.tourview.download).setOnClickListener(listener);
                findViewById(R.tourview.download_text).setOnClickListener(listener);
                findViewById(R.tourview.start).setOnClickListener(listener);
                findViewById(R.tourview.title).setOnClickListener(listener);
                findViewById(R.tourview.content).setOnClickListener(listener);
                ((GAHGallery) findViewById(R.slider.gallery)).setOnItemClickListener(new ItemClickForwarder(this, listener));

                findViewById(R.tourview.download_and_buy).setOnClickListener(new DownloadAndBuyClickListener(this));
                findViewById(R.tourview.download_and_buy_text).setOnClickListener(new DownloadAndBuyClickListener(this));
                ((TextView) findViewById(R.tourview.download_text)).setText(lang.getString("Download"));
                ((TextView)findViewById(R.tourview.download_and_buy_text)).setText(lang.getString("DownloadAndBuy"));

                // Download-and-buy is hidden when the tour is already purchased or free; otherwise
                // it stays as the layout defines it.
                if (walkBought || freeTour) {
                    findViewById(R.tourview.download_and_buy).setVisibility(View.GONE);
                    findViewById(R.tourview.download_and_buy_text).setVisibility(View.GONE);
                }
            }

            ActionBarHelper.setUp(this);
            ((TextView) findViewById(R.tourview.avgTime)).setText(tour.getAverageTime());
            ((TextView) findViewById(R.tourview.length)).setText(tour.getLength());
            // Both the tour point and the current location are projected with longitudeToPixel and
            // latitudeToPixel, each given 18, and GeoUtils.distance measures between the projected
            // points.
            double distanceMeters = GeoUtils.distance(
                    GeoUtils.longitudeToPixel(tour.getLongitude(), 18),
                    GeoUtils.latitudeToPixel(tour.getLatitude(), 18),
                    GeoUtils.longitudeToPixel(locationService.getLocation().getLongitude(), 18),
                    GeoUtils.latitudeToPixel(locationService.getLocation().getLatitude(), 18)
            );

            ((TextView) findViewById(R.tourview.distance)).setText(DistanceFormatter.format((int)distanceMeters, (String)applicationSettings.get("distance_unit")));

            ConnectivityService connectivityService = application.getService(ConnectivityService.class);
            UpdateService updateService = application.getService(UpdateService.class);
            // Updates are checked only when online and the descriptor file exists, using the same
            // event, lang and walk_id parameters as downloadTour.
            if(connectivityService.isOnline()) {
                if(descriptorFile.exists()) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("event", "walk");
                    params.put("lang", languageService.getLanguage());
                    params.put("walk_id", tour.getId());

                    UpdateList updateList = new UpdateList();
                    // If checkUpdates throws, the freshly constructed UpdateList stays in use.
                    try {
                        updateList = updateService.checkUpdates(params);
                    } catch (Exception e) {
                        Log.e(getClass().getName(), "Cannot check walk updates!", e);
                    }

                    // Any listed update brings up a yes/no dialog; yes runs
                    // UpdateWalkClickListener and no just closes it.
                    if(updateList.updates.length > 0) {
                        new AlertDialog.Builder(this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setMessage(languageService.getString("WalkUpdateQuestion"))
                                .setNegativeButton(languageService.getString("MapAlertNo"), null)
                                .setPositiveButton(languageService.getString("MapAlertYes"), new UpdateWalkClickListener(this))
                                .show();
                    }
                }
            }
        }
    }

    @Override
    public final void onClose() {
        // The parent close runs before all galleries are stopped.
        super.onClose();
        // GalleryHelper.stopAll is called statically, not through galleryHelper.
        GalleryHelper.stopAll();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
