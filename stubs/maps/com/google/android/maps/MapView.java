// Stand-in for the maps library's MapView. It renders no map: it keeps a centre and a zoom
// level, maps positions to pixels linearly (at zoom 1 the whole world is 256 px wide, each level
// doubles it), draws its overlays and hands a tap to them as the GeoPoint under the finger.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    static final int MAX_ZOOM = 21;

    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;
    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /** There are no zoom buttons to show here. */
    public void setBuiltInZoomControls(boolean on) {
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getLatitudeSpan() {
        return (int) (getHeight() * microdegreesPerPixel());
    }

    public int getLongitudeSpan() {
        return (int) (getWidth() * microdegreesPerPixel());
    }

    private double microdegreesPerPixel() {
        return 360e6 / (256.0 * Math.pow(2, zoom - 1));
    }

    /** The same linear mapping as TransparentPanel.calcScreenLocation, in view coordinates. */
    Point toPixels(GeoPoint p) {
        // The maps library offers this mapping only through getProjection(); the other map stubs
        // call this package-private shortcut instead.
        double perPixel = microdegreesPerPixel();
        return new Point(
                (int) Math.round(getWidth() / 2.0 + (p.getLongitudeE6() - center.getLongitudeE6()) / perPixel),
                (int) Math.round(getHeight() / 2.0 - (p.getLatitudeE6() - center.getLatitudeE6()) / perPixel));
    }

    GeoPoint fromPixels(float x, float y) {
        double perPixel = microdegreesPerPixel();
        return new GeoPoint(
                (int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2.0) * perPixel),
                (int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2.0) * perPixel));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Overlay overlay : overlays) {
            overlay.draw(canvas, this, false);
        }
    }

    /** A tap goes to the overlays, the last added first, until one takes it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP is acted on and every event is consumed, so a drag never pans the map as
        // it does in the maps library.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint p = fromPixels(event.getX(), event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(p, this)) break;
            }
        }
        return true;
    }
}
