/*
 * Exercises the two map screens: the Map tab of a result list and the single-object MapForm opened
 * from the details. The helpers convert between coordinates and screen pixels using the map's
 * centre and span, which are in millionths of a degree, and they dispatch down and up touch events
 * as a tap. The tests check how many overlays exist, that the view fits all the results, the
 * toasts and bubble panel that taps produce, and that a tap on the bubble opens the details
 * screen.
 */
package app.ElraRia.Locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TabHost;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCanvas;

public class MapTest extends ScreenTestSupport {
    /** The Map tab's intent, launched as the tab host would. */
    static MapTab mapTab(ListTab list) {
        // Tab 1 is the second tab, and its spec holds the intent that starts MapTab.
        TabHost host = list.getTabHost();
        host.setCurrentTab(1);
        Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
        return Robolectric.buildActivity(MapTab.class, intent).setup().get();
    }

    /** Draws the view as the screen would, and returns what its canvas recorded. */
    static ShadowCanvas draw(View view) {
        // The bitmap matches the view's size, so the view must already be laid out:
        // Bitmap.createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    /** A point inside the marker drawn at that position: markers stand on their point. */
    static Point marker(MapView map, double latitude, double longitude) {
        GeoPoint centre = map.getMapCenter();
        // This is a linear projection from the centre. On a map 480 px wide that spans 1,000,000
        // units, a point 0.1 degree east of the centre lands 100000 × 480 / 1000000 = 48 px right
        // of the middle. Screen y grows downwards, so a latitude north of the centre gives a
        // negative y.
        double x = (longitude * 1E6 - centre.getLongitudeE6()) * map.getWidth() / map.getLongitudeSpan();
        double y = (centre.getLatitudeE6() - latitude * 1E6) * map.getHeight() / map.getLatitudeSpan();
        // The 8 px upward shift moves the tap off the exact point and into the marker image that
        // stands on it.
        return new Point((int) (map.getWidth() / 2 + x), (int) (map.getHeight() / 2 + y) - 8);
    }

    static void tap(View root, Point at) {
        // A down and an up event at the same spot, with no move between them, count as a tap.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0));
    }

    static boolean shows(MapView map, double latitude, double longitude) {
        GeoPoint centre = map.getMapCenter();
        // A point is shown when it lies within half the span of the centre on both axes.
        return Math.abs(latitude * 1E6 - centre.getLatitudeE6()) <= map.getLatitudeSpan() / 2
                && Math.abs(longitude * 1E6 - centre.getLongitudeE6()) <= map.getLongitudeSpan() / 2;
    }

    @Test
    public void mapTabFitsTheResultsAndTheirBubblesOpenDetails() {
        MainForm main = startApp();
        fix(main, 40.70, -73.93);
        main.findViewById(R.id.find_near_me_button).performClick();
        MapTab tab = mapTab(next(main, ListTab.class));
        MapView map = tab.findViewById(R.id.mapView);
        View panel = tab.findViewById(R.id.transparent_panel);
        View root = (View) map.getParent();

        assertEquals(1 + 4 + 1, map.getOverlays().size());
        // After the fit, the map is centred on the middle of the results, given in millionths of a
        // degree.
        assertEquals(new Point(40714500, -73990500),
                new Point(map.getMapCenter().getLatitudeE6(), map.getMapCenter().getLongitudeE6()));
        assertTrue(shows(map, 40.784, -73.978) && shows(map, 40.644, -73.976) && shows(map, 40.715, -74.005));
        assertTrue(map.getLatitudeSpan() < 4 * 141000);

        draw(map);
        // A tap on the user's own fix toasts "You Are Here" instead of opening a bubble.
        tap(root, marker(map, 40.70, -73.93));
        assertEquals("You Are Here", toast());
        Point mikve = marker(map, 40.783, -73.980);
        tap(root, mikve);
        // A tap on a result marker shows the transparent panel. Its first two drawn texts are the
        // object's name and address, and its rounded rectangle is the area that opens the details.
        assertTrue(panel.isShown());
        ShadowCanvas bubble = draw(panel);
        assertEquals("West Side Mikve", bubble.getDrawnTextEvent(0).text);
        assertEquals("230 West 78th Street", bubble.getDrawnTextEvent(1).text);
        RectF shape = bubble.getLastDrawnRoundRect().rect;
        tap(root, new Point((int) shape.centerX(), (int) shape.centerY()));
        Intent details = shadowOf(tab).getNextStartedActivity();
        assertEquals(DetailsForm.class.getName(), details.getComponent().getClassName());
        // The bubble's click starts DetailsForm with the tapped object's id as a string.
        assertEquals("2", details.getStringExtra(ListTab.OBJECT_ID));
        tap(root, mikve);
        // A second tap on the same marker hides the panel again.
        assertFalse(panel.isShown());
    }

    @Test
    public void mapTabOfALocationSearchHasNoYouAreHere() {
        MapView map = mapTab(ListTabTest.searchCountry("Israel")).findViewById(R.id.mapView);
        // After a location search with no fix, the tab has one overlay fewer than in the near-me
        // case above.
        assertEquals(3 + 1, map.getOverlays().size());
    }

    @Test
    public void mapFormShowsTheObjectNamesItOnTapAndItsMenuOpensScreens() {
        DetailsForm details = DetailsFormTest.nearMeDetails();
        details.findViewById(R.id.favorites_button).performClick();
        details.findViewById(R.id.address_button).performClick();
        MapForm form = next(details, MapForm.class);
        MapView map = form.findViewById(R.id.mapView);
        assertEquals(1 + 1 + 1, map.getOverlays().size());
        // MapForm centres on the object's own latitude, checked to within 1e-5 of a degree.
        assertEquals(40.784, map.getMapCenter().getLatitudeE6() / 1E6, 1e-5);

        draw(map);
        // Here the tap goes to the MapView itself rather than to its parent.
        tap(map, marker(map, 40.784, -73.978));
        assertEquals("Beth Shalom Synagogue", toast());
        menu(form, R.id.search);
        // In MapForm the Search item opens MainForm, whereas on the other screens it opens
        // SearchLocationForm.
        next(form, MainForm.class);
        menu(form, R.id.near_me);
        next(form, SearchNearMeForm.class);
        menu(form, R.id.favorites);
        assertEquals("[Beth Shalom Synagogue]", ListTabTest.names(next(form, ListTab.class)).toString());
    }
}
