/*
 * Translates touch input into renderer changes and redraw requests. Each event first computes the
 * two-finger distance. A move with that distance over 50 pixels zooms by changing fov, other moves
 * rotate by how far the finger travelled, and a release close to the press point is passed on as a
 * tap. After every event the view keeps either the pinch distance or the finger position as the
 * baseline for the next move.
 */
package hu.miraria.guideathand_zsambek.panorama3d_module;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

/**
 * A panoráma GL nézete: húzással forgat, két ujjal nagyít,
 * koppintásra a renderelő megkeresi az érintett hotspotot.
 */
final class PanoramaView extends GLSurfaceView {
	
	final Panorama3dActivity activity;
	
	/**
	 * Press position, compared on release to tell a tap from a drag.
	 */
	private float downX;
	
	private float downY;
	
	/**
	 * Baseline for zooming; lastX and lastY are the baseline for rotating and hold -1 while a
	 * pinch is in progress.
	 */
	private float lastPinchDistance;
	private float lastX;
	private float lastY;

	public PanoramaView(Panorama3dActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	/**
	 * Az első két érintési pont távolsága, vagy 0, ha egy ujj érinti a képernyőt.
	 */
	private static float pinchDistance(MotionEvent event) {
		float pinchDistance = 0;
		try {
			// Only the first two pointers count; any further fingers are ignored.
			if(event.getPointerCount() >= 2) {
				float dx = event.getX(0) - event.getX(1);
				float dy = event.getY(0) - event.getY(1);
				pinchDistance = (float) Math.sqrt(dx * dx + dy * dy);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pinchDistance;
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		float pinchDistance = pinchDistance(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.downX = x;
			this.downY = y;
			break;
		case MotionEvent.ACTION_UP:
			// A release within 50 pixels of the press on both axes counts as a tap: a press at
			// (100,100) and a release at (130,140) is a tap.
			if(Math.abs(x - this.downX) < 50 && 
					Math.abs(y - this.downY) < 50) {
				Log.i("h",Double.toString(getHeight()));
				this.activity.renderer.setTouchPosition(x, y);
				requestRender();
			}
			break;
		case MotionEvent.ACTION_MOVE:		
			float dx = x - this.lastX;
			float dy = y - this.lastY;
			
			// Spreading the fingers lowers fov and zooms in: a distance growing from 200 to 220
			// takes fov from 80 to 60, if that stays within bounds.
			if(pinchDistance > 50 && this.activity.screenHeight > 0) {
				float dd = pinchDistance - this.lastPinchDistance;
				this.activity.renderer.setFov(this.activity.renderer
						.getFov() - dd);
			} else if(this.lastX > -1 && this.lastY > -1) {
				// Rotation scales with fov, so the same drag turns less when zoomed in: a
				// 100-pixel drag at fov 80 changes yaw by 100 × 0.056 × 80/45 ≈ 9.96 degrees.
				this.activity.renderer.setYaw(this.activity.renderer
						.getYaw() 
						- dx * 0.056f
						* (this.activity.renderer
						.getFov() / 45.0f));
				this.activity.renderer.setPitch(this.activity.renderer
						.getPitch() 
						- dy * 0.056f
						* (this.activity.renderer
						.getFov() / 45.0f));
			}
			requestRender();
			break;
		}
		// During a pinch the finger baseline is set to -1, so the first single-finger move
		// afterwards skips rotation instead of jumping by the distance moved during the pinch.
		if(pinchDistance > 50 && this.activity.screenHeight > 0) {
			this.lastPinchDistance = pinchDistance;
			this.lastX = -1;
			this.lastY = -1;
		} else {
			this.lastX = x;
			this.lastY = y;
		}
		return true;
	}
}
