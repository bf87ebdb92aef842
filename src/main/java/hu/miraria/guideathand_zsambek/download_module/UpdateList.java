package hu.miraria.guideathand_zsambek.download_module;

/**
 * The answer of the update server: one text per available update. A new list is empty.
 */
public class UpdateList {

    /** The updates of the content, from {@link UpdateService#getUpdateList}. */
    public String[] lines = new String[0];

    /** The updates of one walk, from {@link UpdateService#checkUpdates}. */
    public String[] updates = new String[0];
}
