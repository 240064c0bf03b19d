/*
 * Provides the shared base for the Robolectric screen tests. Before every test it sets
 * GlobalDataStore's static fields and the geocoder stub back to their start values. Its helpers
 * start MainForm, feed location fixes, register geocoder places, follow a started intent into the
 * next screen, pick options-menu items and read the latest toast. next consumes started intents in
 * order, so each click or menu action must be followed into its screen before the next one is
 * read.
 */
package app.ElraRia.Locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;

import app.ElraRia.stubs.ShadowGeocoder;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

/** Starts the app at MainForm and follows it from screen to screen as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestSupport {

    @Before
    public void resetSharedState() {
        // These fields are static and shared by every screen, so a filter, fix or stored name left
        // by one test would change the next. Fresh arrays drop any names or attribute values the
        // filter screen stored.
        GlobalDataStore.PREVIOUS_FORM = "";
        // A null dbWJ leaves the database to be opened again by the next startApp.
        GlobalDataStore.dbWJ = null;
        GlobalDataStore.CURRENT_LATITUDE = -1;
        GlobalDataStore.CURRENT_LONGITUDE = -1;
        GlobalDataStore.SERVICE_FILTER = "1,2,3,4,5,6";
        GlobalDataStore.WHERE_CONDITION = "";
        GlobalDataStore.FILTER_CONDITION = "";
        GlobalDataStore.CURRENT_RANGE = 10;
        GlobalDataStore.FILTER_ATT = new String[7][3];
        GlobalDataStore.FILTER_NAME = new String[7];
        ShadowGeocoder.clearPlaces();
    }

    static MainForm startApp() {
        return Robolectric.buildActivity(MainForm.class).setup().get();
    }

    /** Feeds a GPS fix to the device, as the location service would, past the apps' minimum interval. */
    static void fix(Activity activity, double latitude, double longitude) {
        // The looper clock is moved forward before the fix is stamped, so the fix's wall time and
        // elapsed time both fall after the advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE))
                .simulateLocation(location);
        // Idling runs the listener callbacks posted to the main looper, so the caller can read the
        // screen straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void knownPlace(double latitude, double longitude, String... lines) {
        Address place = new Address(Locale.US);
        // Each string becomes the address line at its own index, which is the order the start
        // screen prints them in.
        for (int i = 0; i < lines.length; i++) place.setAddressLine(i, lines[i]);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        ShadowGeocoder.addPlace(place);
    }

    /** Opens the screen that the last click or menu item of from started. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class check fails with a clear message when a different screen was started. When
        // nothing was started, intent is null and the getComponent call fails instead.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Picks an item of the options menu that the screen inflated. */
    static void menu(Activity activity, int itemId) {
        Menu menu = shadowOf(activity).getOptionsMenu();
        // The item must exist in the inflated menu, which catches a screen that lacks that menu
        // entry.
        assertNotNull(menu.findItem(itemId));
        menu.performIdentifierAction(itemId, 0);
    }

    static String toast() {
        // Only the most recent toast is returned, so each test reads it right after the action
        // that should show it.
        return ShadowToast.getTextOfLatestToast();
    }
}
