package hu.miraria.guideathand_zsambek.panorama3d_module;

/**
 * Egy panorámán elhelyezett hotspot: iránya ({@link #pitch}, {@link #yaw}),
 * a cél panoráma azonosítója, valamint a képernyőre vetített határai és mélysége,
 * amelyeket a renderelő minden képkockánál újraszámol.
 */
final class HotspotData {
    final Panorama3dActivity activity;
    
    /**
     * A hotspot mélysége a nézeti koordinátarendszerben (negatív, ha a néző előtt van).
     */
    public double depth;
    
    /**
     * Window pixels from gluProject, with the origin at the bottom left. They are 0 until the
     * first frame and are rewritten on every frame.
     */
    public double bottom;
    
    public int targetPanoramaId;
    
    public double left;
    
    public double right;
    
    public double top;

    public double yaw;
    
    public double pitch;

    public HotspotData(Panorama3dActivity activity, double pitch,
            double yaw, int targetPanoramaId) {
        this.activity = activity;
        this.pitch = pitch;
        this.yaw = yaw;
        this.targetPanoramaId = targetPanoramaId;
    }
}
