/*
 * Stand-in for the KTX image data of the jktx library (nl.weeaboo.jktx), which
 * PanoramaRenderer calls under its short name "d". Only the members the app calls.
 */
package nl.weeaboo.jktx;

import java.nio.ByteBuffer;

/** The images of a KTX file, one per mip level. */
public final class d {

    private final ByteBuffer[] levels;

    d(ByteBuffer[] levels) {
        this.levels = levels;
    }

    /** @return the number of mip levels */
    public int a() {
        return this.levels.length;
    }

    /** @return the bytes of a mip level */
    public ByteBuffer a(int level) {
        return this.levels[level];
    }
}
