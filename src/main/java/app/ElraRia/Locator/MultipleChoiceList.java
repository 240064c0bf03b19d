/*
 * Lists, as checkable rows, the attribute values allowed for one object type and attribute slot.
 * onCreate reads the type id and attribute number from the Intent, both defaulting to 0, and fills
 * the adapter's list from getAttributeValues on the shared database held in GlobalDataStore.
 */
package app.ElraRia.Locator;

import android.app.ListActivity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class MultipleChoiceList extends ListActivity {
	int typeId;
	int attributeNumber;
	ArrayList<String> attributeArr = new ArrayList<String>();
	ArrayAdapter<String> attributeAdapter = null;
	String selectedAttribute = null;
	Cursor attributeCursor = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		typeId = (this.getIntent().getIntExtra(FilterForm.TYPE_ID, 0)); 
		attributeNumber = (this.getIntent().getIntExtra(FilterForm.ATTRIBUTE_NUMBER, 0));
		
		// The adapter holds attributeArr itself, so the rows appended by the loop below are what
		// it shows.
		setListAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, attributeArr));

		ListView lv = getListView();
		lv.setItemsCanFocus(false);
		lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv.dispatchSetSelected(true);
		attributeCursor = getAttributeValues(GlobalDataStore.dbWJ, typeId, attributeNumber);
		startManagingCursor(attributeCursor);
		attributeCursor.moveToFirst();
		while (attributeCursor.isAfterLast() == false) {
			attributeArr.add(attributeCursor.getString(0));
			attributeCursor.moveToNext();
		}
	}

	static Cursor getAttributeValues(SQLiteDatabase db, int typeId, int attributeNumber) {
		// attributeNumber is spliced into the column name, so 2 joins on ot.attribute_id2; typeId
		// is bound as a parameter and the values come back sorted by name.
		return db.rawQuery(
				"SELECT av.att_value_name " +
				"FROM object_type_tab ot " +
				"JOIN attribute_value_tab av " +
				"ON av.attribute_id =ot.attribute_id"+attributeNumber+" " +
				"WHERE ot.type_id =? " +
				"ORDER BY av.att_value_name", new String[] {String.valueOf(typeId)});
	}

}
