/*
 * Exercises the city search screen. The country, state and city fields get their suggestions from
 * the database, each narrowed by what was picked before. A state field is shown only for a country
 * that has states. Find accepts a country or a zip code, and asks for a country when both are
 * missing. pick imitates a drop-down choice by setting the text and then calling the field's own
 * item-click listener.
 */
package app.ElraRia.Locator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationFormTest extends ScreenTestSupport {

    static SearchLocationForm open() {
        MainForm main = startApp();
        main.findViewById(R.id.city_search_button).performClick();
        return next(main, SearchLocationForm.class);
    }

    static List<String> suggestions(AutoCompleteTextView field) {
        ListAdapter adapter = field.getAdapter();
        List<String> items = new ArrayList<String>();
        // Items are read in adapter order, which the tests expect to be sorted and without
        // duplicates.
        for (int i = 0; i < adapter.getCount(); i++) items.add((String) adapter.getItem(i));
        return items;
    }

    /** Picks a suggestion as the drop-down would: its text, then the field's item click. */
    static void pick(AutoCompleteTextView field, String item) {
        field.setText(item);
        // The listener gets null for the parent and the view, so it must rely only on the
        // position. item must be among the current suggestions, otherwise the position passed is
        // -1.
        field.getOnItemClickListener().onItemClick(null, null, suggestions(field).indexOf(item), 0);
    }

    @Test
    public void countryStateAndCitySuggestionsComeFromTheDatabase() {
        SearchLocationForm search = open();
        AutoCompleteTextView country = search.findViewById(R.id.country_act);
        AutoCompleteTextView state = search.findViewById(R.id.state_act);
        AutoCompleteTextView city = search.findViewById(R.id.city_act);
        assertEquals("[France, Israel, USA]", suggestions(country).toString());

        pick(country, "USA");
        // Picking a country with states shows the state field and fills it with that country's
        // states, and picking a state narrows the city suggestions.
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals("[California, New Jersey, New York]", suggestions(state).toString());
        pick(state, "New York");
        assertEquals("[Brooklyn, New York]", suggestions(city).toString());

        SearchLocationForm other = open();
        pick((AutoCompleteTextView) other.findViewById(R.id.country_act), "Israel");
        // A country without states hides the state field and blanks its label, and its cities are
        // offered directly.
        assertEquals(View.INVISIBLE, other.findViewById(R.id.state_act).getVisibility());
        assertEquals("", ((TextView) other.findViewById(R.id.state)).getText().toString());
        assertEquals("[Jerusalem, Tel Aviv]",
                suggestions((AutoCompleteTextView) other.findViewById(R.id.city_act)).toString());

        // Back on the first form, Israel replaces USA, so the search uses only the country and the
        // typed city.
        pick(country, "Israel");
        city.setText("Jerusalem");
        search.findViewById(R.id.find_button).performClick();
        assertEquals("[Great Synagogue, Old City Walking Tour]",
                ListTabTest.names(next(search, ListTab.class)).toString());
    }

    @Test
    public void findByCountryStateCityAndZipListsTheMatches() {
        SearchLocationForm search = open();
        ((AutoCompleteTextView) search.findViewById(R.id.country_act)).setText("USA");
        ((AutoCompleteTextView) search.findViewById(R.id.state_act)).setText("New York");
        ((AutoCompleteTextView) search.findViewById(R.id.city_act)).setText("New York");
        ((EditText) search.findViewById(R.id.zip_text)).setText("10024");
        // All four fields together narrow the USA objects to the two in one city's zip code.
        search.findViewById(R.id.find_button).performClick();
        assertEquals("[Beth Shalom Synagogue, West Side Mikve]",
                ListTabTest.names(next(search, ListTab.class)).toString());
    }

    @Test
    public void findByZipAloneListsItsObjects() {
        SearchLocationForm search = open();
        ((EditText) search.findViewById(R.id.zip_text)).setText("07666");
        search.findViewById(R.id.find_button).performClick();
        assertEquals("[Cedar Lane Kosher Market, Teaneck Shul]",
                ListTabTest.names(next(search, ListTab.class)).toString());
    }

    @Test
    public void findWithoutCountryOrZipAsksForACountry() {
        SearchLocationForm search = open();
        ((AutoCompleteTextView) search.findViewById(R.id.city_act)).setText("Paris");
        // A city without a country or zip is refused with a toast, and no screen is started.
        search.findViewById(R.id.find_button).performClick();
        assertEquals("Please enter a country", toast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void menuOpensNearMeAndFavorites() {
        SearchLocationForm search = open();
        // Each menu item's screen is consumed with next before the next item is picked, so the
        // started intents are read in order.
        menu(search, R.id.near_me);
        next(search, SearchNearMeForm.class);
        menu(search, R.id.favorites);
        assertEquals("Favorites", ListTabTest.title(next(search, ListTab.class)));
    }
}
