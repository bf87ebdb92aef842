/*
 * Background task that requests a registration id with the configured project id. When a new id
 * comes back, it sends the id to the notification server, using the application as the context.
 */
package hu.miraria.guideathand_zsambek.notify;

import java.util.Map;

final class RegisterRunnable implements Runnable {
    final GcmRegistrar registrar;
    /**
     * Only the "gcm_projectid" value is read.
     */
    private final Map<String, String> settings;
    
    
    RegisterRunnable(GcmRegistrar registrar, Map<String, String> settings) {
        this.registrar = registrar;
        this.settings = settings;
    }

    @Override
    public final void run() {
        String regId = registrar.register(this.settings.get("gcm_projectid"));
        // null means no new registration, either because the stored id is still valid or because
        // registering failed.
        if (regId != null) {
            registrar.sendRegistrationId(this.registrar.app, regId);
        }

    }
}
