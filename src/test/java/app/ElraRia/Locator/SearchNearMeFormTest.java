/*
 * Tests SearchNearMeForm, reached through MainForm's specific location button: its range label,
 * geocoding a typed address, filling the address from a reported location with a fallback when the
 * typed one is unknown, and its menu. Each test opens the form with open, acts on its widgets,
 * takes the screen started next with next and reads the results through ListTabTest's helpers.
 */
package app.ElraRia.Locator;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;

public class SearchNearMeFormTest extends ScreenTestSupport {

    static SearchNearMeForm open(MainForm main) {
        main.findViewById(R.id.specific_location_button).performClick();
        return next(main, SearchNearMeForm.class);
    }

    @Test
    public void sliderShowsTheRangeInMilesAndKilometres() {
        SearchNearMeForm near = open(startApp());
        TextView range = near.findViewById(R.id.length_range);
        assertEquals("10.0 mi (16.0 km)", range.getText().toString());
        ((SeekBar) near.findViewById(R.id.seek_range)).setProgress(25);
        assertEquals("2.5 mi (4.0 km)", range.getText().toString());
    }

    @Test
    public void findGeocodesTheTypedAddressWithinTheChosenRange() {
        knownPlace(40.8895, -74.0135, "Queen Anne Road", "Teaneck NJ");
        SearchNearMeForm near = open(startApp());
        ((SeekBar) near.findViewById(R.id.seek_range)).setProgress(5);
        ((EditText) near.findViewById(R.id.my_location)).setText("teaneck");
        // The lower-case "teaneck" must find the place registered with "Teaneck NJ", and its
        // latitude ends up in GlobalDataStore.
        near.findViewById(R.id.find_button).performClick();
        ListTab list = next(near, ListTab.class);
        assertEquals("[Cedar Lane Kosher Market, Teaneck Shul]", ListTabTest.names(list).toString());
        assertEquals(40.8895, GlobalDataStore.CURRENT_LATITUDE, 1e-9);
    }

    @Test
    public void fixFillsTheAddressAndAnUnknownAddressFallsBackToIt() {
        knownPlace(40.70, -73.93, "Bedford Avenue", "Brooklyn NY");
        MainForm main = startApp();
        SearchNearMeForm near = open(main);
        menu(near, R.id.favorites);
        next(near, ListTab.class);
        // The location arrives after the form has started the favourites list, and the address
        // field still takes it.
        fix(near, 40.70, -73.93);
        EditText address = near.findViewById(R.id.my_location);
        assertEquals("Bedford Avenue\nBrooklyn NY\n", address.getText().toString());

        address.setText("Nowhere Street");
        near.findViewById(R.id.find_button).performClick();
        ListTab list = next(near, ListTab.class);
        // "Nowhere Street" matches no registered place, so the search runs from the reported
        // location at 40.70, -73.93 and the title is List Results, not Favorites.
        assertEquals("List Results", ListTabTest.title(list));
        assertEquals("[Beth Shalom Synagogue, Broadway Kosher Deli, Ohel Torah Synagogue, West Side Mikve]",
                ListTabTest.names(list).toString());
    }

    @Test
    public void menuOpensSearchAndFavorites() {
        SearchNearMeForm near = open(startApp());
        menu(near, R.id.search);
        next(near, SearchLocationForm.class);
        menu(near, R.id.favorites);
        assertEquals("Favorites", ListTabTest.title(next(near, ListTab.class)));
    }
}
