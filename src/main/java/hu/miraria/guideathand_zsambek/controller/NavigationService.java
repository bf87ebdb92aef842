/*
 * Service owning a single NavigationHandler for its lifetime; stop detaches the handler's screen.
 */
package hu.miraria.guideathand_zsambek.controller;

import android.content.Context;

import hu.miraria.guideathand_zsambek.application.AppService;

/**
 * The navigation of the app: its handler keeps the screen that shows the navigation's POIs.
 */
public class NavigationService implements AppService {

    private final NavigationHandler handler = new NavigationHandler();

    public NavigationService(Context context) {
    }

    public final NavigationHandler getHandler() {
        return this.handler;
    }

    @Override
    public final void stop() {
        // Dropping the reference keeps the service from holding on to a closed screen.
        this.handler.setActivity(null);
    }
}
