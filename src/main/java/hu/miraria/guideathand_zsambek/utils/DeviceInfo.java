/*
 * Collects what the app knows about the device and its purchases: the Android id from the system's
 * secure settings, and ownership and buying of products, which are passed straight to the store's
 * Billing class. Buying the whole guide uses AppConstants.SET_ID as the product id.
 */
package hu.miraria.guideathand_zsambek.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import appstore.Billing;
import hu.miraria.guideathand_zsambek.application.AppConstants;

/**
 * The device's id and what was bought on it (through the app store's billing).
 */
public class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * @return the device's Android id
     */
    public String getDeviceId() {
        // Read through the context's content resolver on every call; nothing is cached here.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * @param productId a tour id, or the content set's id for the whole guide
     * @return whether the product was bought
     */
    public boolean isPurchased(String productId) {
        return Billing.isPurchased(productId);
    }

    /**
     * Starts the store's purchase of the whole guide (the content set).
     *
     * @return whether it is purchased afterwards
     */
    public boolean purchase(Activity activity) {
        return purchase(activity, AppConstants.SET_ID);
    }

    /**
     * Starts the store's purchase of a product (a tour id).
     *
     * @return whether it is purchased afterwards
     */
    public boolean purchase(Activity activity, String productId) {
        return Billing.purchase(activity, productId);
    }
}
