/*
 * Encodes bytes as Base64 text, using NO_WRAP to leave out the line breaks that Android's encoder
 * otherwise adds every 76 characters and at the end.
 */
package hu.miraria.guideathand_zsambek.utils;

import android.util.Base64;

/**
 * Base64 text of binary data.
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    /**
     * @return the data in standard Base64, on one line
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
