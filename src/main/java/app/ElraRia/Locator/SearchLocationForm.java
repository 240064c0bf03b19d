/*
 * Collects a country, state, city and zip code through three suggestion fields and a text box,
 * turns them into an SQL filter and opens ListTab with it. Country suggestions are loaded once in
 * onCreate. Picking a country refills the state or city list, and picking a state refills the city
 * list, all by queries on GlobalDataStore.dbWJ. Each suggestion list is the same ArrayList its
 * adapter was built on, so clearing and adding to it changes what the field offers. Results pass
 * to ListTab through static GlobalDataStore fields set just before startActivity, not through
 * Intent extras.
 */
package app.ElraRia.Locator;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class SearchLocationForm extends Activity {

	Button findButton;
	AutoCompleteTextView countryTextView = null;
	AutoCompleteTextView stateTextView = null;
	AutoCompleteTextView cityTextView = null;
	Cursor countryCursor = null;
	Cursor stateCursor = null;
	Cursor cityCursor = null;
	/**
	 * Backing lists for the three adapters; the item listeners clear and refill them in place
	 * rather than replacing them, so each adapter keeps seeing the current entries.
	 */
	ArrayList<String> countryArr = new ArrayList<String>();
	ArrayList<String> stateArr = new ArrayList<String>();
	ArrayList<String> cityArr = new ArrayList<String>();
	ArrayAdapter<String> countryAdapter = null;
	ArrayAdapter<String> stateAdapter = null;
	ArrayAdapter<String> cityAdapter = null;
	TextView stateText;
	EditText selectedZip = null;
	String selectedCountry = null;
	String selectedState = null;
	String selectedCity = null;
	String whereCondition = null;
	String serviceFilter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_location);
		findButton = (Button) findViewById(R.id.find_button);
		countryTextView = (AutoCompleteTextView) findViewById(R.id.country_act);
		stateTextView = (AutoCompleteTextView) findViewById(R.id.state_act);
		cityTextView = (AutoCompleteTextView) findViewById(R.id.city_act);
		stateText = (TextView) findViewById(R.id.state);
		// Service filter taken over from the form that opened this one; it is written back to
		// GlobalDataStore before every navigation so the next screen sees the same value.
		serviceFilter = GlobalDataStore.SERVICE_FILTER;

		findButton.setOnClickListener(onClickFind);
		countryTextView.setOnItemClickListener(onClickCountry);
		stateTextView.setOnItemClickListener(onClickState);
		cityTextView.setOnItemClickListener(onClickCity);

		countryAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, countryArr);
		stateAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, stateArr);
		cityAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, cityArr);

		countryTextView.setThreshold(0);
		stateTextView.setThreshold(0);
		cityTextView.setThreshold(0);
		countryTextView.setAdapter(countryAdapter);
		stateTextView.setAdapter(stateAdapter);
		cityTextView.setAdapter(cityAdapter);

		// The activity manages the cursor; the loop copies column 0 of each row into countryArr
		// from moveToFirst until isAfterLast, so an empty table leaves the list empty.
		countryCursor = getCountries(GlobalDataStore.dbWJ);
		startManagingCursor(countryCursor);
		countryCursor.moveToFirst();
		while (!countryCursor.isAfterLast()) {
			countryArr.add(countryCursor.getString(0));
			countryCursor.moveToNext();
		}
		// Clears the shared FILTER_CONDITION so a value set on an earlier screen is not carried
		// into this search.
		GlobalDataStore.FILTER_CONDITION = "";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		new MenuInflater(getApplication()).inflate(
				R.menu.search_location_menu, menu);
		return (super.onCreateOptionsMenu(menu));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rtn = true;
		// Near me passes on only the service filter. Favorites replaces the condition with a full
		// WHERE clause on alias o, unlike the AND-chain that onClickFind builds, and marks the
		// list as coming from favorites.
		if (item.getItemId() == R.id.near_me) {
			Intent i = new Intent(this, SearchNearMeForm.class);
			GlobalDataStore.SERVICE_FILTER = serviceFilter;
			startActivity(i);
		} else if (item.getItemId() == R.id.favorites) {
			Intent i = new Intent(this, ListTab.class);
			whereCondition = " WHERE o._id IN (SELECT DISTINCT f.object_id FROM favorites_tab f)";
			GlobalDataStore.SERVICE_FILTER = serviceFilter;
			GlobalDataStore.WHERE_CONDITION = whereCondition;
			GlobalDataStore.PREVIOUS_FORM = "favorites";
			startActivity(i);
		} else {
			rtn = super.onOptionsItemSelected(item);
		}
		return rtn;
	}

	// Builds the SQL filter from the entered values; quotes are doubled so they stay inside the literals
	private View.OnClickListener onClickFind = new View.OnClickListener() {
		public void onClick(View v) {

			// The result is empty or a chain of " AND ..." terms. The query that uses it must
			// define the aliases co, sa, ci and a.
			whereCondition = "";
			// Every field is read from its view at click time, so values stored earlier by the
			// item listeners are overwritten here.
			selectedCountry = countryTextView.getText().toString();
			selectedState = stateTextView.getText().toString();
			selectedCity = cityTextView.getText().toString();
			selectedZip = (EditText) findViewById(R.id.zip_text);
			// State, city and zip only count when a country is given; with no country a zip alone
			// is enough. Example: country USA and city St. John's give " AND co.country_name
			// ='USA' AND ci.city_name ='St. John''s'".
			if (!selectedCountry.equals("")) {
				whereCondition = whereCondition + " AND co.country_name ='"
						+ selectedCountry.replace("'", "''") + "'";
				if (!selectedState.equals("")) {
					whereCondition = whereCondition + " AND sa.state_name ='"
							+ selectedState.replace("'", "''") + "'";
				}
				if (!selectedCity.equals("")) {
					whereCondition = whereCondition + " AND ci.city_name ='"
							+ selectedCity.replace("'", "''") + "'";
				}
				if (!selectedZip.getText().toString().equals("")) {
					whereCondition = whereCondition + " AND a.zip_code ='"
							+ selectedZip.getText().toString().replace("'", "''") + "'";
				}
			} else {
				if (!selectedZip.getText().toString().equals("")) {
					whereCondition = " AND a.zip_code ='" + selectedZip.getText().toString().replace("'", "''")
							+ "'";
				} else {
					// With neither a country nor a zip the condition stays empty, so the check
					// below skips navigation and only the toast shows.
					Toast.makeText(SearchLocationForm.this,
							"Please enter a country", Toast.LENGTH_SHORT)
							.show();
				}
			}
			if (!whereCondition.equals("")) {
				Intent i = new Intent(SearchLocationForm.this, ListTab.class);
				GlobalDataStore.SERVICE_FILTER = serviceFilter;
				GlobalDataStore.WHERE_CONDITION = whereCondition;
				GlobalDataStore.PREVIOUS_FORM = "SearchLocationForm";
				startActivity(i);
			}
		}
	};

	private AdapterView.OnItemClickListener onClickCountry = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// USA is the only country matched here: it shows the state field and loads that
			// country's states, while any other country hides the field and loads cities for the
			// whole country directly.
			selectedCountry = countryTextView.getText().toString();
			// A new country starts its state and city suggestions afresh.
			stateArr.clear();
			cityArr.clear();
			if (selectedCountry.equals("USA")) {
				stateTextView.setVisibility(View.VISIBLE);
				stateText.setText("State");
				// States come from address rows joined to the country, so only states with at
				// least one address appear.
				stateCursor = getState(GlobalDataStore.dbWJ,
						selectedCountry);
				startManagingCursor(stateCursor);
				stateCursor.moveToFirst();
				while (!stateCursor.isAfterLast()) {
					stateArr.add(stateCursor.getString(0));
					stateCursor.moveToNext();
				}
			} else {
				// INVISIBLE hides the state field but keeps its space in the layout.
				stateTextView.setVisibility(View.INVISIBLE);
				stateText.setText("");
				// A hidden state must not stay in the search.
				stateTextView.setText("");
				cityCursor = getCityByCountry(GlobalDataStore.dbWJ,
						selectedCountry);
				startManagingCursor(cityCursor);
				cityCursor.moveToFirst();
				while (!cityCursor.isAfterLast()) {
					cityArr.add(cityCursor.getString(0));
					cityCursor.moveToNext();
				}
			}
		}
	};

	private AdapterView.OnItemClickListener onClickState = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			SystemClock.sleep(1000);
			selectedState = stateTextView.getText().toString();
			cityArr.clear();
			// Cities are found by state name only; the selected country is not part of this query.
			cityCursor = getCity(GlobalDataStore.dbWJ, selectedState);
			startManagingCursor(cityCursor);
			cityCursor.moveToFirst();
			while (!cityCursor.isAfterLast()) {
				cityArr.add(cityCursor.getString(0));
				cityCursor.moveToNext();
			}
		}
	};

	private AdapterView.OnItemClickListener onClickCity = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			selectedCity = cityTextView.getText().toString();
		}
	};

	/**
	 * Returns each country name once, sorted; callers read column 0.
	 */
	static Cursor getCountries(SQLiteDatabase db) {
		return db.rawQuery(
				"SELECT DISTINCT country_name FROM  country_tab"
						+ " ORDER BY country_name", null);
	}

	/**
	 * The country is bound as a ? parameter, so no quote doubling is needed here, unlike the
	 * filter built in onClickFind.
	 */
	static Cursor getState(SQLiteDatabase db, String SelectedCountry) {
		return db
				.rawQuery(
						"SELECT DISTINCT s.state_name "
								+ "FROM address_tab a JOIN  country_tab c ON   c.country_id = a.country_id "
								+ "JOIN state_tab s ON   s.state_id =a.state_id "
								+ "WHERE  c.country_name = ?"
								+ " ORDER BY s.state_name",
						new String[] { SelectedCountry });
	}

	static Cursor getCity(SQLiteDatabase db, String SelectedState) {
		return db
				.rawQuery(
						"SELECT DISTINCT c.city_name "
								+ "FROM address_tab a JOIN  state_tab s ON   s.state_id =a.state_id  "
								+ "JOIN city_tab c ON   c.city_id =a.city_id "
								+ "WHERE  s.state_name = ?"
								+ " ORDER BY c.city_name", new String[] { SelectedState });
	}

	/**
	 * Used when the state field is hidden: cities are joined through address_tab, so only cities
	 * with an address in that country are listed.
	 */
	static Cursor getCityByCountry(SQLiteDatabase db, String SelectedCountry) {
		return db
				.rawQuery(
						"SELECT DISTINCT c.city_name "
								+ "FROM address_tab a JOIN country_tab co ON   co.country_id = a.country_id "
								+ "JOIN city_tab c ON   c.city_id =a.city_id "
								+ "WHERE  co.country_name = ?"
								+ " ORDER BY c.city_name", new String[] { SelectedCountry });
	}

}
