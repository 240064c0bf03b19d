/*
 * Exercises the filter screen, opened from the menu of a USA city search. The type spinner swaps
 * the labels of the two attribute buttons and keeps a typed name for each type, Clear forgets the
 * kept names, and Find opens a "Filter Results" list. An attribute button opens a
 * MultipleChoiceList of that attribute's values. The main looper is idled after each spinner
 * change so the selection handlers have run before anything is asserted.
 */
package app.ElraRia.Locator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import org.junit.Test;

public class FilterFormTest extends ScreenTestSupport {

    static FilterForm open() {
        ListTab list = ListTabTest.searchCountry("USA");
        menu(list, R.id.filter);
        FilterForm filter = next(list, FilterForm.class);
        // Idling runs the work queued while the screen started, so the attribute labels show the
        // first type before the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        return filter;
    }

    static void pickType(FilterForm filter, int position) {
        ((Spinner) filter.findViewById(R.id.spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(FilterForm filter, int viewId) {
        return ((Button) filter.findViewById(viewId)).getText().toString();
    }

    @Test
    public void namesPerTypeFilterTheResults() {
        FilterForm filter = open();
        EditText name = filter.findViewById(R.id.object_name);
        assertEquals("Denomination", text(filter, R.id.attribute1_button));
        assertEquals("Services", text(filter, R.id.attribute2_button));
        name.setText("Beth");
        // Switching from type 0 to type 2 relabels the attribute buttons and empties the name
        // field. Switching back to type 0 brings back the name typed under it.
        pickType(filter, 2);
        assertEquals("Hours", text(filter, R.id.attribute1_button));
        assertEquals("Access", text(filter, R.id.attribute2_button));
        assertEquals("", name.getText().toString());
        name.setText("West");
        pickType(filter, 0);
        assertEquals("Beth", name.getText().toString());

        filter.findViewById(R.id.find_button).performClick();
        ListTab results = next(filter, ListTab.class);
        assertEquals("Filter Results", ListTabTest.title(results));
        // Find runs with the stored names in place, and gives six rows where the Clear test below
        // gives eight.
        assertEquals("[Beth Shalom Synagogue, Broadway Kosher Deli, Cedar Lane Kosher Market, "
                + "Fairfax Jewish Center, Museum of Heritage, West Side Mikve]",
                ListTabTest.names(results).toString());
    }

    @Test
    public void clearForgetsTheStoredNames() {
        FilterForm filter = open();
        EditText name = filter.findViewById(R.id.object_name);
        name.setText("Beth");
        pickType(filter, 2);
        // Clear runs while type 2 is selected, yet the name typed under type 0 is gone too once
        // that type is picked again.
        filter.findViewById(R.id.clear_button).performClick();
        pickType(filter, 0);
        assertEquals("", name.getText().toString());

        filter.findViewById(R.id.find_button).performClick();
        // With no stored names, Find lists eight USA rows.
        assertEquals(8, ListTabTest.names(next(filter, ListTab.class)).size());
    }

    @Test
    public void attributeButtonListsThatAttributesValues() {
        FilterForm filter = open();
        // Type 3 has Admission as its second attribute, and that button lists the attribute's two
        // values in the order Free, Paid.
        pickType(filter, 3);
        assertEquals("Admission", text(filter, R.id.attribute2_button));
        filter.findViewById(R.id.attribute2_button).performClick();
        MultipleChoiceList values = next(filter, MultipleChoiceList.class);
        ListAdapter adapter = values.getListAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("Free", adapter.getItem(0));
        assertEquals("Paid", adapter.getItem(1));
    }
}
