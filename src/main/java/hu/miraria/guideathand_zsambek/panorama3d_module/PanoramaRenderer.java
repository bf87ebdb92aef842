/*
 * Draws the panorama with OpenGL ES 1.x and turns taps into hotspot navigation. Yaw, pitch, field
 * of view and a pending tap are set by PanoramaView on the UI thread and read on the GL thread,
 * hence volatile. onSurfaceCreated loads six images into textures, then closes the activity's
 * progress dialog, and onSurfaceChanged records the surface size. Each onDrawFrame draws the mesh
 * and reprojects every hotspot to window coordinates. If a tap is pending, it opens the POI of any
 * hotspot under the tap and then clears the tap.
 */
package hu.miraria.guideathand_zsambek.panorama3d_module;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.poi_module.POIViewActivity;
import hu.miraria.guideathand_zsambek.poi_module.PoiService;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

/**
 * A panoráma kirajzolója.
 * 
 */
final class PanoramaRenderer implements GLSurfaceView.Renderer {

	/**
	 * fov starts at 80 degrees, and a touch position of -1,-1 means no tap is pending.
	 * hotspotCorners holds the hotspot quad's corners in homogeneous form: top-left, top-right,
	 * bottom-left, bottom-right.
	 */
	public PanoramaRenderer(Panorama3dActivity activity, File panoramaDir, 
			String filePrefix) {
		this.activity = activity;
		this.fov = 80;
		this.touchX = -1;
		this.touchY = -1;
		this.hotspotCorners = new float[][]{{-1, 1, 0, 1}, {1, 1, 0, 1}, 
				{-1, -1, 0, 1}, {1, -1, 0, 1}};
		this.panoramaDir = panoramaDir;
		this.filePrefix = filePrefix;
		this.mesh = new PanoramaMesh(this);
	}

	/**
	 * pitch stays within -90..90 and fov within the activity's minFov..maxFov, because the setters
	 * ignore values outside those ranges.
	 */
	private volatile float yaw, pitch, fov;
	private volatile float touchX, touchY;
	private PanoramaMesh mesh;
	int[] textures;
	final Panorama3dActivity activity;
	private float[][] hotspotCorners;
	private File panoramaDir;
	private String filePrefix;

	/**
	 * Natív bájtsorrendű, közvetlen FloatBuffer a megadott értékekkel.
	 */
	static FloatBuffer makeFloatBuffer(float[] values) {
		// Four bytes per float. GL pointer calls on Android need direct buffers in native byte
		// order.
		ByteBuffer byteBuffer = ByteBuffer.allocateDirect(values.length * 4);
		byteBuffer.order(ByteOrder.nativeOrder());
		FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
		// After put the position sits past the last value, so it is reset to 0 below for readers
		// that start at the first value.
		floatBuffer.put(values);
		((Buffer) floatBuffer).position(0);
		return floatBuffer;
	}
	
	public final float getYaw() {
		return this.yaw;
	}
	
	public final void setYaw(float yaw) {
		this.yaw = yaw;
	}
	
	public final void setTouchPosition(float x, float y) {
		this.touchX = x;
		this.touchY = y;
	}
	
	public final float getPitch() {
		return this.pitch;
	}
	
	public final void setPitch(float pitch) {
		// Out-of-range values are dropped rather than clamped, so a drag past straight up or down
		// leaves pitch at its last accepted value.
		if (pitch > 90 || pitch < -90) {
			return;
		}
		this.pitch = pitch;
	}
	
	public final float getFov() {
		return this.fov;
	}
	
	public final void setFov(float fov) {
		// Zoom works the same way: with fov 118 and a request of 121 against a maximum of 120, fov
		// stays 118.
		if (fov < this.activity.minFov || fov > this.activity.maxFov) {
			return;
		}
		this.fov = fov;
	}

	@Override
	public final void onDrawFrame(GL10 gl) {
		// The projection is rebuilt each frame because fov and the aspect ratio can change between
		// frames.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluPerspective(gl, this.fov, activity.screenWidth
				/ activity.screenHeight, 0.1f, 100.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// In this order vertices are turned by yaw first and then by pitch, so pitch tilts around
		// the screen's horizontal axis whatever the heading.
		gl.glRotatef(this.pitch, 1.0f, 0.0f, 0.0f);
		gl.glRotatef(this.yaw, 0.0f, 1.0f, 0.0f);
		this.mesh.draw(gl);
		// The same pitch, yaw and perspective are rebuilt as Java matrices, because gluProject and
		// gluUnProject take the matrices as arrays.
		int[] viewport = new int[4];
		float[] projectionMatrix = new float[16];
		float[] modelViewMatrix = new float[16];
		GL11 gl11 = (GL11) gl;
		gl11.glGetIntegerv(GL11.GL_VIEWPORT, viewport, 0);
		Matrix.setIdentityM(modelViewMatrix, 0);
		Matrix.rotateM(modelViewMatrix, 0, this.pitch, 1.0f, 0.0f, 0.0f);
		Matrix.rotateM(modelViewMatrix, 0, this.yaw, 0.0f, 1.0f, 0.0f);
		Matrix.setIdentityM(projectionMatrix, 0);
		Matrix.perspectiveM(projectionMatrix, 0, this.fov, 
				this.activity.screenWidth / this.activity.screenHeight, 0.1f, 
				100.0f);
		for (HotspotData hotspotData : this.activity.hotspots) {
			float[] transformationMatrix = new float[16];
			Matrix.setIdentityM(transformationMatrix, 0);
			// Each hotspot is turned to its yaw and pitch, pushed 0.95 units along -z and scaled
			// so the 2x2 corner square becomes 0.08 units wide.
			Matrix.rotateM(transformationMatrix,
					0, (float) -hotspotData.yaw, 0, 1, 0);
			Matrix.rotateM(transformationMatrix,
					0, (float) hotspotData.pitch, 1, 0, 0);
			Matrix.translateM(transformationMatrix, 0, 0, 0, -0.95f);
			Matrix.scaleM(transformationMatrix, 0, 0.04f, 0.04f, 1f);
			float[][] transformedVertices = new float[3][];
			float[][] windowCoords = new float[3][];
			// Only the first three corners are projected: top-left gives left and top, top-right
			// gives right, and bottom-left gives bottom.
			for (int i = 0; i < transformedVertices.length; i++) {
				transformedVertices[i] = new float[4];
				Matrix.multiplyMV(transformedVertices[i], 
						0, transformationMatrix, 0, this.hotspotCorners[i], 0);
				windowCoords[i] = new float[4];
				GLU.gluProject(transformedVertices[i][0],
						transformedVertices[i][1],
						transformedVertices[i][2], modelViewMatrix, 0,
						projectionMatrix, 0, viewport, 0, windowCoords[i], 0);
			}
			// The top-left corner is carried into view space. Its z, stored as the depth, is
			// negative only when the hotspot lies in front of the camera, which looks down -z.
			float[] depthCoords = new float[4];
			Matrix.multiplyMV(depthCoords, 0, modelViewMatrix, 0, 
					transformedVertices[0], 0);
			hotspotData.left = windowCoords[0][0];
			hotspotData.right = windowCoords[1][0];
			hotspotData.bottom = windowCoords[2][1];
			hotspotData.top = windowCoords[0][1];
			hotspotData.depth = depthCoords[2];
		}
		float[] touchWorldCoords = new float[4];
		float[] touchWindowCoords = new float[1];
		// The tap's y is flipped because GL window rows start at the bottom: with an 800-pixel
		// viewport, a tap at y 300 reads row 500.
		gl11.glReadPixels((int) this.touchX, (int) (viewport[3] - this.touchY),
				1, 1, GL11ExtensionPack.GL_DEPTH_COMPONENT, GL11.GL_FLOAT,
				FloatBuffer.wrap(touchWindowCoords));
		
		GLU.gluUnProject(this.touchX, (viewport[3] - this.touchY),
				touchWindowCoords[0],
				modelViewMatrix, 0, projectionMatrix, 0, viewport, 0,
				touchWorldCoords, 0);
		// -1 in either coordinate means no tap is pending.
		if (this.touchX > -1 && this.touchY > -1) {
			// Flipped once into the same bottom-up window coordinates as the hotspot boxes before
			// comparing.
			this.touchY = viewport[3] - this.touchY;
			for (HotspotData hotspotData : this.activity.hotspots) {
				// A hotspot is hit when the tap lies strictly inside its projected box and the
				// hotspot is in front of the viewer. A point behind the viewer can still project
				// onto the screen, and the depth test excludes it.
				if (hotspotData.left < this.touchX
						&& hotspotData.right > this.touchX
						&& hotspotData.bottom < this.touchY
						&& hotspotData.top > this.touchY
						&& hotspotData.depth < 0) {
					// Each hit looks up the POI by the hotspot's target id and opens it; the loop
					// does not stop, so overlapping hits each open one.
					GuideAtHandApplication app = GuideAtHandApplication.getInstance();
					PoiService ps = app.getService(PoiService.class);
					ExtraPOI poi = ps.getPoi(hotspotData.targetPanoramaId);
					if (poi != null) {
						POIViewActivity.openPoi(poi, this.activity);
					}
				}
			}
		}
		// Clearing the tap after every frame means it is handled in exactly one frame, and later
		// redraws from dragging do not repeat it.
		this.touchX = -1;
		this.touchY = -1;
		gl.glLoadIdentity();
	}

	@Override
	public final void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);

		// e.g. a 720-pixel-wide surface gives 0.125 degrees per pixel. Width and height also set
		// the aspect ratio used in onDrawFrame.
		this.activity.degreesPerPixel = 90f / width;
		this.activity.screenWidth = width;
		this.activity.screenHeight = height;

	}

	@Override
	public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0.0f, 0.0f, 0.0f, 0.5f);
		gl.glClearDepthf(1.0f);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LEQUAL);

		gl.glEnable(GL10.GL_TEXTURE_2D);

		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		try {
			// Six images named by the prefix plus 0 to 5 with a .ktx extension, each loaded into
			// its own texture.
			File[] pictures = new File[] {
					new File(this.panoramaDir, this.filePrefix + "0.ktx"),
					new File(this.panoramaDir, this.filePrefix + "1.ktx"),
					new File(this.panoramaDir, this.filePrefix + "2.ktx"),
					new File(this.panoramaDir, this.filePrefix + "3.ktx"),
					new File(this.panoramaDir, this.filePrefix + "4.ktx"),
					new File(this.panoramaDir, this.filePrefix + "5.ktx")
					};
			this.textures = new int[pictures.length];

			gl.glGenTextures(pictures.length, this.textures, 0);
			int[] maxTexSize = new int[1];
			// The device's maximum texture size, used below to skip compressed levels that are too
			// wide.
			gl.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxTexSize, 0);
			int textureIndex = 0;
			for (File panoramaImage : pictures) {

				gl.glBindTexture(GL10.GL_TEXTURE_2D,
						this.textures[textureIndex]);
				// Clamping keeps sampling at an image edge from wrapping to the opposite edge.
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
						GL10.GL_NEAREST);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
						GL10.GL_LINEAR);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
						GL10.GL_CLAMP_TO_EDGE);
				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
						GL10.GL_CLAMP_TO_EDGE);
				// without a KTX file the JPEG of the same name is used
				if (!panoramaImage.exists()) {
					// e.g. ".../pano3.ktx" becomes ".../pano3.jpg"; only the last three letters
					// are replaced.
					panoramaImage = new File(panoramaImage.getAbsolutePath()
							.substring(0, 
									panoramaImage.getAbsolutePath().length() - 3)+ "jpg");
				}
				// Files ending in ktx are uploaded as compressed data with every level that fits;
				// anything else is decoded to a bitmap and uploaded as a single level.
				if (panoramaImage.getAbsolutePath().endsWith("ktx")) {
					nl.weeaboo.jktx.a decoder = 
							new nl.weeaboo.jktx.a();
					InputStream in = new FileInputStream(panoramaImage);
					try {
						decoder.a(in);
					} finally {
						in.close();
					}
					nl.weeaboo.jktx.b header = decoder.a();
					nl.weeaboo.jktx.d imageData = decoder.b();
					// Levels wider than GL_MAX_TEXTURE_SIZE are not uploaded; the first level that
					// fits becomes level 0.
					int level = 0;
					for (int i = 0; i < imageData.a(); i++) {
						int width = header.a(i);
						if(width <= maxTexSize[0]) {
							ByteBuffer data = imageData.a(i);
							gl.glCompressedTexImage2D(GL10.GL_TEXTURE_2D, level++,
									header.c(), width, header.b(i), 0, data.capacity(), data);
						}
					}
				} else {
					Bitmap bitmap = BitmapFactory.decodeFile(panoramaImage
							.getAbsolutePath());
					GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
					// The bitmap is freed right after upload, since texImage2D has already copied
					// its pixels into GL.
					bitmap.recycle();
				}
				// Advancing per file binds each image to its own texture name, in suffix order.
				textureIndex++;
			}
		} catch (Exception e) {
			// A loading error is printed and the remaining images are skipped, but the dialog is
			// still dismissed below.
			e.printStackTrace();
		}
		// Posted to the activity's handler because the dialog must be closed on the UI thread,
		// while this method runs on the GL thread.
		this.activity.handler.post(new DismissRunnable(this));
	}
}
