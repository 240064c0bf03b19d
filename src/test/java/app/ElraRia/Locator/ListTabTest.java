/*
 * Exercises ListTab, the tabbed result screen, and supplies the helpers the other screen tests use
 * to reach and read it. searchCountry goes from the start through a city search with only the
 * country filled in. title reads the label of the first tab. row builds a row view directly from
 * the list adapter, and text, names and image read that row's views and drawables. Nothing here
 * needs the list to be laid out on screen.
 */
package app.ElraRia.Locator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ListTabTest extends ScreenTestSupport {

    /** From the start, a city search of the given country. */
    static ListTab searchCountry(String country) {
        MainForm main = startApp();
        main.findViewById(R.id.city_search_button).performClick();
        SearchLocationForm search = next(main, SearchLocationForm.class);
        ((AutoCompleteTextView) search.findViewById(R.id.country_act)).setText(country);
        search.findViewById(R.id.find_button).performClick();
        return next(search, ListTab.class);
    }

    static String title(ListTab list) {
        // The tab tagged "tab1" carries the title, for example "List Results" or "Favorites".
        return shadowOf(shadowOf(list.getTabHost()).getSpecByTag("tab1")).getIndicatorLabel();
    }

    static View row(ListTab list, int position) {
        ListView rows = list.findViewById(R.id.objects_list);
        // A null convertView makes the adapter build a fresh row on every call, so the row can be
        // read without any layout. position must lie within getCount.
        return rows.getAdapter().getView(position, null, rows);
    }

    static String text(ListTab list, int position, int viewId) {
        return ((TextView) row(list, position).findViewById(viewId)).getText().toString();
    }

    static List<String> names(ListTab list) {
        ListAdapter adapter = ((ListView) list.findViewById(R.id.objects_list)).getAdapter();
        List<String> names = new ArrayList<String>();
        // The names come back in adapter order, and the tests compare them as a joined string such
        // as "[A, B]".
        for (int i = 0; i < adapter.getCount(); i++) names.add(text(list, i, R.id.object_name));
        return names;
    }

    static int image(View row, int viewId) {
        return shadowOf(((ImageView) row.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowsShowTheObjectItsTypeAndItsStar() {
        ListTab list = searchCountry("Israel");
        // The favourite is written after the first list was built, and the list is rebuilt through
        // the Search menu so its rows are read again from the database. The second row's star is
        // then expected on.
        WJObject.addFavorites("9", GlobalDataStore.dbWJ);
        list = next(searchCountryMenu(list), ListTab.class);

        assertEquals("List Results", title(list));
        assertEquals("[Dizengoff Mikve, Great Synagogue, Old City Walking Tour]", names(list).toString());
        assertEquals("56 King George Street", text(list, 1, R.id.address));
        assertEquals("Jerusalem, null, Israel", text(list, 1, R.id.city_state_country));
        // No fix was fed in this test, so the row shows an empty distance.
        assertEquals("", text(list, 1, R.id.distance));
        // The type icon and the favourite star are told apart by the resource each ImageView's
        // drawable came from.
        assertEquals(R.drawable.type3_icon, image(row(list, 0), R.id.type_icon));
        assertEquals(R.drawable.btn_star_little_off, image(row(list, 0), R.id.favorites_icon));
        assertEquals(R.drawable.type1_icon, image(row(list, 1), R.id.type_icon));
        assertEquals(R.drawable.btn_star_little_on_pressed, image(row(list, 1), R.id.favorites_icon));
    }

    /** The same search again through ListTab's Search menu. */
    private static SearchLocationForm searchCountryMenu(ListTab list) {
        menu(list, R.id.search);
        SearchLocationForm search = next(list, SearchLocationForm.class);
        ((AutoCompleteTextView) search.findViewById(R.id.country_act)).setText("Israel");
        search.findViewById(R.id.find_button).performClick();
        return search;
    }

    @Test
    public void rowOpensItsDetailsAndMenuOpensTheOtherScreens() {
        ListTab list = searchCountry("France");
        ListView rows = list.findViewById(R.id.objects_list);
        // The click is done by hand here, rather than through DetailsFormTest.details, so the
        // intent can be checked before it is consumed. The object id travels as the string "12",
        // not as a number.
        rows.performItemClick(row(list, 0), 0, rows.getAdapter().getItemId(0));
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailsForm.class.getName(), details.getComponent().getClassName());
        assertEquals("12", details.getStringExtra(ListTab.OBJECT_ID));

        menu(list, R.id.near_me);
        next(list, SearchNearMeForm.class);
        menu(list, R.id.filter);
        next(list, FilterForm.class);
        menu(list, R.id.favorites);
        assertEquals("Favorites", title(next(list, ListTab.class)));
    }
}
