// Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map): not the map engine but a plain
// view (no tiles, no logo) that draws its BaiduMap's polylines and markers, by z-index, projected
// (Web Mercator) around the map's centre at its zoom.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {

    private final BaiduMap mMap = new BaiduMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mDestroyed;

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void onResume() {
        invalidate();
    }

    /**
     * Does nothing, whereas the SDK pauses map rendering here.
     */
    public void onPause() {
    }

    /**
     * Only stops drawing; the SDK also releases the map's resources.
     */
    public void onDestroy() {
        mDestroyed = true;
    }

    /** Web Mercator world position of a point in pixels at the given zoom (256 px world at zoom 0). */
    private static double[] world(LatLng p, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return new double[]{(p.longitude + 180) / 360 * size,
                (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xF5, 0xF3, 0xEE));
        MapStatus status = mMap.getMapStatus();
        if (mDestroyed || status.target == null) {
            return;
        }
        double[] centre = world(status.target, status.zoom);
        double offsetX = getWidth() / 2.0 - centre[0];
        double offsetY = getHeight() / 2.0 - centre[1];
        List<Overlay> overlays = new ArrayList<>(mMap.getOverlays());
        Collections.sort(overlays, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return Integer.compare(a.getZIndex(), b.getZIndex());
            }
        });
        for (Overlay overlay : overlays) {
            if (overlay instanceof Polyline) {
                Polyline line = (Polyline) overlay;
                Path path = new Path();
                for (int i = 0; i < line.getPoints().size(); i++) {
                    double[] w = world(line.getPoints().get(i), status.zoom);
                    if (i == 0) {
                        path.moveTo((float) (w[0] + offsetX), (float) (w[1] + offsetY));
                    } else {
                        path.lineTo((float) (w[0] + offsetX), (float) (w[1] + offsetY));
                    }
                }
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(line.getWidth());
                mPaint.setColor(line.getColor());
                canvas.drawPath(path, mPaint);
            } else if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                Bitmap icon = marker.getIcon().getBitmap();
                if (icon == null) {
                    continue;
                }
                double[] w = world(marker.getPosition(), status.zoom);
                canvas.save();
                canvas.translate((float) (w[0] + offsetX), (float) (w[1] + offsetY));
                canvas.rotate(-marker.getRotate());
                canvas.drawBitmap(icon, -marker.getAnchorX() * icon.getWidth(), -marker.getAnchorY() * icon.getHeight(), null);
                canvas.restore();
            }
        }
    }
}
