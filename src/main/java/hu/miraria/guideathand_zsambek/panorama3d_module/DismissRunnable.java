/*
 * Posted by the renderer to the activity's handler once textures are loaded, so the progress
 * dialog is closed on the handler's thread rather than the GL thread. Errors are printed, not
 * rethrown.
 */
package hu.miraria.guideathand_zsambek.panorama3d_module;

/**
 * Bezárja a betöltés alatt látható folyamatjelző ablakot.
 */
final class DismissRunnable implements Runnable {
    
    final PanoramaRenderer renderer;
    
    DismissRunnable(PanoramaRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public final void run() {
        try {
            this.renderer.activity.progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
