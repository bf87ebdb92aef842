/*
 * Stand-in for the KTX header of the jktx library (nl.weeaboo.jktx), which PanoramaRenderer
 * calls under its short name "b". Only the members the app calls.
 */
package nl.weeaboo.jktx;

/** The header of a KTX file: the GL format and the size of each mip level. */
public final class b {

    private final int internalFormat;
    private final int width;
    private final int height;

    b(int internalFormat, int width, int height) {
        this.internalFormat = internalFormat;
        this.width = width;
        this.height = height;
    }

    /** @return the width of a mip level in pixels */
    public int a(int level) {
        return Math.max(1, this.width >> level);
    }

    /** @return the height of a mip level in pixels */
    public int b(int level) {
        return Math.max(1, this.height >> level);
    }

    /** @return glInternalFormat */
    public int c() {
        return this.internalFormat;
    }
}
