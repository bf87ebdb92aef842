/*
 * Draws a textured cube for the panorama renderer with OpenGL ES client-side arrays, binding one
 * of the renderer's six texture names to each face. The vertex and texture coordinate buffers are
 * built once per mesh. Before draw is called, the renderer's textures array must hold six names.
 */
package hu.miraria.guideathand_zsambek.panorama3d_module;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The panorama cube around the viewer: six faces, each with one of the renderer's textures.
 * The faces follow the image files prefix0 to prefix5: front (-Z), right (+X), back (+Z),
 * left (-X), up (+Y), down (-Y), each seen from inside the cube, top of the image up.
 */
final class PanoramaMesh {

    /** Four corners per face, in strip order: top-left, bottom-left, top-right, bottom-right. */
    private static final float[] VERTICES = {
        -1, 1, -1,  -1, -1, -1,   1, 1, -1,   1, -1, -1,
         1, 1, -1,   1, -1, -1,   1, 1, 1,    1, -1, 1,
         1, 1, 1,    1, -1, 1,   -1, 1, 1,   -1, -1, 1,
        -1, 1, 1,   -1, -1, 1,   -1, 1, -1,  -1, -1, -1,
        -1, 1, 1,   -1, 1, -1,    1, 1, 1,    1, 1, -1,
        -1, -1, -1, -1, -1, 1,    1, -1, -1,  1, -1, 1 };

    final PanoramaRenderer renderer;
    private final FloatBuffer vertices = PanoramaRenderer.makeFloatBuffer(VERTICES);
    private final FloatBuffer texCoords;

    PanoramaMesh(PanoramaRenderer renderer) {
        this.renderer = renderer;
        float[] coords = new float[6 * 8];
        for (int face = 0; face < 6; face++) {
            // Every face gets the same four texture coordinates in its corner order: (0,0)
            // top-left, (0,1) bottom-left, (1,0) top-right, (1,1) bottom-right, so t = 0 is the
            // image's top row.
            System.arraycopy(new float[] {0, 0, 0, 1, 1, 0, 1, 1}, 0, coords, face * 8, 8);
        }
        this.texCoords = PanoramaRenderer.makeFloatBuffer(coords);
    }

    /**
     * Draws the six faces, each with its texture from {@code renderer.textures}.
     */
    final void draw(GL10 gl) {
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoords);
        for (int face = 0; face < 6; face++) {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, this.renderer.textures[face]);
            // Each face is a four-vertex strip starting at face * 4, drawn as two triangles; face
            // 2 uses vertices 8 to 11.
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, face * 4, 4);
        }
        // The client states are switched off again so later drawing does not pick up these arrays.
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }
}
