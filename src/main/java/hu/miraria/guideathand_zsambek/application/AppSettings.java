/*
 * Stores any Serializable value under a key in the private "settings" SharedPreferences, as Java
 * serialization bytes encoded in Base64 text. get decodes and deserializes; put serializes,
 * encodes and commits synchronously. getObject, getString and setValue are thin aliases, and stop
 * has nothing to release.
 */
package hu.miraria.guideathand_zsambek.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Stored values (strings, numbers, lists, maps) kept across starts. Each value is kept serialized,
 * so a value read back is a copy: change it and put it again to store the change.
 */
public class AppSettings implements AppService {

    private final SharedPreferences preferences;

    /**
     * Needs GuideAtHandApplication.getInstance() to be set already; onCreate sets it before
     * creating this service.
     */
    public AppSettings() {
        this.preferences = GuideAtHandApplication.getInstance().getSharedPreferences("settings",
                Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value, or null when the key is not stored
     */
    public final Object get(String key) {
        String text = this.preferences.getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text,
                    Base64.DEFAULT))).readObject();
        } catch (Exception e) {
            // A stored text that no longer decodes or deserializes, for example after its class
            // changed, throws here instead of returning null, so null means an absent key or a
            // stored null.
            throw new IllegalStateException("Cannot read setting " + key, e);
        }
    }

    public final Object getObject(String key) {
        return get(key);
    }

    /**
     * @return the stored value as text, or null when the key is not stored
     */
    public final String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public final Object getValue(String key, Object defaultValue) {
        // Checks contains first, so a key stored with null returns null here, not the default.
        return contains(key) ? get(key) : defaultValue;
    }

    public final void put(String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // A value that is not Serializable fails this cast; the ClassCastException becomes an
            // IllegalStateException like any write error.
            out.writeObject((Serializable) value);
            out.close();
            this.preferences.edit().putString(key,
                    Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot store setting " + key, e);
        }
    }

    public final void setValue(String key, Object value) {
        put(key, value);
    }

    public final boolean contains(String key) {
        return this.preferences.contains(key);
    }

    public final void remove(String key) {
        this.preferences.edit().remove(key).commit();
    }

    @Override
    public final void stop() {
    }
}
