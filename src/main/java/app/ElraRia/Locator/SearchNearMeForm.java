/*
 * Finds places within a range of the device. GPS updates fill a text field with the
 * reverse-geocoded address, a seek bar sets the range in miles, and the find button geocodes that
 * text back to coordinates and builds a latitude/longitude box condition for ListTab.
 * currentLatitude and currentLongitude are shared by the location callback, the find button and
 * the favorites menu item. Results travel through static GlobalDataStore fields set before
 * startActivity. Location updates start in onCreate and are removed in onDestroy.
 */
package app.ElraRia.Locator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class SearchNearMeForm extends Activity {

	SeekBar seekRange;
	Button findButton;
	TextView lengthRange;
	String serviceFilter = null;
	String whereCondition = null;
	LocationManager locMgr = null;
	TextView myLocation = null;
	double currentRange = 0;
	double kmRange = 0;
	double currentLatitude = 0;
	double currentLongitude = 0;
	/**
	 * Divisor that onClickFindNearMe applies to the mile range when it works out the half-width of
	 * the search box.
	 */
	public static final double CONVERT_KM = 100.0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_near_me);
		seekRange = (SeekBar) findViewById(R.id.seek_range);
		lengthRange = (TextView) findViewById(R.id.length_range);
		myLocation = (TextView) findViewById(R.id.my_location);
		findButton = (Button) findViewById(R.id.find_button);
		findButton.setOnClickListener(onClickFindNearMe);
		seekRange.setOnSeekBarChangeListener(seekBarChangeListener);
		serviceFilter = GlobalDataStore.SERVICE_FILTER;
		currentRange = GlobalDataStore.CURRENT_RANGE;
		// The km label is truncated to one decimal: 5 mi gives 80.4672, which is cast to 80, then
		// shown as 8.0 km.
		kmRange = ((int) (currentRange * 16.09344)) / 10.0;
		lengthRange.setText(Double.toString(currentRange) + " mi (" + Double.toString(kmRange) + " km)");
		locMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Asks for GPS updates no more often than every 10000 ms and only after 10000 m of
		// movement; each update leads to setLocation.
		locMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10000, onLocationChange);
		GlobalDataStore.FILTER_CONDITION = "";
		GlobalDataStore.PREVIOUS_FORM = "SearchNearMeForm";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		new MenuInflater(getApplication()).inflate(R.menu.main_form_menu,
				menu);
		return (super.onCreateOptionsMenu(menu));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rtn = true;
		if (item.getItemId() == R.id.search) {
			Intent i = new Intent(this, SearchLocationForm.class);
			GlobalDataStore.SERVICE_FILTER = serviceFilter;
			startActivity(i);
		} else if (item.getItemId() == R.id.favorites) {
			Intent i = new Intent(this, ListTab.class);
			whereCondition = " WHERE o._id IN (SELECT DISTINCT f.object_id FROM favorites_tab f)";
			GlobalDataStore.SERVICE_FILTER = serviceFilter;
			GlobalDataStore.WHERE_CONDITION = whereCondition;
			// Favorites also passes the current coordinates, which stay 0 until a GPS fix or a
			// geocode sets them.
			GlobalDataStore.CURRENT_LATITUDE = currentLatitude;
			GlobalDataStore.CURRENT_LONGITUDE = currentLongitude;
			GlobalDataStore.PREVIOUS_FORM = "favorites";
			startActivity(i);
		} else {
			rtn = super.onOptionsItemSelected(item);
		}
		return rtn;
	}

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Progress is in tenths of a mile: progress 25 gives 2.5 mi, and 2.5 * 16.09344 =
			// 40.2336 truncates to 40, shown as 4.0 km.
			currentRange = (double) progress / 10;
			kmRange = ((int) (currentRange * 16.09344)) / 10.0;
			lengthRange.setText(Double.toString(currentRange) + " mi (" + Double.toString(kmRange) + " km)");
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	private View.OnClickListener onClickFindNearMe = new View.OnClickListener() {
		public void onClick(View v) {
			// Half-width of the box as the code applies it: 5 mi gives 5 / 100 * 1.609344 =
			// 0.0804672, which is added to and subtracted from both latitude and longitude.
			double currentRangeKm = (currentRange / CONVERT_KM) * 1.609344;
			Intent i = new Intent(SearchNearMeForm.this, ListTab.class);
			String currentAddress = myLocation.getText().toString();
			Geocoder geocoder = new Geocoder(SearchNearMeForm.this,
				Locale.getDefault());
			try {
				// Forward-geocodes whatever text the location field shows and takes the first of
				// up to five matches; with no match or an IOException the previous coordinates,
				// from GPS or 0, are used.
				List<Address> addresses = geocoder.getFromLocationName(currentAddress, 5);
				if (addresses != null && addresses.size() > 0) {
					currentLatitude = addresses.get(0).getLatitude();
					currentLongitude = addresses.get(0).getLongitude();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The box refers to alias a, which the consuming query must define, and is an
			// AND-chain like the one SearchLocationForm builds.
			whereCondition = " AND (a.latitude BETWEEN "
					+ (currentLatitude - currentRangeKm) + " AND "
					+ (currentLatitude + currentRangeKm) + ") "
					+ " AND  (a.longitude BETWEEN "
					+ (currentLongitude - currentRangeKm) + " AND "
					+ (currentLongitude + currentRangeKm) + ")";
			GlobalDataStore.SERVICE_FILTER = serviceFilter;
			GlobalDataStore.WHERE_CONDITION = whereCondition;
			GlobalDataStore.CURRENT_LATITUDE = currentLatitude;
			GlobalDataStore.CURRENT_LONGITUDE = currentLongitude;
			GlobalDataStore.PREVIOUS_FORM = "SearchNearMeForm";
			startActivity(i);
		}
	};

	/**
	 * Stops the GPS updates so the listener does not keep calling setLocation after the activity
	 * is gone.
	 */
	public void onDestroy() {
		super.onDestroy();
		locMgr.removeUpdates(onLocationChange);
	}

	LocationListener onLocationChange = new LocationListener() {
		// The Location passed in is ignored; setLocation reads the provider's last known fix
		// instead.
		public void onLocationChanged(Location location) {
			setLocation();
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String aProvider, int aStatus,
				Bundle extras) {
		}
	};

	private void setLocation() {
		Location loc = locMgr
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		// Without a last known fix only a toast appears, and the coordinates and the field keep
		// their previous values.
		if (loc == null) {
			Toast.makeText(SearchNearMeForm.this,
				"Your GPS location coulg not be determined",
				Toast.LENGTH_SHORT).show();
		} else {
			currentLatitude = loc.getLatitude();
			currentLongitude = loc.getLongitude();
			Geocoder geoCoder = new Geocoder(getBaseContext(),
				Locale.getDefault());
			try {
				List<Address> addresses = geoCoder.getFromLocation(
					loc.getLatitude(), loc.getLongitude(), 1);
				String currAddress = "";
				if (addresses != null && addresses.size() > 0) {
					// Joins every address line of the first match, each followed by a newline; an
					// empty result writes an empty string to the field.
					for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++)
						currAddress += addresses.get(0).getAddressLine(i) + "\n";
				}
				myLocation.setText(currAddress);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
