/*
 * Draws a TourPath as a red polyline. onDraw finds the bounding box of the points' latitudes and
 * longitudes and maps it, with one common scale, onto a square at the view's top left. setPath
 * stores the path and requests a redraw.
 */
package hu.miraria.guideathand_zsambek.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import hu.miraria.guideathand_zsambek.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_zsambek.tour_module.model.TourPath;

import java.util.List;

/**
 * Draws a route path as a line through its points, scaled to fill the view (north up).
 */
public class DiagramView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TourPath path;

    public DiagramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 density-independent pixels, so the line looks equally thick on every
        // screen density.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setPath(TourPath path) {
        this.path = path;
        invalidate();
    }

    public TourPath getPath() {
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (path == null || path.getPoints().isEmpty()) {
            return;
        }
        List<GAHGeoPoint> points = path.getPoints();
        double minLat = Double.MAX_VALUE, maxLat = -Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE, maxLon = -Double.MAX_VALUE;
        for (GAHGeoPoint p : points) {
            minLat = Math.min(minLat, p.getLatitude());
            maxLat = Math.max(maxLat, p.getLatitude());
            minLon = Math.min(minLon, p.getLongitude());
            maxLon = Math.max(maxLon, p.getLongitude());
        }
        float margin = paint.getStrokeWidth() * 2;
        // One scale for both axes keeps the route's proportions in degrees. The 1e-9 floor avoids
        // dividing by zero when all points coincide; such points are drawn at the margin.
        double span = Math.max(Math.max(maxLat - minLat, maxLon - minLon), 1e-9);
        // The usable size is the smaller side minus a margin on each edge. At density 2 the stroke
        // is 8 px and the margin 16 px, so a 400 x 300 view draws within 268 px.
        double scale = Math.min(getWidth(), getHeight()) - 2 * margin;
        Path line = new Path();
        for (int i = 0; i < points.size(); i++) {
            float x = (float) (margin + (points.get(i).getLongitude() - minLon) / span * scale);
            // Latitude is taken from the maximum because screen y grows downwards, which puts
            // north at the top.
            float y = (float) (margin + (maxLat - points.get(i).getLatitude()) / span * scale);
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        canvas.drawPath(line, paint);
    }
}
