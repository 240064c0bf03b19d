/*
 * Exercises the start screen. On start the database is built, location updates are requested, and
 * the service icons follow the saved type filter. Fixes are shown as geocoded address lines or as
 * raw coordinates, the type buttons toggle or report "coming soon", and Find Near Me and the
 * search buttons open their screens. Fixes and geocoder places come from ScreenTestSupport and the
 * ShadowGeocoder stub.
 */
package app.ElraRia.Locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Button;
import android.widget.TextView;

import app.ElraRia.stubs.ShadowGeocoder;

import org.junit.Test;

public class MainFormTest extends ScreenTestSupport {

    static int icon(MainForm main, int buttonId) {
        Button button = main.findViewById(buttonId);
        // Index 3 is the button's bottom compound drawable, in Android's left, top, right, bottom
        // order.
        return shadowOf(button.getCompoundDrawables()[3]).getCreatedFromResId();
    }

    @Test
    public void startBuildsTheDatabaseAsksForLocationAndShowsEnabledIcons() {
        MainForm main = startApp();

        Cursor objects = GlobalDataStore.dbWJ.rawQuery("SELECT count(*) FROM object_tab", null);
        objects.moveToFirst();
        // All twelve objects exist right after the first start, so the shipped script ran when
        // MainForm started.
        assertEquals(12, objects.getInt(0));
        objects.close();
        LocationManager locations = (LocationManager) main.getSystemService(MainForm.LOCATION_SERVICE);
        // Exactly one update request is registered with each of the GPS and network providers.
        assertEquals(1, shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, shadowOf(locations).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
        assertEquals(R.drawable.type1_icon, icon(main, R.id.type1_button));
        assertEquals(R.drawable.type6_icon, icon(main, R.id.type6_button));
    }

    @Test
    public void startRestoresTheTypesOfTheLastFilter() {
        // The filter is set in its SQL form before the start, so only types 1 and 3 come up with
        // their normal icons and the rest get the no_ variants.
        GlobalDataStore.SERVICE_FILTER = " WHERE o.type_id IN (1,3) ";
        MainForm main = startApp();

        assertEquals(R.drawable.type1_icon, icon(main, R.id.type1_button));
        assertEquals(R.drawable.no_type2_icon, icon(main, R.id.type2_button));
        assertEquals(R.drawable.type3_icon, icon(main, R.id.type3_button));
        assertEquals(R.drawable.no_type6_icon, icon(main, R.id.type6_button));
    }

    @Test
    public void fixShowsItsWholeAddressOrItsCoordinates() {
        knownPlace(40.78, -73.98, "120 West 80th Street", "New York NY 10024");
        knownPlace(31.77, 35.21, "Jerusalem");
        MainForm main = startApp();
        TextView location = main.findViewById(R.id.curr_location_text);
        // The fixes lie near, not exactly on, the registered places, and each shown address line
        // ends with a newline.
        fix(main, 40.7840, -73.9780);
        assertEquals("120 West 80th Street\nNew York NY 10024\n", location.getText().toString());
        fix(main, 31.7770, 35.2170);
        assertEquals("Jerusalem\n", location.getText().toString());

        ShadowGeocoder.clearPlaces();
        MainForm unknown = startApp();
        fix(unknown, 40.5, -74.25);
        // With no place known, the text falls back to the raw coordinates in the form
        // "L:latitude,longitude".
        assertEquals("Current location L:40.5,-74.25",
                ((TextView) unknown.findViewById(R.id.curr_location_text)).getText().toString());
    }

    @Test
    public void noFixSaysSo() {
        MainForm main = startApp();
        LocationManager locations = (LocationManager) main.getSystemService(MainForm.LOCATION_SERVICE);
        shadowOf(locations).getLocationUpdateListeners().get(0)
                .onLocationChanged(new Location(LocationManager.GPS_PROVIDER));
        assertEquals("Your GPS location could not be determined", toast());
    }

    @Test
    public void serviceButtonsToggleOrSayComingSoon() {
        MainForm main = startApp();
        main.findViewById(R.id.type1_button).performClick();
        assertEquals("Synagogues Service Disabled", toast());
        assertEquals(R.drawable.no_type1_icon, icon(main, R.id.type1_button));
        main.findViewById(R.id.type2_button).performClick();
        assertEquals("Restaurants service coming soon!", toast());
        main.findViewById(R.id.city_search_button).performClick();
        // The filter is written when a search starts. Type 1, switched off above, drops out, while
        // 2 and 6 stay in even though their buttons only toast.
        assertEquals(" WHERE o.type_id IN (2,3,4,5,6)", GlobalDataStore.SERVICE_FILTER);
        main.findViewById(R.id.type1_button).performClick();
        assertEquals("Synagogues Service Enabled", toast());
        assertEquals(R.drawable.type1_icon, icon(main, R.id.type1_button));
        main.findViewById(R.id.type6_button).performClick();
        assertEquals("Jewish Ctrs service coming soon!", toast());
    }

    @Test
    public void withNoServiceEnabledSearchesAskForOne() {
        GlobalDataStore.SERVICE_FILTER = " WHERE o.type_id IN (3) ";
        MainForm main = startApp();
        // Switching off type 3, the only enabled type, leaves no type at all, so the near-me
        // search below is refused and starts no screen.
        main.findViewById(R.id.type3_button).performClick();
        assertEquals("Mikve Service Disabled", toast());
        main.findViewById(R.id.find_near_me_button).performClick();
        assertEquals("Please Select a Service", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void findNearMeListsTheEnabledTypesAroundTheFixWithDistances() {
        MainForm main = startApp();
        // Favorites is opened and consumed first, so the near-me list that follows must still
        // carry its own "List Results" title.
        menu(main, R.id.favorites);
        next(main, ListTab.class);
        // Type 3 is switched off here, so its objects are absent from the list asserted below.
        main.findViewById(R.id.type3_button).performClick();
        fix(main, 40.70, -73.93);
        main.findViewById(R.id.find_near_me_button).performClick();
        ListTab list = next(main, ListTab.class);

        assertEquals("List Results", ListTabTest.title(list));
        assertEquals("[Beth Shalom Synagogue, Broadway Kosher Deli, Ohel Torah Synagogue]",
                ListTabTest.names(list).toString());
        // A fix exists, so each row ends its distance text with a kilometre value in parentheses.
        assertTrue(ListTabTest.text(list, 0, R.id.distance).endsWith(" km)"));
    }

    @Test
    public void searchButtonsAndMenuOpenTheirScreens() {
        MainForm main = startApp();
        main.findViewById(R.id.city_search_button).performClick();
        next(main, SearchLocationForm.class);
        main.findViewById(R.id.specific_location_button).performClick();
        next(main, SearchNearMeForm.class);
        menu(main, R.id.search);
        next(main, SearchLocationForm.class);
        menu(main, R.id.favorites);
        assertEquals("Favorites", ListTabTest.title(next(main, ListTab.class)));
    }
}
