/*
 * Checked exception carrying no data; serialVersionUID is fixed because Exception is Serializable.
 */
package hu.miraria.guideathand_zsambek.download_module;

/**
 * The update server refuses this version of the app: it has to be updated from the store first.
 */
public class InvalidVersionException extends Exception {

    private static final long serialVersionUID = 1L;
}
