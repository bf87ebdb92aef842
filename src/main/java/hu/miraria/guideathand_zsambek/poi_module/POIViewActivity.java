/*
 * Shows one point of interest and drives its voice playback. setUpViews picks a fullscreen
 * landscape presentation or the portrait layout and, in portrait only, creates the audio control,
 * the interior-map button and the share actions. onLoadData then fills either an embedded web page
 * or the native description, gallery, distance, event times, contact rows, extra voices and
 * related POIs, and may start playback depending on intent extras. The static helpers openPoi and
 * launchPoiView route a POI to this screen, the HTML variant, an event calendar or the editor.
 * Playback continuity across screens rests on the static autoPlayAllowed and
 * AudioPlayer.resumeAllowed flags plus returningFromChild, which the resume, pause and stop hooks
 * set and onResumeTasks and onLoadData read.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.location.LocationService;
import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.application.AppSettings;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.audio.AudioPlayer;
import hu.miraria.guideathand_zsambek.audio.HtmlCallback;
import hu.miraria.guideathand_zsambek.controller.AudioControl;
import hu.miraria.guideathand_zsambek.controller.NavigationHandler;
import hu.miraria.guideathand_zsambek.controller.NavigationService;
import hu.miraria.guideathand_zsambek.download_module.network.ConnectivityService;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;
import hu.miraria.guideathand_zsambek.map_module.mapview.GeoUtils;
import hu.miraria.guideathand_zsambek.moments_module.CreatePoiActivity;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.poi_module.model.OpenDay;
import hu.miraria.guideathand_zsambek.poi_module.model.OpenDayIntervall;
import hu.miraria.guideathand_zsambek.poi_module.model.OpenIntervall;
import hu.miraria.guideathand_zsambek.poi_module.model.POI;
import hu.miraria.guideathand_zsambek.poi_module.model.POIPicture;
import hu.miraria.guideathand_zsambek.poi_module.model.POIVoice;
import hu.miraria.guideathand_zsambek.poi_module.model.PoiCategory;
import hu.miraria.guideathand_zsambek.utils.ActionBarHelper;
import hu.miraria.guideathand_zsambek.utils.DeviceInfo;
import hu.miraria.guideathand_zsambek.utils.DistanceFormatter;
import hu.miraria.guideathand_zsambek.utils.DocumentOpener;
import hu.miraria.guideathand_zsambek.utils.GalleryHelper;
import hu.miraria.guideathand_zsambek.utils.LayoutInflater;
import hu.miraria.guideathand_zsambek.utils.Logger;
import hu.miraria.guideathand_zsambek.utils.ShareHelper;
import hu.miraria.guideathand_zsambek.views.GAHGallery;
import hu.miraria.guideathand_zsambek.views.ManagedImageView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This activity shows POI data.
 */
public class POIViewActivity extends GAHActivity {
	/** Logging helper object. */
    Logger log = new Logger(this.getClass().getName());
    /** This object handles the navigation. */
    private NavigationService navigationManager = null;
    /** This object handles audio operations. */
    public AudioControl audioControl = null;
    /** This flag shows whether playback started or not. */
    protected boolean voiceStarted = false;
    /** We will display POI specific data. */
    POI poi;
    /** Helper for the picture gallery. */
    private GalleryHelper galleryHelper = new GalleryHelper();
    /** Set when the audio player has to be reset on resume. */
    boolean reloadRequested = false;
    /** View that handles html processing. */
    WebView webView = null;
    /** Pattern for extracting video id from scheme URIs. */
    static Pattern VIDEO_PLAY_PATTERN = Pattern.compile("guideathand\\:\\/\\/play_video\\?id=([0-9\\.a-zA-Z_\\-]+)(&closeHtml=1)?");
    /** Voice id of the POI as text. */
    public String voiceIdText;
    /** This flag helps managing playback resuming. */
    public boolean returningFromChild;
    /** Audio player callback saved on load and restored on stop. */
    private HtmlCallback savedHtmlCallback = null;
    /** This location service object helps getting actual location. */
    LocationService locationService;
    /** Set when the audio player has to be rewound on resume. */
    boolean resetRequested = false;
    /** Current navigation level. */
    int level = 0;
    /** Color for highlighting text. */
    int highlightColor = 0;
    /**
     * Backup of a POI id to play on resume.
     */
    int pendingPoiId = 0;
    /**
     * Backup of a voice id to play on resume.
     */
    int pendingVoiceId = 0;
    
    /**
     * Formats reminder data into simple line.
     * @param reminder Reminder object about date to show. 
     * @return String containing day and time info.
     */
    protected static String formatOpeningText(Reminder reminder){
        // The result is either an empty string or a new line followed by year, month name and day,
        // with the start time of the first interval of the reminder's day appended when there is
        // one; the end time is never shown.
        String openingText;
        // A null date yields an empty string, so callers can concatenate the result without
        // checking it.
        Date openingDate = reminder.date;
        if (openingDate==null){
            openingText="";
        } else {
            Calendar openingCalendar=Calendar.getInstance();
            openingCalendar.setTime(openingDate);
            
            // Calendar.MONTH is zero-based, so monthName receives 0 for January; the year and day
            // go in unchanged as numbers.
            openingText="\n"+openingCalendar.get(Calendar.YEAR)+". "+
            DistanceFormatter.monthName(openingCalendar.get(Calendar.MONTH))+" "+openingCalendar.get(Calendar.DATE)+". ";
            
            // Once a date is present, reminder.day must be non-null, since its interval list is
            // read here without a check.
            if (reminder.day.getIntervalls().size()>0){
                OpenDayIntervall openingIntervall=reminder.day.getIntervalls().get(0);
                openingText=openingText+
                DistanceFormatter.twoDigits(openingIntervall.getStartHour())+":"+
                DistanceFormatter.twoDigits(openingIntervall.getStartMinute());
            }
        }
        return openingText;
    }
    
    /**
     * This function launches POI view.
     * @param activity Parent activity.
     * @param intent Intent object to relaunch with extended params.
     * @param html Flag telling whether the POI contains html info or not.
     */
    public static void launchPoiView(Activity activity,Intent intent,boolean html){
        // autoPlayAllowed is static, so clearing it here affects whichever POI view reads it next,
        // not only the one started below.
        if (!intent.hasExtra("foretaste"))
            autoPlayAllowed=false; // do not autoplay if other than foretaste mode
        // HTML POIs go to OldHTMLPoiViewActivity, and its static htmlPending flag is cleared
        // before that activity starts.
        if (html){
            OldHTMLPoiViewActivity.htmlPending=false;
            intent.setClass(activity,OldHTMLPoiViewActivity.class);
        }
        else
            intent.setClass(activity,POIViewActivity.class);
        // The caller's intent is reused with its class replaced, so all extras put in by the
        // caller reach the target activity.
        activity.startActivity(intent);
    }
    
    /**
     * This function plays the selected video file.
     * @param poiViewActivity Parent activity. 
     * @param videoFileName Video file to play back.
     */
    static void playVideo(POIViewActivity poiViewActivity,String videoFileName) {
        // The MIME type is picked only by the file name ending: a name ending in "3gp" is sent as
        // video/3gp and every other name as video/mp4.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String mimeType="video/mp4";
        if (videoFileName.endsWith("3gp"))
            mimeType="video/3gp";
        
        // The name is resolved to a local path and handed to ACTION_VIEW as a file Uri, so an
        // external player shows it; if no activity can handle the intent, startActivity throws
        // ActivityNotFoundException.
        intent.setDataAndType(Uri.fromFile(new File(AppConstants.getFilePath(videoFileName))), mimeType);
        poiViewActivity.startActivity(intent);
    }
    
    /**
     * Plays the video of the POI: the first of its pictures that has one.
     */
    void playPoiVideo() {
        // Pictures are scanned in list order and only the first one with a non-null video is
        // played; when no picture has a video, nothing happens.
        for (POIPicture picture : poi.getPictures()) {
            if (picture.getVideo() != null) {
                playVideo(this, picture.getVideo());
                return;
            }
        }
    }
    
    /**
     * Starts activity according to POI type.
     * @param poi POI object to start.
     * @param activity Parent activity.
     */
    public static void openPoi(ExtraPOI poi, Activity activity) {
        // A null POI opens nothing. The checks run in a fixed order: link category first, then
        // category 1, then any POI with event dates, and the plain view last, so a link POI with
        // event dates still opens as a link.
        if (poi!=null){
            if (poi.getCategory() == PoiCategory.POI_LINK){
                // A link POI is resolved through PoiService by its own id, and the POI returned is
                // what gets shown and played.
                PoiService poiService=GuideAtHandApplication.getInstance().getService(PoiService.class);
                POI linkedPOI=poiService.getPoi(poi.getId());
                // The linked voice starts before the new screen opens. Any exception from the
                // player is only printed, and the launch below still runs.
                try {
        			AudioPlayer audioPlayer=GuideAtHandApplication.getInstance().getService(AudioPlayer.class);
							if (linkedPOI.isVoiceAvailable(GuideAtHandApplication.getInstance().getService(DeviceInfo.class)))
								audioPlayer.play(Integer.toString(linkedPOI.getVoiceId()));
							// Setting resumeAllowed lets the new screen's onResumeTasks resume the
							// player if it is paused, rather than leaving it silent.
							AudioPlayer.resumeAllowed=true;
												
						} catch (Exception e) {
							e.printStackTrace();
						}
                // A new, empty intent is built. launchPoiView gives it a class, and the extras
                // drive onLoadData: from_poi_list enables its playback block, without_navigation
                // skips attaching the navigation handler, showExtraVoices allows the extra voice
                // list.
                Intent intent = new Intent();
                intent.putExtra("poi", linkedPOI);
                intent.putExtra("from_poi_list", true);
                intent.putExtra("without_navigation", true);
                intent.putExtra("showExtraVoices", true);
                launchPoiView(activity,intent,linkedPOI.getHtmlPath()!=null);
            } else if (poi.getCategory() == 1) {
                Intent intent = new Intent(activity, CreatePoiActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("modifyPoiData", true);
                intent.putExtra("poi_id", poi.getId());
                // Static gallery state is reset before the editor opens, so its gallery does not
                // start from a stale selection.
                GalleryHelper.reset();
                activity.startActivity(intent);                                         
            } else if (poi.getEventDates().size() > 0) {
                Intent intent = new Intent(activity, EventCalendarActivity.class);
                intent.putExtra("poi", poi);
                Date nowDate = new Date();
                List<OpenIntervall> openIntervalls = poi.getOpenIntervalls();
                if (openIntervalls != null && openIntervalls.size() > 0) { // set date to the first opening + 15 mins
                    OpenIntervall oi = openIntervalls.get(0);
                    Date openDate = oi.getStart();
                    nowDate = new Date(openDate.getTime()+1000*60*15);
                }
                intent.putExtra("date", nowDate);
                activity.startActivity(intent); 
            } else {
                // Plain POIs target this class, but launchPoiView replaces it with the HTML
                // activity whenever an HTML path is set.
                Intent intent = new Intent(activity, POIViewActivity.class);
                intent.putExtra("poi", poi);
                intent.putExtra("from_poi_list", true);
                intent.putExtra("without_navigation", true);
                intent.putExtra("showExtraVoices", true);
                launchPoiView(activity,intent,poi.getHtmlPath()!=null);          
            }
        }
    }
    
    @Override
    protected final void setUpViews() {
    	// Sets up the layout only; content is filled in by onLoadData. The portrait branch of
    	// onLoadData uses audioControl, which is created only here and only in portrait, so this
    	// must run first.
    	GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
    	Intent intent = getIntent();
		// The intent must carry the POI as a serialized extra under "poi". Without any extras,
		// getExtras returns null and this line throws.
		poi = (POI) intent.getExtras().get("poi");
		// level defaults to 0. onLoadData shows related POIs only when it is 0 or below.
		level = intent.getExtras().getInt("level", 0);
		locationService = app.getService(LocationService.class);
		DeviceInfo deviceInfo = app.getService(DeviceInfo.class);				
		PoiService poiService = GuideAtHandApplication.getInstance().getService(PoiService.class);
		// Each setup marks the POI as viewed in PoiService, so repeated openings call markViewed
		// again.
		poiService.markViewed(poi.getId());
		boolean hasImages;
		// An HTML POI counts as having images even with an empty picture list, so it may also use
		// the landscape presentation.
		if ((poi.getPictures().size()>0)||(poi.getHtmlPath()!=null))
            hasImages=true;
        else
            hasImages=false;
		// Locking to portrait here means the landscape branch below is never taken for screen
		// reader users or for POIs without images.
		if (!hasImages || GuideAtHandApplication.getInstance().isScreenReaderActive()) // for reader user or without image always portrait orientation
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
		// Landscape with images uses a fullscreen presentation layout. None of the portrait
		// widgets, the audio control included, are set up in this case, so audioControl stays
		// null.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && hasImages){
			// set presentation layout
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN); //make the activity be fullscreen
            
	    	setContentView(R.layout.poiview_landscape_new);
		} else {
			// The language service supplies every user-visible label set in this branch.
			LanguageService languageService=app.getService(LanguageService.class);
			
			// set main layout
	    	setContentView(LayoutInflater.inflate(this, R.layout.poiview));
	    	
	    	// The slider that holds the gallery is removed from layout for screen reader users,
	    	// not just made invisible.
	    	if (GuideAtHandApplication.getInstance().isScreenReaderActive()){
	    		// hide the slider for screen reader users
	    		this.findViewById(R.slider.container).setVisibility(View.GONE);
	    	}
	    	
	    	// Coordinates of exactly (0,0) are treated as having no location, and the POI data
	    	// block is hidden.
	    	if ((poi.getLocation().getLatitude()==0) && (poi.getLocation().getLongitude()==0))
				findViewById(R.poiview.poidata).setVisibility(View.GONE);
	    	
	    	// The interior-map button stays hidden unless the POI has an interior map entry.
	    	Map<String,Integer> interiorMap=poi.getInteriorMap();
	    	if (interiorMap!=null){
	    		// show button
	    		findViewById(R.poiview.interior_map).setVisibility(View.VISIBLE);
	    		
	    		// A non-zero layer_map_id shows the interior map as a layer on the main map; a
	    		// missing or zero id opens the map on its own, each with its own label and
	    		// listener.
	    		Integer imageLayerID=interiorMap.get("layer_map_id");
				if ((imageLayerID!=null)&&(imageLayerID.intValue()!=0))
				{
					((TextView)findViewById(R.poiview.interior_map_text)).setText(languageService.getString("InteriorMapShowOnMap"));	
				
					// set event handler for open
		    		findViewById(R.poiview.interior_map).setOnClickListener(new InteriorMapLayerClickListener(this));
				}
				else
				{
					((TextView)findViewById(R.poiview.interior_map_text)).setText(languageService.getString("InteriorMapShowMap"));

					// set event handler for open
		    		findViewById(R.poiview.interior_map).setOnClickListener(new InteriorMapClickListener(this));
				}
	    	}
	    	
	    	// audio control
	    	findViewById(R.audio_control.container).setVisibility(View.VISIBLE);
	    	// audioControl wraps the shared AudioPlayer service, so what it shows follows playback
	    	// started by other screens as well.
	    	AudioPlayer audioPlayer = app.getService(AudioPlayer.class);
	    	audioControl = new AudioControl(this, audioPlayer);
	    	// A missing voice disables the control unless the screen opened in foretaste mode. A
	    	// voice id of 0 disables it in every mode.
	    	if (!poi.isVoiceAvailable(deviceInfo) && intent.hasExtra("foretaste")==false)
	    		audioControl.disable();
	    	if (poi.getVoiceId()==0)
	    		audioControl.disable();
	    	
	    	// facebook share
	    	ShareHelper.setUpFacebookShare(this, languageService.getString("FacebookSharePoi"), poi.getName()+" - GUIDE@HAND", "http://tour.example/"+languageService.getLanguage()+"/sight/"+poi.getId(), null);
	    	// The message share gets the POI name followed by the same link.
	    	ShareHelper.setUpMessageShare(this, poi.getName()+" http://tour.example/"+languageService.getLanguage()+"/sight/"+poi.getId());
	    	// The post text keeps at most 150 characters of the description, then the share
	    	// caption and the link.
	    	ShareHelper.setUpPostShare(this, poi.getName(), DistanceFormatter.truncate(poi.getDescription(),150)+
	    			"\n\n"+languageService.getString("FacebookSharePoi")+"\nhttp://tour.example/"+languageService.getLanguage()+"/sight/"+poi.getId(), null);
	    	
	    	// Location sharing uses the raw POI location, even when it is (0,0) and the data block
	    	// above was hidden.
	    	ShareHelper.setUpLocation(this, poi.getLocation());
		}
    }

    
    @Override
    protected final void onResumeTasks() {
    	// continue audio playing if any
		AudioPlayer audioPlayer=((GuideAtHandApplication)getApplication()).getService(AudioPlayer.class);
    	// The shared player is pointed at this activity on every resume, so its callbacks reach
    	// the screen in front.
    	audioPlayer.setActivity(this);
		// The player resumes only when it is paused and resumeAllowed is set. onPause and onStop
		// set that flag only when the player was not paused, so a track the user paused stays
		// paused after returning.
		if (audioPlayer.isPaused() && AudioPlayer.resumeAllowed)
		{
			audioPlayer.resume();
			// audioControl is null in the landscape presentation, hence the check.
			if(audioControl != null) audioControl.setPlayVisible(false);
		}
		// A pending request plays only when both ids are positive. The voice id is set before play
		// is called with the POI id, and both are cleared so the request runs once.
		if((this.pendingPoiId>0)&&(this.pendingVoiceId>0)){
	    	audioPlayer.setVoiceId(pendingVoiceId);
			audioPlayer.play(Integer.toString(pendingPoiId));
			pendingPoiId=0;
			pendingVoiceId=0;
		}
		
		// Outside foretaste mode, autoplay is switched off on every resume, so later onLoadData
		// autoplay checks fail.
		if (!this.getIntent().hasExtra("foretaste")){
			autoPlayAllowed=false; // no autoplay if no foretaste mode
		}
    }


    @Override
    protected final void onLoadData() {
		// Fills the content after setUpViews. Every service is fetched again from the application
		// rather than cached in fields.
		GuideAtHandApplication app = (GuideAtHandApplication) getApplication();
		final AudioPlayer audioPlayer = app.getService(AudioPlayer.class);
		final LanguageService languageService = app.getService(LanguageService.class);
		final PoiService poiService = app.getService(PoiService.class);
		DeviceInfo deviceInfo = GuideAtHandApplication.getInstance().getService(DeviceInfo.class);
		ConnectivityService connectivityService = GuideAtHandApplication.getInstance().getService(ConnectivityService.class);
		
		// Any HTML path switches to the WebView branch. In portrait the native scroll view is
		// hidden, so the page replaces the description.
		if (poi.getHtmlPath()!=null){
			// show webview
            findViewById(R.poiview_html.wv).setVisibility(View.VISIBLE);
            
            // hide other elements if we are not in landscape mode
            if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
            	// The POI's own flags trim the chrome around the page. Header visibility 0 hides
            	// the header; control level below 2 hides sharing; level 0 or below also hides the
            	// audio panel. Level 1 therefore keeps the audio panel only.
            	findViewById(R.poiview.scroll).setVisibility(View.GONE);
                if (poi.getHeaderVisibility()==0)
                    findViewById(R.id.header).setVisibility(View.GONE);
                if (poi.getControlLevel()<2)
                    findViewById(R.share_panel.panel).setVisibility(View.GONE);
                if (poi.getControlLevel()<=0)
                    findViewById(R.audio_control.panel).setVisibility(View.GONE);
            }
            
            // JavaScript is enabled because pages call back into the app through the URL handler
            // and are notified by onSoundEnded.
            webView=(WebView)findViewById(R.poiview_html.wv);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.getSettings().setJavaScriptEnabled(true);
            // The ghLocalStore interface is added for local files and https pages; a page loaded
            // over plain http never gets it.
            if (!poi.getHtmlPath().startsWith("http://")) // no native store for a page that comes over plain http
                webView.addJavascriptInterface(new LocalStore(app), "ghLocalStore");
            // The smallest initial scale together with a wide viewport lets the page lay out at
            // its own width instead of the screen's default.
            webView.setInitialScale(1);
            webView.getSettings().setUseWideViewPort(true);
            webView.requestFocus(View.FOCUS_DOWN);
            
            // PoiUrlHandler receives the services it needs up front, so links the page opens can
            // play audio, look up POIs and check connectivity.
            DocumentOpener.setUp(webView, this, null, false, new PoiUrlHandler(
    								POIViewActivity.this,app,
    								languageService,poiService,audioPlayer,deviceInfo,connectivityService));
    		
    		// clear cache in every start
    		webView.clearCache(true);
    		
    		// Remote pages load only when online. Offline, an alert is shown and the WebView stays
    		// empty.
    		if (poi.getHtmlPath().startsWith("http://")||poi.getHtmlPath().startsWith("https://")){
				// check connectivity and get device_id
	    		if (connectivityService.isOnline())
	    		{
	    			// load from web
    				String androidId=deviceInfo.getDeviceId();
    				// String.replace swaps every occurrence of the literal <DEVICE_ID> token for
    				// the device id; a URL without the token is loaded unchanged.
    				String url=poi.getHtmlPath().replace("<DEVICE_ID>", androidId);
    				// The URL goes to loadUrl as is once the token has been replaced.
    				webView.loadUrl(url);
	    		}
	    		else{
					// show error message
					new AlertDialog.Builder(POIViewActivity.this)
		   			.setIcon(android.R.drawable.ic_dialog_alert)
		   			.setMessage(languageService.getString("ConnectionError3"))
		   			.setNeutralButton(languageService.getString("Close"), null)
		   			.show();
	    		}
			}
            else
    		{
        		// load from file
            	String filePath="file://"+AppConstants.getFilePath(poi.getHtmlPath());
            	// Any other path is taken as local content, resolved by AppConstants and loaded
            	// through a file: URL.
            	webView.loadUrl(filePath);
    		}
        }
		else
		{
			// regular poi data only in vertical mode
            if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
            	// Without HTML the WebView is hidden and the scroll view shown, but only in
            	// portrait, since the landscape layout has only the gallery.
            	findViewById(R.poiview_html.wv).setVisibility(View.GONE);
                findViewById(R.poiview.scroll).setVisibility(View.VISIBLE);
            }
		}

        // The load callback is installed only for POIs with a video, so the player can call back
        // into this screen when loading finishes.
        if (poi.hasVideo())
        {
			audioPlayer.setLoadCallback(new ActivityLoadCallback(this, audioPlayer));
        }

        // The current HTML callback is saved here so onStop can put it back after pages of this
        // screen have changed it.
        savedHtmlCallback=audioPlayer.getHtmlCallback();
		
		
        Intent intent = getIntent();
		// The "poi" extra is read again into tempPoi, and the rest of the method works on it
		// rather than on the poi field.
		final POI tempPoi = (POI) intent.getExtras().get("poi");
		// voiceIdText is the plain decimal voice id, for example "0" for a POI without a voice. It
		// is passed to audioPlayer.play by several branches below.
		voiceIdText=Integer.toString(tempPoi.getVoiceId());
		
        DeviceInfo appDeviceInfo = app.getService(DeviceInfo.class);
        // voiceStarted starts out true when the shared player is already active, for example after
        // openPoi started the voice before launching.
        voiceStarted=audioPlayer.isActive();
        // The navigation handler is attached only when the intent lacks without_navigation; onStop
        // later detaches it only if it still points here.
        if (!intent.hasExtra("without_navigation")){ 
			navigationManager = app.getService(NavigationService.class);
			NavigationHandler navigator = navigationManager.getHandler();
			if (navigator != null) {
				navigator.setActivity(this);
			}
        }
        
        // Everything from here on fills the portrait layout; the landscape case only gets the
        // gallery set up in the else branch at the end.
        if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
        	// The "more" button starts hidden and is shown again only for ExtraPOIs with a
        	// non-empty contact URL.
        	findViewById(R.poiview.more).setVisibility(View.GONE);
            // Private POIs hide sharing, rating and the related elements panel.
            if (tempPoi.isPrivate()){
                findViewById(R.share_panel.panel).setVisibility(View.GONE);
                findViewById(R.poiview.rate).setVisibility(View.GONE);
                findViewById(R.poiview.poi_elements).setVisibility(View.GONE);
            }
            ((TextView) findViewById(R.poiview.title)).setText(tempPoi.getName().toUpperCase());
            
            // For this site id the description is turned into HTML: two fixed phrases are made
            // bold and bigger, and newlines become <br/>, because Html.fromHtml treats raw
            // newlines as plain whitespace.
            if("102".equals(AppConstants.siteId))
            {
            	// getDescription must be non-null here, since replaceAll is called on it directly.
            	String text=tempPoi.getDescription();
            	text=text.replaceAll("Tudtad\\?", "<b><big>Tudtad?</big></b>");
            	text=text.replaceAll("Figyeld meg!", "<b><big>Figyeld meg!</big></b>");
            	// Newlines are replaced last, after the phrase markup has been inserted.
            	text=text.replaceAll("\n", "<br/>");
            	((TextView) findViewById(R.poiview.content)).setText(Html.fromHtml(text));
            }else
            	((TextView) findViewById(R.poiview.content)).setText(tempPoi.getDescription());
        	
            
            // update refreshes the control from the player state before the explicit button
            // settings below.
            audioControl.update();
            // Pictures get a portrait adapter. When the intent carries picture_index, that picture
            // is selected, which restores the position after returning from a picture.
            if (tempPoi.getPictures().size()>0){	  
            	// set adapter and listener
            	galleryHelper.setUp(this, new PortraitPictureAdapter(this, tempPoi.getPictures(), imageLoader));
            	
            	// select requested picture on return
                if(intent.hasExtra("picture_index"))
                {
					((GAHGallery)findViewById(R.slider.gallery)).setSelection(intent.getIntExtra("picture_index", 0));
                }
                
                // add image click listener
                ((GAHGallery) findViewById(R.slider.gallery)).setOnItemClickListener(new PictureClickListener(POIViewActivity.this,tempPoi.getPictures()));
            } else {
                // Without pictures the gallery is hidden.
                findViewById(R.slider.gallery).setVisibility(View.GONE);
            }
            
            // Navigate and Map get their default listeners; the from_poi_list block below replaces
            // the Map one.
            findViewById(R.poiview.navigate).setOnClickListener(new NavigateClickListener(this, tempPoi));
            findViewById(R.poiview.map).setOnClickListener(new ActionClickListener(this));
            
            // Distance is shown only when a last location exists; otherwise the field keeps its
            // layout text.
            if (locationService.getLastLocation()!=null){
                // Both points are projected to pixel coordinates at zoom 18 and GeoUtils.distance
                // is applied to those, with the result truncated to int before formatting.
                final long lon1 = GeoUtils.longitudeToPixel(locationService.getLastLocation().getLongitude(), 18);
                final long lat1 = GeoUtils.latitudeToPixel(locationService.getLastLocation().getLatitude(), 18);
                final long lon2 = GeoUtils.longitudeToPixel(tempPoi.getLocation().getLongitude(), 18);
                final long lat2 = GeoUtils.latitudeToPixel(tempPoi.getLocation().getLatitude(), 18);

                int distance=(int)GeoUtils.distance(lon2, lat2, lon1, lat1);

                // The unit comes from the distance_unit setting, cast to String, so that setting
                // must hold a String.
                AppSettings appSettings = app.getService(AppSettings.class);
                ((TextView) findViewById(R.poiview.distance)).setText(DistanceFormatter.format(distance, (String)(appSettings.get("distance_unit"))));
            }
            
            // Previous and next are disabled because a POI view plays a single voice. Play shows
            // only when resume is not allowed, and pause shows only while the player is active.
            audioControl.setPreviousEnabled(false);
            audioControl.setPaused(false);
            audioControl.setNextEnabled(false);
            audioControl.setPlayVisible(!AudioPlayer.resumeAllowed);
            audioControl.setPauseVisible(audioPlayer.isActive());
            
            // This listener is replaced by PoiListLoadTaskListener when the screen was opened from
            // the POI list.
            audioControl.setLoadTaskListener(new LoadTaskListener(this, audioPlayer));
    		
            // The action bar is set up once the main content has been filled.
            ActionBarHelper.setUp(this);
            
            ((TextView)findViewById(R.poiview.map)).setText(languageService.getString("Map"));
            ((TextView)findViewById(R.poiview.navigate)).setText(languageService.getString("Navigate"));
            
            // Event POIs must be ExtraPOI instances, because the cast below is not guarded.
            if (tempPoi.getCategory() == PoiCategory.EVENT || poiService.isEventCategory(tempPoi.getCategory())) {
                ExtraPOI extraPoi = (ExtraPOI)tempPoi;
                // The reminder button is shown only for events that have open intervals and a
                // reminder dated after now; the header logo is then hidden.
                if (extraPoi.getOpenIntervalls().size() > 0) {
                    
                    // reminding mechanism
                    Reminder reminder = poiService.getReminder(extraPoi);
                    Date now = new Date();
                    // A reminder with a null date would throw in after, so getReminder must return
                    // either null or a dated reminder.
                    if (reminder!=null && reminder.date.after(now)) {
                    	findViewById(R.poiview.reminder_button).setVisibility(View.VISIBLE);
						findViewById(R.header.logo).setVisibility(View.GONE);
                    }
                }
				// The reminder label text is set even when the button stays hidden.
				TextView reminderButtonText=(TextView)findViewById(R.poiview.reminder_text);
				reminderButtonText.setText(languageService.getString("NeedReminder"));
				
				// assetsYellowColor holds hex digits without '#'. A value Color.parseColor rejects
				// is logged, and highlightColor keeps its previous value.
				String highlightStr=app.getSettings().properties.get("assetsYellowColor");
				if (highlightStr!=null)
					try{
						highlightColor=Color.parseColor("#"+highlightStr);
					}catch (Exception e) {
						Log.e("assetsYellowColor", "", e);
					}
				
				ImageView reminderIcon=(ImageView)findViewById(R.poiview.reminder_icon);
                // An active reminder uses the highlight color, or a fixed fallback color when none
                // was parsed, and the enabled icon. Otherwise the label gets a different fixed
                // color.
                if (poiService.hasReminder(tempPoi)){
                	if (highlightColor!=0)
                		reminderButtonText.setTextColor(highlightColor);
                	else
                		reminderButtonText.setTextColor(0xFFD6DF27);

                	reminderIcon.setImageResource(R.drawable.reminder_enabled);
                }else{
                	reminderButtonText.setTextColor(0xFFE8E9EA);
                }
                
                // The listener receives the label and icon, so it can switch both when the
                // reminder is toggled.
                findViewById(R.poiview.reminder_button).setOnClickListener(new ReminderClickListener(this,poiService,tempPoi,reminderButtonText,reminderIcon,languageService,extraPoi));
                
                // One block per interval. A date range is printed when start and end differ in
                // day, month or year, otherwise a single date. For example, an interval over two
                // days prints both dates on one line, then the first day's first time slot as
                // "HH:MM - HH:MM".
                List<OpenIntervall> oraIntervallumok = extraPoi.getOpenIntervalls();
                if (oraIntervallumok.size() > 0){ 
                    Calendar cal = Calendar.getInstance();
                    String openings = "";
                    Iterator<OpenIntervall> it = oraIntervallumok.iterator();
                    while (it.hasNext()) {
                        OpenIntervall oi = it.next();
                        cal.setTime(oi.getStart());
                        openings += ""+cal.get(Calendar.YEAR)+" "+DistanceFormatter.monthName(cal.get(Calendar.MONTH))+" "+cal.get(Calendar.DATE)+".";
                        if (oi.getStartMonth()!=oi.getEndMonth() || oi.getStartYear()!=oi.getEndYear() || oi.getStartDay()!=oi.getEndDay()){ 
                            cal.setTime(oi.getEnd());
                            openings += " - "+cal.get(Calendar.YEAR)+" "+DistanceFormatter.monthName(cal.get(Calendar.MONTH))+" "+cal.get(Calendar.DATE)+".";
                        }
                        openings += "\n";
                        // Only the first open day's first slot is shown; other days and slots of
                        // the interval are left out.
                        if (oi.getOpenDays().size()>0 && oi.getOpenDays().get(0).getIntervalls().size()>0) {   
                            OpenDayIntervall odi = oi.getOpenDays().get(0).getIntervalls().get(0);
                            openings += DistanceFormatter.twoDigits(odi.getStartHour())+":"+DistanceFormatter.twoDigits(odi.getStartMinute())+" - "+DistanceFormatter.twoDigits(odi.getEndHour())+":"+DistanceFormatter.twoDigits(odi.getEndMinute())+"\n";
                        }
                    }
                    ((TextView) findViewById(R.poiview.event_time)).setText(openings);
                } else {
                    // Events without intervals hide the time field instead of leaving it empty.
                    findViewById(R.poiview.event_time).setVisibility(View.GONE);
                }
            }
            // The favourite icon and its spoken description are always set together, so screen
            // readers announce the same state that is displayed.
            if (poiService.isFavourite(tempPoi)) {
                ((ImageView) findViewById(R.share_panel.favorite_button)).setImageResource(R.drawable.favorite_on);
				findViewById(R.share_panel.favorite_button).setContentDescription(LayoutInflater.toSpokenText(languageService.getString("Accessibility_ShareIcons_Favorite_currentlyon")));
            } else {
                ((ImageView) findViewById(R.share_panel.favorite_button)).setImageResource(R.drawable.favorite_off);
				findViewById(R.share_panel.favorite_button).setContentDescription(LayoutInflater.toSpokenText(languageService.getString("Accessibility_ShareIcons_Favorite_currentlyoff")));
            }
            // The listener gets the language service so it can update the spoken description when
            // the state changes.
            findViewById(R.share_panel.favorite_button).setOnClickListener(new FavoriteClickListener(this, poiService, tempPoi, languageService));
            
            // disable_poidata hides the data block even when the POI has a location.
            if (intent.hasExtra("disable_poidata")){
                findViewById(R.poiview.poidata).setVisibility(View.GONE);
            }
            
            // The voice list appears only with more than one voice and showExtraVoices true; a
            // single voice never gets a list.
            List<POIVoice> voices=tempPoi.getVoices();
            boolean extraVoiceFlag=false;
            if (intent.hasExtra("showExtraVoices"))
            	extraVoiceFlag=intent.getExtras().getBoolean("showExtraVoices");
        	if (voices.size()>1&&extraVoiceFlag){
                findViewById(R.poiview.more_voices_container).setVisibility(View.VISIBLE);
                LinearLayout otherContainer = (LinearLayout)POIViewActivity.this.findViewById(R.poiview.other_container);
                // Old rows are removed first, so loading the data again does not duplicate them.
                otherContainer.removeAllViews();
                NavigationService navigationService = app.getService(NavigationService.class);
                for (POIVoice voice : voices) {
                    View extraVoiceView = POIViewActivity.this.getLayoutInflater().inflate(R.layout.poi_extra_voice, null);
                    ((TextView)extraVoiceView.findViewById(R.poi_extra_voice.caption)).setText(voice.getCaption());
                    otherContainer.addView(extraVoiceView);
                    // Availability is checked on the POI, not on each voice, so either every row
                    // is clickable or none is.
                    if (tempPoi.isVoiceAvailable(appDeviceInfo)) {
                    	extraVoiceView.setOnClickListener(new ExtraVoiceClickListener(this, audioPlayer, navigationService, voice));
                    }
                }
            }

            //auto scroll to poimedia if requested
            if(intent.hasExtra("scroll_down"))
            {
            	// The scroll is posted to the view so it runs after layout, when the target
            	// position is known; the audio panel is expanded at the same time.
            	findViewById(R.poiview.scroll).post(new ScrollDownRunnable(this));
				audioControl.expand();
            }
			
        	// Opened from the list, the voice starts only if nothing was started yet and the voice
        	// is available.
        	if (intent.hasExtra("from_poi_list")){
				if (!voiceStarted && tempPoi.isVoiceAvailable(appDeviceInfo))
            		audioPlayer.play(voiceIdText);
            	voiceStarted=true;
           		// autoPlayAllowed is cleared for the whole app here, so the later autoplay block
           		// on this load cannot play the voice a second time.
           		autoPlayAllowed=false;
            	audioControl.setPlayVisible(false);
            	audioControl.setPauseVisible(true);

            	// The button state is then taken from the real player: play shows when it is idle
            	// or paused.
            	if (!audioPlayer.isActive())
            		audioControl.setPlayVisible(true);
            	else
            		audioControl.setPlayVisible(audioPlayer.isPaused());
            		
            	if (autoPlayAllowed){
					AudioPlayer.resumeAllowed=false;
					if (tempPoi.isVoiceAvailable(appDeviceInfo))
						audioControl.play();
					audioControl.setPauseVisible(false);
					audioControl.setPlayVisible(!AudioPlayer.resumeAllowed);
				}
            	
            	// voiceIdText is rebuilt from the same POI, so it equals the value set earlier.
            	voiceIdText=Integer.toString(tempPoi.getVoiceId());
            	
        		// This replaces the listener set above for screens opened from the list.
        		audioControl.setLoadTaskListener(new PoiListLoadTaskListener(this, audioPlayer));

				// The voice-end listener is set only for list launches, so other launches keep
				// whatever listener the player already had.
				audioPlayer.setVoiceEndListener(new PoiVoiceEndListener(this));

            	// The Map button gets a listener bound to this POI.
            	findViewById(R.poiview.map).setOnClickListener(new MapNavigationClickListener(this, tempPoi));
        	}
        	
        	// related POIs of the same category
            String POIsMore = languageService.getString("NearBy");
            // The NearBy string has "*1" replaced by the lower-cased category name. If the
            // category lookup fails, the name stays empty and only an error is logged.
            String name = "";
            try {
            	name = poiService.getCategory(tempPoi.getCategory()).getName().toLowerCase();
            }catch(Exception e) {
            	Log.e(this.getClass().getName(), "Cannot get category name! poi: "+tempPoi.getId());
            }
            ((TextView)findViewById(R.extra_poiview.more_text)).setText(POIsMore.replace("*1", name));
            // The text is set, but the view is then hidden.
            findViewById(R.extra_poiview.more_text).setVisibility(View.GONE);	
            // For ExtraPOIs the shown text is the description followed by each non-empty contact
            // field on its own line, in a fixed order.
            if (tempPoi instanceof ExtraPOI){
                final ExtraPOI extraPoi = (ExtraPOI) tempPoi;
                String description = tempPoi.getDescription();
                String text = description + "\n";
                // The address is compared only with the empty string; unlike the fields below it
                // has no null check.
                if(!"".equals(extraPoi.getAddress()))
                    text += "\n" + extraPoi.getAddress();
                
                String phone = ((ExtraPOI)tempPoi).getPhone();
                if(phone != null && !"".equals(phone)) {
                    // For example, phone "123" and fax "456" with nothing else give description, a
                    // blank line, "123", then "fax: 456".
                    text += "\n" + phone;
                }
                
                String extraInfo = ((ExtraPOI)tempPoi).getExtraInfo();
                if(extraInfo != null && !"".equals(extraInfo)) {
                    text += "\n" + extraInfo;
                }
                
                String mobile = ((ExtraPOI)tempPoi).getMobile();
                if(mobile != null && !"".equals(mobile)) {
                    text += "\nmobile: " + mobile;
                }
                
                String fax = ((ExtraPOI)tempPoi).getFax();
                if(fax != null && !"".equals(fax)) {
                    text += "\nfax: " + fax;
                }
                
                String skype = ((ExtraPOI)tempPoi).getSkype();
                if(skype != null && !"".equals(skype)) {
                    text += "\nskype: " + skype;
                }
                
                String www = ((ExtraPOI)tempPoi).getWebUrl();
                if(www != null && !"".equals(www)) {
                    // A non-empty web title is shown in place of the URL.
                    String wwwTitle  = ((ExtraPOI)tempPoi).getWebTitle();
                    if(wwwTitle != null && !"".equals(wwwTitle))
                        text += "\nWeb: "+wwwTitle;
                    else
                        text += "\nWeb: "+www;
                }
                
                String contactEmail = ((ExtraPOI)tempPoi).getEmail();
                if(contactEmail != null && !"".equals(contactEmail)) {
                    text += "\n" + contactEmail;
                }

				// For this site id the description alone is shown with the two phrases made bold,
				// and the assembled contact text is not displayed.
				if("102".equals(AppConstants.siteId))
				{
	            	description=tempPoi.getDescription();
					description=description.replaceAll("Tudtad\\?", "<b>Tudtad?</b>");
					description=description.replaceAll("Figyeld meg!", "<b>Figyeld meg!</b>");
					description=description.replaceAll("\n", "<br/>");
	            	((TextView) findViewById(R.poiview.content)).setText(Html.fromHtml(description));
				}else
                	((TextView) findViewById(R.poiview.content)).setText(text);


                // The close button is wired to CloseClickListener.
                findViewById(R.extra_poiview.close).setOnClickListener(new CloseClickListener(this));
                // Only an exactly empty contact URL hides the "more" button; any other value, null
                // included, shows it with a listener.
                String contactUrl = ((ExtraPOI)tempPoi).getContactUrl();
                if ("".equals(contactUrl)) {
                    findViewById(R.poiview.more).setVisibility(View.GONE);
                } else {
                    findViewById(R.poiview.more).setVisibility(View.VISIBLE);
                    findViewById(R.poiview.more).setOnClickListener(new ContactUrlClickListener(this, contactUrl));
                }
                // activeContact records whether any of phone, email or web is usable.
                boolean activeContact = false;
                
                // Each contact row gets its value and a click listener, or a grey "-" when the
                // value is null or empty.
                if(phone != null && !"".equals(phone)) {
                	((TextView)findViewById(R.extra_poiview.phone_call)).setText(phone);
                	findViewById(R.extra_poiview.phone_call).setOnClickListener(new PoiCallClickListener(POIViewActivity.this,tempPoi, phone));
                	activeContact = true;
                } else {
                	((TextView)findViewById(R.extra_poiview.phone_call)).setTextColor(Color.GRAY);
                	((TextView)findViewById(R.extra_poiview.phone_call)).setText("-");
                }
                if(contactEmail != null && !"".equals(contactEmail)) {
                	((TextView)findViewById(R.extra_poiview.email)).setText(contactEmail);
                	findViewById(R.extra_poiview.email).setOnClickListener(new PoiEmailClickListener(POIViewActivity.this,tempPoi, contactEmail));
                	activeContact = true;
                } else {
                	((TextView)findViewById(R.extra_poiview.email)).setTextColor(Color.GRAY);
                	((TextView)findViewById(R.extra_poiview.email)).setText("-");
                }
                if(www != null && !"".equals(www)) {
                    String wwwTitle  = ((ExtraPOI)tempPoi).getWebTitle();
                    if(wwwTitle == null || "".equals(wwwTitle))
                        wwwTitle = www;
                	((TextView)findViewById(R.extra_poiview.web)).setText(wwwTitle);
                	findViewById(R.extra_poiview.web).setOnClickListener(new PoiWebClickListener(POIViewActivity.this,tempPoi, www));
                	activeContact = true;
                } else {
                	((TextView)findViewById(R.extra_poiview.web)).setTextColor(Color.GRAY);
                	((TextView)findViewById(R.extra_poiview.web)).setText("-");
                }
                // With at least one usable contact, a tap on the description runs
                // ContactScrollClickListener.
                if (activeContact) {
                	findViewById(R.poiview.content).setOnClickListener(new ContactScrollClickListener(this));
                }
            }
            // An ExtraPOI with a voice starts playing at once unless the player is already active,
            // and the buttons show as playing either way.
            if (tempPoi instanceof ExtraPOI){ 
                if (tempPoi.getVoiceId()!=0){
                	if (!audioPlayer.isActive() && tempPoi.isVoiceAvailable(appDeviceInfo)){
                		audioPlayer.play(Integer.toString(tempPoi.getVoiceId()));
                	}
                	voiceStarted=true;
                	audioControl.setPlayVisible(false);
                	audioControl.setPauseVisible(true);
                } else {
                	// A voice id of 0 disables the control; the null check covers the case where
                	// audioControl was never created.
                	if(audioControl != null) audioControl.disable();
                }
                ExtraPOI extraPoi = (ExtraPOI)tempPoi;
                // Related POIs replace the elements panel, but only at level 0 or below; at deeper
                // levels they are not listed.
                if (extraPoi.getRelatedPoiIds().size()>0&&(level<=0)){
					findViewById(R.poiview.poi_elements).setVisibility(View.GONE);
					findViewById(R.poiview.event_more_pois_panel).setVisibility(View.VISIBLE);
                    LinearLayout groupContainer = (LinearLayout)findViewById(R.poiview.event_more_pois);
                    groupContainer.removeAllViews();
                    
                    // highlight color
                    int color=0;
					// Same parsing as for the highlight color: hex digits without '#', with
					// failures logged and the color left at 0.
					String colorStr=app.getSettings().properties.get("assetsYellowColor");
					if (colorStr!=null)
						try{
							color=Color.parseColor("#"+colorStr);
						}catch (Exception e) {
							Log.e("assetsYellowColor", "", e);
						}
					
					// Related POIs are grouped by title, keeping the order in which titles first
					// appear. Ids that PoiService cannot resolve are skipped.
					List<PoiGroup> groups=new ArrayList<PoiGroup>();
					for (Integer poiId:extraPoi.getRelatedPoiIds()){
						ExtraPOI gePoi=poiService.getPoi(poiId.intValue());
						if (gePoi!=null){
				            // The title comes from the related POI's category. When empty, a
				            // string whose key is read from settings is used, chosen by whether
				            // this POI is an event; when still empty, a fixed key is used.
				            String groupName=poiService.getCategory(gePoi.getCategory()).getGroupTitle();
				            if ((groupName==null)||("".equals(groupName)))
				            	if ((extraPoi.getCategory()==PoiCategory.EVENT)||(poiService.isEventCategory(tempPoi.getCategory())))
				            		groupName=languageService.getString(app.getSettings().properties.get("defaultGroupTitleKeyInEventPOIDataVC"));
				            	else
				            		groupName=languageService.getString(app.getSettings().properties.get("defaultGroupTitleKeyInNonEventPOIDataVC"));
				            if ((groupName==null)||("".equals(groupName)))
				            	if (poiService.isEvent(extraPoi))
				            		groupName=languageService.getString("EventsMorePoi");
				            	else
				            		groupName=languageService.getString("PoiMoreEvents");
				            
							// add subgroup
				            PoiGroup subGroup=null;
				            // Titles are matched with equals in a linear scan; a new group is
				            // appended only when no group has that title.
				            for(PoiGroup gr:groups)
				            	if (groupName.equals(gr.title))
				            		subGroup=gr;
				            if (subGroup==null){
				            	subGroup=new PoiGroup(POIViewActivity.this,groupName);
				            	groups.add(subGroup);
				            }
				            // Each related POI is added to exactly one group.
				            subGroup.getPois().add(gePoi);
						}
					}
                    
                    
                    // show groups with elements
   				    for (PoiGroup group:groups){
   				    	// add group name
				        final View groupElement=LayoutInflater.inflate(POIViewActivity.this, R.layout.poiview_group_element);
						((TextView)groupElement.findViewById(R.poiview.more_pois_text)).setText(group.title);
   			            // Each group header is added first, then its POI rows below it.
   			            groupContainer.addView(groupElement);
   				    	
   				    	for (ExtraPOI gePoi:group.getPois()){
   				            View eventView = LayoutInflater.inflate(POIViewActivity.this, R.layout.event_poi_item);
   				            
   				            ((TextView)eventView.findViewById(R.event_poi_item.title)).setText(gePoi.getName());
   				            // Titles are tinted only when a color was parsed.
   				            if (color!=0)
   				            	((TextView)eventView.findViewById(R.event_poi_item.title)).setTextColor(color);
   		                    ((ManagedImageView)eventView.findViewById(R.event_poi_item.image)).setImageSource(
   		                    		PoiService.getThumbnail(gePoi,57,62));
                            // Tapping a row runs PoiListClickListener for that POI.
                            eventView.setOnClickListener(new PoiListClickListener(POIViewActivity.this,gePoi));

				            // The date line shows month name and day of the first interval's
				            // start, then the first slot of its first open day, if any; rows
				            // without intervals keep their layout text.
				            if (gePoi.getOpenIntervalls().size()>0){
					            OpenIntervall oi = gePoi.getOpenIntervalls().get(0);
					            Calendar cal = Calendar.getInstance();
					            cal.setTime(oi.getStart());
					            String dateText=DistanceFormatter.monthName(cal.get(Calendar.MONTH))+" ";
					            dateText=dateText+cal.get(Calendar.DATE)+". ";
					            if (oi.getOpenDays().size()>0){
					            	OpenDay od = oi.getOpenDays().get(0);
						            if (od.getIntervalls().size()>0){
						                OpenDayIntervall odi = od.getIntervalls().get(0);
						                dateText=dateText+DistanceFormatter.twoDigits(odi.getStartHour())+":"+DistanceFormatter.twoDigits(odi.getStartMinute())+" - "+DistanceFormatter.twoDigits(odi.getEndHour())+":"+DistanceFormatter.twoDigits(odi.getEndMinute());
						            }
					            }
					            ((TextView)eventView.findViewById(R.event_poi_item.date)).setText(dateText);
				            }
   						
   		                    groupContainer.addView(eventView);
						}
   					}
				}                    
            }
            
            // autoplay mechanism
            if((intent.hasExtra("play_voice")&&autoPlayAllowed)||(intent.hasExtra("foretaste")&&autoPlayAllowed)){
            	// A play_voice extra takes priority over this POI's own voice id. Autoplay is
            	// cleared after playing, so it runs once until onResumeActivity sets it again.
            	audioPlayer.play(intent.hasExtra("play_voice") ? intent.getStringExtra("play_voice") : voiceIdText);
            	voiceStarted=true;
            	autoPlayAllowed=false;
            	audioControl.setPlayVisible(false);
            	audioControl.setPauseVisible(true);
            }

            // ----------------- RATE ------------------ //
        	if (GuideAtHandApplication.getInstance().getSettings().properties.containsKey("ratingsInPoiDataDisabled")){
        		// When ratings are turned off in settings, the rating panel and the elements panel
        		// are both hidden.
        		findViewById(R.poiview.rate).setVisibility(View.GONE);
        		findViewById(R.poiview.poi_elements).setVisibility(View.GONE);
        	} else {
				((TextView)findViewById(R.poiview.rate_text)).setText(languageService.getString("loading"));
				// Ratings load on a separate thread; the label shows the loading string until the
				// loader changes it.
				new Thread(new PoiRatingLoader(this,tempPoi,languageService,poiService,app)).start();
        	}
            // ----------------------------------------- //                

        }
        else
        {
            // In landscape only the gallery is set up, and only for non-HTML POIs, with its own
            // adapter and click listener.
            if (tempPoi.getHtmlPath()==null){
            	// set adapter and listener
            	galleryHelper.setUp(this, new LandscapePictureAdapter(this, tempPoi.getPictures(), imageLoader));

            	// add image click listener
                ((GAHGallery) findViewById(R.slider.gallery)).setOnItemClickListener(new PictureItemClickListener(POIViewActivity.this,tempPoi.getPictures()));
            }
        }
        
    }

    
    @Override
    public final void onResumeActivity() {
		// Called when the screen comes back to the front. It sets the playback flags read by
		// onResumeTasks and onStop before the base class resume runs.
		GuideAtHandApplication app = (GuideAtHandApplication) this.getApplication();
		AudioPlayer audioPlayer = app.getService(AudioPlayer.class);
		
    	// returningFromChild keeps the next onStop from stopping the player; onStop clears it
    	// afterwards.
    	returningFromChild = true;
    	// Autoplay is allowed again on every return.
    	autoPlayAllowed=true;
    	// Resume is allowed only if the player was not paused. A track the user paused therefore
    	// stays paused.
    	AudioPlayer.resumeAllowed=!audioPlayer.isPaused();
    	// Static gallery state is cleared so it is rebuilt when data loads again.
    	GalleryHelper.reset();
    	
    	Intent intent = getIntent();
    	// For list launches, scroll-down launches or an explicit reload request, the player is
    	// reset. reloadRequested is not cleared here, so it stays in effect on later returns.
    	if (intent.hasExtra("from_poi_list") || intent.hasExtra("scroll_down") || reloadRequested) // if poi from list or reload called or scroll down needed, we need to reset data
    	{
    		audioPlayer.reset();
    	}
        // resetRequested is not cleared either, so every later return rewinds the voice again.
        if(resetRequested){
        	// we need to rewind the user to the beginning of the voice
        	audioPlayer.rewind();
        }    	

        super.onResumeActivity();
    }
 
 
	/**
	 * Same as onResumeActivity but lighter: autoplay is left as it is, and reloadRequested and
	 * resetRequested are ignored.
	 */
	public final void onReenter()
    {
		GuideAtHandApplication app = (GuideAtHandApplication) this.getApplication();
		AudioPlayer audioPlayer=app.getService(AudioPlayer.class);
		
		returningFromChild = true;
    	// The same rule as on normal resume: resume only when the player was not paused.
    	AudioPlayer.resumeAllowed=!audioPlayer.isPaused();
    	GalleryHelper.reset();
    	
    	Intent intent = getIntent();
    	// The reset happens only for list or scroll-down launches.
    	if (intent.hasExtra("from_poi_list") || intent.hasExtra("scroll_down")) // if poi from list or scroll down needed, we need to reset data
    	{
    		audioPlayer.reset();
    	}
       
	
        // The base class onResumeActivity is called, not an overridden version of it.
        super.onResumeActivity();
    }
 

    /**
     * When a voice ends, the page, if any, is told through its onSoundEnded JavaScript function,
     * and the play button is shown again.
     */
    public final void onSoundEnded() {
    	voiceStarted = false;
    	if(webView != null)
    	{
    		// Loading a javascript: URL runs the function in the current page. A page without that
    		// function only gets a script error in the WebView.
    		webView.loadUrl("javascript:onSoundEnded()");
    	}
    	// audioControl is null in landscape, so the button update is skipped there.
    	if(audioControl != null)
    	{
    		audioControl.setPlayVisible(true);
    	}
    }
	/**
	 * Shared by every POI view. It is set true only by onResumeActivity, and cleared by
	 * launchPoiView, onResumeTasks and the autoplay branches of onLoadData.
	 */
	private static boolean autoPlayAllowed=true;
	
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	// Request code 1 with RESULT_OK carries a "url" extra from the review page; every other
    	// result goes to the base class.
    	if(requestCode == 1 && resultCode == RESULT_OK)
    	{
    		String backurl = data.getExtras().getString("url");
    		Log.i("back url", backurl);
    		// matches() must match the whole string, so the URL has to start exactly with
    		// "empty_review?message=". The message runs up to the first '&'.
    		Pattern p = Pattern.compile("empty_review\\?message=([^&]+).*");
    		Matcher m = p.matcher(backurl);
    		if(m.matches())
    		{
    			/*
    			 * The review page returned a message, show it.
    			 */
    			String msg = URLDecoder.decode(m.group(1));
    			new AlertDialog.Builder(this)
    			.setIcon(android.R.drawable.ic_dialog_alert)
    			.setMessage(msg)
    			.setNeutralButton("OK", null)
    			.show();
    		}
    		else
    		{
    			// For example, "close_review?rowid=42&x=1" matches and stores row id 42 for this
    			// POI.
    			p = Pattern.compile("close_review\\?rowid=([0-9]+).*");
	    		m = p.matcher(backurl);
	    		if(m.matches())
	    		{
	    			/*
	    			 * The review page closed itself passing the rowid
	    			 * of the review, record it for this POI.
	    			 */
	    			try
	    			{
	    				// A row id too large for int makes Integer.valueOf throw; the exception is
	    				// printed and nothing is stored.
	    				int review_rowid = Integer.valueOf(m.group(1));
	    				PoiService ps = ((GuideAtHandApplication)getApplication()).getService(PoiService.class);
    					ps.setReviewRowId(poi.getId(), review_rowid);
	    			}
	    			catch(Exception e)
	    			{
	    				e.printStackTrace();
	    			}
	    		}
    		}
    	}
    	else
    	{
    		super.onActivityResult(requestCode, resultCode, data);
    	}
    }
    
    @Override
    protected void onPause()
    {
    	// resumeAllowed is recorded when the screen leaves the front, so onResumeTasks resumes
    	// only a track that was playing at that moment.
    	super.onPause();
		GuideAtHandApplication app = (GuideAtHandApplication) this.getApplication();
		AudioPlayer audioPlayer=app.getService(AudioPlayer.class);

    	if (!audioPlayer.isPaused())
    		AudioPlayer.resumeAllowed = true;
    	else
    		AudioPlayer.resumeAllowed = false;
    }
    
    @Override
    protected void onStop()
    {
        // The navigation handler is detached only when it still points to this instance, so a
        // newer screen that attached itself keeps it.
        super.onStop();
		GuideAtHandApplication app = (GuideAtHandApplication)this.getApplication();
        if (this.navigationManager != null) {
            NavigationHandler navigator = this.navigationManager.getHandler();
            if (navigator != null) {
            	if(navigator.getActivity() == this)
            	{
            		/*
            		 * Detach from the navigation only if
            		 * it is attached to this instance.
            		 */
                	navigator.setActivity(null);
            	}
            }
        }
        
        
        
		// The control is marked paused whether or not the player keeps playing.
		if (audioControl!=null)
			audioControl.setPaused(true);
		AudioPlayer audioPlayer=app.getService(AudioPlayer.class);
    	// The same rule as in onPause: resume is allowed only when the player was not paused.
    	AudioPlayer.resumeAllowed=!audioPlayer.isPaused();
        // The player stops unless onResumeActivity or onReenter set returningFromChild; the flag
        // is cleared, so only one stop is skipped.
        if (returningFromChild!=true)
        	audioPlayer.stop();
        returningFromChild=false;

        // restore the saved audio player callback
        if(webView != null) audioPlayer.setHtmlCallback(savedHtmlCallback);
    }
}
