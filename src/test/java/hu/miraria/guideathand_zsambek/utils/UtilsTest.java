/*
 * Pins exact results for GeoUtils projection and distance, DistanceFormatter's metric and imperial
 * texts, ParamParser's query splitting, StreamUtils.unzip and Crypto.encrypt. These are plain
 * JUnit tests with no Robolectric runner.
 */
package hu.miraria.guideathand_zsambek.utils;

import static org.junit.Assert.assertEquals;

import hu.miraria.guideathand_zsambek.map_module.mapview.GeoUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Projection and distances, distance texts, query strings, zips, the vote cipher. */
public class UtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void projectsAndMeasuresKnownPoints() {
        // zoom 18: the map is 256 * 2^18 = 67108864 pixels wide; 0,0 is its middle
        assertEquals(33554432L, GeoUtils.longitudeToPixel(0, 18));
        assertEquals(33554432L, GeoUtils.latitudeToPixel(0, 18));
        // One degree of longitude is 67108864 / 360 ≈ 186413.51 pixels. Added to 33554432 this
        // gives 33740845.51, and the expected 33740845 shows that the fraction is dropped, not
        // rounded.
        assertEquals(33740845L, GeoUtils.longitudeToPixel(1, 18));
        assertEquals(23466634L, GeoUtils.latitudeToPixel(47.5, 18));
        // one degree of a great circle is 111195 m: 0,0 to 0,1 and 47,19 to 48,19
        assertEquals(111195, GeoUtils.distance(GeoUtils.longitudeToPixel(0, 18), GeoUtils.latitudeToPixel(0, 18),
                GeoUtils.longitudeToPixel(1, 18), GeoUtils.latitudeToPixel(0, 18)), 1);
        assertEquals(111195, GeoUtils.distance(GeoUtils.longitudeToPixel(19, 18), GeoUtils.latitudeToPixel(47, 18),
                GeoUtils.longitudeToPixel(19, 18), GeoUtils.latitudeToPixel(48, 18)), 1);
    }

    @Test
    public void formatsKilometres() {
        // Distances under a kilometre are shown in whole metres, and a null unit is treated as km,
        // so 1530 m becomes "1.5 km" with one decimal.
        assertEquals("850 m", DistanceFormatter.format(850, "km"));
        assertEquals("1.5 km", DistanceFormatter.format(1530, null));
    }

    @Test
    public void formatsMiles() {
        // 100 m is about 328.08 ft, shown as "328 ft", and 3000 m is about 1.864 mi, shown as "1.9
        // mi".
        assertEquals("328 ft", DistanceFormatter.format(100, "mile"));
        assertEquals("1.9 mi", DistanceFormatter.format(3000, "mile"));
    }

    @Test
    public void parsesQueryKeepingValuesEncoded() {
        // Splitting happens only at the first '=' of each pair, values stay percent-encoded, and a
        // key without '=' maps to an empty string.
        Map<String, String> params = ParamParser.parse("guideathand://set_data?key=k&value=a%20b=c&flag");
        assertEquals(3, params.size());
        assertEquals("k", params.get("key"));
        assertEquals("a%20b=c", params.get("value"));
        assertEquals("", params.get("flag"));
    }

    @Test
    public void unzipsIntoFoldersKeepingExistingFiles() throws IOException {
        File zip = zip("tours/7/tour_7.gh", "b.txt");
        File dir = tmp.newFolder("data");
        FileOutputStream old = new FileOutputStream(new File(dir, "b.txt"));
        old.write("old".getBytes());
        old.close();
        // With these arguments, missing folders are created and the existing b.txt keeps its "old"
        // content.
        StreamUtils.unzip(zip, dir.getPath(), null, false);
        assertEquals("tours/7/tour_7.gh", read(new File(dir, "tours/7/tour_7.gh")));
        assertEquals("old", read(new File(dir, "b.txt")));
    }

    @Test
    public void encryptsWithRc4() {
        byte[] encrypted = Crypto.encrypt("Plaintext".getBytes(), "Key".getBytes());
        StringBuilder hex = new StringBuilder();
        for (byte b : encrypted) {
            hex.append(String.format("%02X", b));
        }
        assertEquals("BBF316E8D940AF0AD3", hex.toString());
        // Encrypting again with the same key gives back the plaintext, because the cipher XORs a
        // key stream derived only from the key.
        assertEquals("Plaintext", new String(Crypto.encrypt(encrypted, "Key".getBytes())));
    }

    /** A zip whose entries hold their own names. */
    private File zip(String... names) throws IOException {
        // Each entry's content is its own name, so reading an unpacked file shows which entry it
        // came from.
        File file = tmp.newFile();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (String name : names) {
            out.putNextEntry(new ZipEntry(name));
            out.write(name.getBytes());
        }
        out.close();
        return file;
    }

    private static String read(File file) throws IOException {
        return new String(StreamUtils.readBytes(new FileInputStream(file)));
    }
}
