/*
 * Stand-in for the KTX texture reader of the jktx library (nl.weeaboo.jktx), whose reader
 * PanoramaRenderer calls under its short name "a". Written from the KTX 1 file format
 * specification, for 2D textures; only the members the app calls.
 */
package nl.weeaboo.jktx;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/** Reads a KTX (version 1) file: its header and the image of each mip level. */
public final class a {

    private static final byte[] IDENTIFIER = {(byte) 0xAB, 'K', 'T', 'X', ' ', '1', '1',
            (byte) 0xBB, '\r', '\n', 0x1A, '\n'};

    private b header;
    private d data;

    /** Reads a whole KTX file from the stream. */
    public void a(InputStream in) throws IOException {
        DataInputStream din = new DataInputStream(in);
        byte[] id = new byte[12];
        din.readFully(id);
        if (!Arrays.equals(id, IDENTIFIER)) {
            throw new IOException("Not a KTX 1 file");
        }
        byte[] fields = new byte[13 * 4];
        din.readFully(fields);
        ByteBuffer buf = ByteBuffer.wrap(fields).order(ByteOrder.BIG_ENDIAN);
        if (buf.getInt(0) != 0x04030201) {
            buf.order(ByteOrder.LITTLE_ENDIAN);
        }
        // endianness, glType, glTypeSize, glFormat, glInternalFormat, glBaseInternalFormat,
        // pixelWidth, pixelHeight, pixelDepth, array elements, faces, mip levels, key/value bytes
        int[] v = new int[13];
        for (int i = 0; i < v.length; i++) {
            v[i] = buf.getInt(i * 4);
        }
        this.header = new b(v[4], v[6], v[7]);
        din.readFully(new byte[v[12]]);
        ByteBuffer[] levels = new ByteBuffer[Math.max(1, v[11])];
        byte[] sizeField = new byte[4];
        for (int level = 0; level < levels.length; level++) {
            din.readFully(sizeField);
            int imageSize = ByteBuffer.wrap(sizeField).order(buf.order()).getInt();
            byte[] bytes = new byte[imageSize];
            din.readFully(bytes);
            // each level is padded to a multiple of 4 bytes
            din.readFully(new byte[(4 - imageSize % 4) % 4]);
            levels[level] = ByteBuffer.allocateDirect(imageSize).order(ByteOrder.nativeOrder());
            levels[level].put(bytes).position(0);
        }
        this.data = new d(levels);
    }

    /** @return the header of the file read */
    public b a() {
        return this.header;
    }

    /** @return the image data of the file read */
    public d b() {
        return this.data;
    }
}
