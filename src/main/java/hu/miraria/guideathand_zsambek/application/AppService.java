package hu.miraria.guideathand_zsambek.application;

/**
 * A service that the application creates at start and hands out through
 * {@link GuideAtHandApplication#getService(Class)}.
 */
public interface AppService {

    /**
     * Releases what the service holds.
     */
    void stop();
}
