/*
 * Encrypts or decrypts bytes with RC4: the key first shuffles a 256-entry permutation, which then
 * yields one keystream byte per source byte to XOR in. Since XOR undoes itself, the same call also
 * decrypts.
 */
package hu.miraria.guideathand_zsambek.utils;

/**
 * The RC4 stream cipher, keyed with the bytes the caller gives (the vote's token). Encrypting the
 * result again with the same key gives back the source.
 */
public final class Crypto {

    private Crypto() {
    }

    /**
     * @param key 1 to 256 bytes
     * @return the source encrypted with RC4 under the key, as long as the source
     */
    public static byte[] encrypt(byte[] source, byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // The & 0xff reads each key byte as 0 to 255 instead of Java's signed -128 to 127. An
            // empty key makes the modulo divide by zero here.
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            swap(s, i, j);
        }
        byte[] result = new byte[source.length];
        for (int n = 0, i = 0, j = 0; n < source.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            swap(s, i, j);
            // Each output byte is the source byte XOR s[(s[i] + s[j]) mod 256]. The state is
            // rebuilt from the key on every call, so a result never depends on earlier calls.
            result[n] = (byte) (source[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return result;
    }

    private static void swap(int[] s, int i, int j) {
        int t = s[i];
        s[i] = s[j];
        s[j] = t;
    }
}
