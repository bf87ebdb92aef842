/*
 * One-method contract, finishActivity, through which a screen's parts can ask it to close.
 */
package hu.miraria.guideathand_zsambek;

/**
 * A screen that its parts can close.
 */
public interface Finishable {

    void finishActivity();
}
