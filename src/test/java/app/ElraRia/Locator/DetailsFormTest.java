/*
 * Exercises the details screen that a click on a ListTab row starts. The tests cover the shown
 * fields, the "Unknown" placeholder with its disabled buttons, the intents behind each button, and
 * the favourite star, which must survive a restart of the app. The helpers walk the user's path:
 * start MainForm, feed a fix, tap Find Near Me, then click a list row. ScreenTestSupport resets
 * GlobalDataStore before each test.
 */
package app.ElraRia.Locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class DetailsFormTest extends ScreenTestSupport {

    /**
     * A row view is built straight from the adapter and clicked with its adapter id, which makes
     * ListTab start DetailsForm, and next then builds that screen from the captured intent.
     * position must lie within the adapter's count.
     */
    static DetailsForm details(ListTab list, int position) {
        ListView rows = list.findViewById(R.id.objects_list);
        rows.performItemClick(ListTabTest.row(list, position), position, rows.getAdapter().getItemId(position));
        return next(list, DetailsForm.class);
    }

    /** From the start, Find Near Me at a fix in Brooklyn, then the first row, Beth Shalom Synagogue. */
    static DetailsForm nearMeDetails() {
        MainForm main = startApp();
        // The fix is fed before Find Near Me is tapped, so the list and the distance asserted on
        // the details are measured from this point.
        fix(main, 40.70, -73.93);
        main.findViewById(R.id.find_near_me_button).performClick();
        return details(next(main, ListTab.class), 0);
    }

    static String text(DetailsForm details, int viewId) {
        return ((TextView) details.findViewById(viewId)).getText().toString();
    }

    static int star(DetailsForm details) {
        Button favorite = details.findViewById(R.id.favorites_button);
        // Index 0 is the button's left compound drawable, and the Robolectric shadow reports which
        // resource it came from, so the result can be compared with the star drawables.
        return shadowOf(favorite.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void showsTheObjectWithItsAttributesAndDistance() {
        DetailsForm details = nearMeDetails();
        assertEquals("Beth Shalom Synagogue", text(details, R.id.object_name));
        assertEquals("New York, New York, USA", text(details, R.id.city_state_country));
        assertEquals("212-555-0102", text(details, R.id.fax));
        assertEquals("office@bethshalom.example", text(details, R.id.email));
        assertEquals("Denomination:", text(details, R.id.attribute_name1));
        assertEquals("Orthodox", text(details, R.id.att_value_name1));
        assertEquals("Services:", text(details, R.id.attribute_name2));
        assertEquals("Daily", text(details, R.id.att_value_name2));
        assertEquals("Distance:", text(details, R.id.distance_text));
        // One line holds the distance in both miles and kilometres, each shown with one decimal.
        assertEquals("6.0 mi (9.6 km)", text(details, R.id.distance));
        assertTrue(details.findViewById(R.id.phone_button).isEnabled());
        assertEquals(R.drawable.btn_star_little_off, star(details));
    }

    /** Cafe des Rosiers in Paris, found by a city search after a fix in London. */
    @Test
    public void distanceAddsUpAcrossThePrimeMeridianAndABareWebsiteOpensOverHttp() {
        MainForm main = startApp();
        // dbWJ is null until startApp has run, so this update comes after it. Row 12 is the object
        // that the France search lists first, and the update gives it a website without a scheme
        // and a picture before the details are opened.
        GlobalDataStore.dbWJ.execSQL("UPDATE object_tab SET website = ?, picture_id = ? WHERE _id = 12",
                new Object[] {"rosiers.example", "rosiers.png"});
        fix(main, 51.50, -0.12);
        main.findViewById(R.id.find_near_me_button).performClick();
        DetailsForm details = details(ListTabTest.searchCountry("France"), 0);
        // The fix lies just west of longitude 0 and the object lies east of it, so this checks the
        // distance across the meridian.
        assertEquals("225.1 mi (362.3 km)", text(details, R.id.distance));
        assertEquals("rosiers.png", details.currentObject.getPictureId());
        details.findViewById(R.id.website_button).performClick();
        assertEquals("http://rosiers.example", shadowOf(details).getNextStartedActivity().getDataString());
    }

    @Test
    public void emptyFieldsSayUnknownAndDisableTheirButtons() {
        // The sixth USA row is an object whose phone, fax, website, email and first attribute are
        // all empty.
        DetailsForm details = details(ListTabTest.searchCountry("USA"), 5);
        assertEquals("Ohel Torah Synagogue", text(details, R.id.object_name));
        for (int id : new int[] {R.id.phone, R.id.fax, R.id.website, R.id.email, R.id.att_value_name1}) {
            assertEquals("Unknown", text(details, id));
        }
        assertFalse(details.findViewById(R.id.phone_button).isEnabled());
        assertFalse(details.findViewById(R.id.website_button).isEnabled());
        assertFalse(details.findViewById(R.id.email_button).isEnabled());
        assertEquals("Shabbat only", text(details, R.id.att_value_name2));
    }

    @Test
    public void buttonsDialBrowseMailMapAndDirect() {
        DetailsForm details = nearMeDetails();
        details.findViewById(R.id.phone_button).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:212-555-0101", dial.getDataString());
        details.findViewById(R.id.website_button).performClick();
        assertEquals("http://bethshalom.example", shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.email_button).performClick();
        // The started intent wraps the mail intent in its EXTRA_INTENT extra, so the test unwraps
        // it before reading the address.
        Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("office@bethshalom.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        details.findViewById(R.id.click_here).performClick();
        Intent update = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I would like to update the information for: Beth Shalom Synagogue, New York, USA.",
                update.getStringExtra(Intent.EXTRA_TEXT));
        details.findViewById(R.id.directions_button).performClick();
        // Reached through Find Near Me, with the object not a favourite, the directions button
        // starts a street-view intent at the object's coordinates.
        assertEquals("google.streetview:cbll=40.784,-73.978",
                shadowOf(details).getNextStartedActivity().getDataString());
        details.findViewById(R.id.address_button).performClick();
        MapForm map = next(details, MapForm.class);
        assertEquals("Beth Shalom Synagogue", map.getIntent().getStringExtra(DetailsForm.OBJECT_NAME));
    }

    @Test
    public void favoriteIsAddedListedKeptAcrossStartsAndRemoved() {
        DetailsForm details = nearMeDetails();
        details.findViewById(R.id.favorites_button).performClick();
        assertEquals("Added to favorites", toast());
        assertEquals(R.drawable.btn_star_little_on_pressed, star(details));
        menu(details, R.id.favorites);
        ListTab favorites = next(details, ListTab.class);
        assertEquals("Favorites", ListTabTest.title(favorites));
        assertEquals("[Beth Shalom Synagogue]", ListTabTest.names(favorites).toString());

        // A second startApp within the same test keeps the database file, so the favourite written
        // above is read back as a user's restart would see it.
        MainForm restarted = startApp();
        SearchNearMeForm near = SearchNearMeFormTest.open(restarted);
        menu(near, R.id.favorites);
        DetailsForm again = details(next(near, ListTab.class), 0);
        assertEquals(R.drawable.btn_star_little_on_pressed, star(again));
        again.findViewById(R.id.directions_button).performClick();
        // On this path, from the favourites list with the star on, the same button starts a geo:
        // intent at the same coordinates instead.
        assertEquals("geo:40.784,-73.978", shadowOf(again).getNextStartedActivity().getDataString());

        again.findViewById(R.id.favorites_button).performClick();
        assertEquals("Removed from favorites", toast());
        assertEquals(R.drawable.btn_star_little_off, star(again));
        menu(again, R.id.favorites);
        // After the removal the favourites list has no rows at all.
        assertEquals("[]", ListTabTest.names(next(again, ListTab.class)).toString());
    }

    @Test
    public void menuOpensSearchAndNearMe() {
        DetailsForm details = nearMeDetails();
        menu(details, R.id.search);
        next(details, SearchLocationForm.class);
        menu(details, R.id.near_me);
        next(details, SearchNearMeForm.class);
    }
}
