/*
 * Acts as the app's service registry: onCreate sets the static instance, then builds each service
 * once and stores it in a map keyed by its class, and getService looks it up by that exact class.
 * Services are built in a fixed order on the main thread during process start, and the GCM
 * registrar starts registering only after it is in the map. AppConstants is kept out of the map
 * and reached through getSettings.
 */
package hu.miraria.guideathand_zsambek.application;

import android.app.Application;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import hu.miraria.guideathand_zsambek.audio.AudioPlayer;
import hu.miraria.guideathand_zsambek.controller.NavigationService;
import hu.miraria.guideathand_zsambek.download_module.UpdateService;
import hu.miraria.guideathand_zsambek.download_module.network.ConnectivityService;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;
import hu.miraria.guideathand_zsambek.location.LocationService;
import hu.miraria.guideathand_zsambek.map_module.service.MapService;
import hu.miraria.guideathand_zsambek.moments_module.MomentService;
import hu.miraria.guideathand_zsambek.notify.GcmRegistrar;
import hu.miraria.guideathand_zsambek.poi_module.PoiService;
import hu.miraria.guideathand_zsambek.tour_module.TourService;
import hu.miraria.guideathand_zsambek.utils.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: creates the services at start and hands them out by their class.
 */
public class GuideAtHandApplication extends Application {

    private static GuideAtHandApplication instance;

    private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    private AppConstants settings;

    public static GuideAtHandApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any service is built, since the AppSettings constructor calls getInstance().
        instance = this;
        this.services.clear();
        this.services.put(AppSettings.class, new AppSettings());
        // Built before the other services, so the data directory and static paths are set when
        // they are constructed.
        this.settings = new AppConstants(this);
        this.services.put(LanguageService.class, new LanguageService(this));
        this.services.put(ConnectivityService.class, new ConnectivityService(this));
        this.services.put(DeviceInfo.class, new DeviceInfo(this));
        this.services.put(LocationService.class, new LocationService(this));
        this.services.put(PoiService.class, new PoiService(this));
        this.services.put(TourService.class, new TourService(this));
        this.services.put(MapService.class, new MapService(this));
        this.services.put(MomentService.class, new MomentService(this));
        this.services.put(AudioPlayer.class, new AudioPlayer(this));
        this.services.put(NavigationService.class, new NavigationService(this));
        this.services.put(UpdateService.class, new UpdateService(this));
        GcmRegistrar gcmRegistrar = new GcmRegistrar(this);
        this.services.put(GcmRegistrar.class, gcmRegistrar);
        gcmRegistrar.startRegistration();
    }

    /**
     * @return the service of that class that the application created at start
     */
    public final <T> T getService(Class<T> type) {
        // Lookup is by the exact class key, so a supertype or an unregistered class yields null;
        // type.cast(null) returns null without throwing.
        return type.cast(this.services.get(type));
    }

    public final AppConstants getSettings() {
        return this.settings;
    }

    /**
     * @return true when a screen reader (touch exploration) is on
     */
    public final boolean isScreenReaderActive() {
        AccessibilityManager manager = (AccessibilityManager) getSystemService(
                Context.ACCESSIBILITY_SERVICE);
        // Both must hold: accessibility on without touch exploration returns false.
        return manager.isEnabled() && manager.isTouchExplorationEnabled();
    }
}
