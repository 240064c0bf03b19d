/*
 * Main screen. It opens the shared writable database, follows the device location, and lets the
 * user pick which of six object types to search before opening a list or search screen. Six
 * boolean flags are seeded from the filter stored in GlobalDataStore. getServiceTypes turns them
 * into a comma list, and every search action wraps that list in an IN clause. Each action writes
 * its filter into GlobalDataStore fields before startActivity, so the next screen can read them.
 * For near-me it also writes a bounding-box condition and the current coordinates.
 */
package app.ElraRia.Locator;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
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
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MainForm extends Activity {
    /**
     * Used only as a divisor when the near-me range is derived from GlobalDataStore.CURRENT_RANGE.
     */
    public static final double CONVERT_KM = 100.0;
    /**
     * These stay 0.0 until setLocation finds a last known fix, so a near-me search run before any
     * fix builds its box around 0,0.
     */
    double currentLatitude = 0.0;
    double currentLongitude = 0.0;

    TextView currLocation = null;
    String whereCondition = null;
    String serviceTypes = null;
    /**
     * Holds two forms over the activity's life: first the stored filter read in onCreate, whose
     * digits seed the flags, then the WHERE clause rebuilt from the flags.
     */
    String serviceFilter = null;
    LocationManager locMgr = null;

    /**
     * Each flag decides whether its type id goes into the IN list built by getServiceTypes. All
     * types start enabled.
     */
    boolean type1Locator = true;
    boolean type2Locator = true;
    boolean type3Locator = true;
    boolean type4Locator = true;
    boolean type5Locator = true;
    boolean type6Locator = true;

    Button findNearMeButton;
    Button citySearchButton;
    Button locationSearchButton;
    Button type1Button;
    Button type2Button;
    Button type3Button;
    Button type4Button;
    Button type5Button;
    Button type6Button;

    /**
     * Both GPS and network updates come here; the Location passed in is ignored because
     * setLocation rereads the last known fix itself.
     */
    LocationListener onLocationChange=new LocationListener() {
	
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) { }
	
		@Override
		public void onProviderEnabled(String provider) { }
	
		@Override
		public void onProviderDisabled(String provider) { }
	
		@Override
		public void onLocationChanged(Location location) {
			setLocation();
		}
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // create the db if doesn't exist
        SQLiteHelperLocator myDbHelper;
        // createDataBase must run before openDataBase; an IOException becomes an Error, which ends
        // the app instead of continuing without data.
        myDbHelper = new SQLiteHelperLocator (this);
 
        try {
            myDbHelper.createDataBase();
     	} catch (IOException ioe) {
            throw new Error("Unable to create database");
     	}
 
        try {
            // Opening then closing at once only confirms the database can be opened; an
            // SQLException is rethrown unchanged.
            myDbHelper.openDataBase();
            myDbHelper.close();		
        }
        catch(SQLException sqle){
     		throw sqle;
     	}

        // open the database connection Read/Write
        SQLiteHelperLocator mydb = new SQLiteHelperLocator(this);
        // A second helper supplies the writable connection that stays open in GlobalDataStore.dbWJ
        // for the other screens.
        GlobalDataStore.dbWJ = mydb.getWritableDatabase();

        // Get LOCATION

        locMgr=(LocationManager)getSystemService(LOCATION_SERVICE);
		// Arguments are a minimum of 10000 ms and 10000 m between updates; both providers share
		// one listener, so either one triggers setLocation.
		locMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,
										10000, 10000, onLocationChange);
		locMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
										10000, 10000, onLocationChange);

        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.main_form);

        currLocation = (TextView)findViewById(R.id.curr_location_text);
        findNearMeButton = (Button)findViewById(R.id.find_near_me_button);
        citySearchButton = (Button)findViewById(R.id.city_search_button);
        locationSearchButton = (Button)findViewById(R.id.specific_location_button);
        type1Button = (Button) findViewById(R.id.type1_button);
        type2Button = (Button) findViewById(R.id.type2_button);
        type3Button = (Button) findViewById(R.id.type3_button);
        type4Button = (Button) findViewById(R.id.type4_button);
        type5Button = (Button) findViewById(R.id.type5_button);
        type6Button = (Button) findViewById(R.id.type6_button);

        // Null when no filter has been stored yet; the flags then keep their default true and
        // every button shows its enabled icon.
        serviceFilter = GlobalDataStore.SERVICE_FILTER;
        if (serviceFilter == null){
        	type1Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
        																getResources().getDrawable(R.drawable.type1_icon));
        	type2Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
																getResources().getDrawable(R.drawable.type2_icon));
        	type3Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
																getResources().getDrawable(R.drawable.type3_icon));
        	type4Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
																getResources().getDrawable(R.drawable.type4_icon));
        	type5Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
	    																getResources().getDrawable(R.drawable.type5_icon));
        	type6Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
																getResources().getDrawable(R.drawable.type6_icon));

        }else{
        	// A digit anywhere in the stored text counts as a match, e.g. " WHERE o.type_id IN
        	// (1,3) " keeps types 1 and 3 enabled and turns 2, 4, 5 and 6 off.
        	if (serviceFilter.indexOf("1") == -1){
            	type1Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
            																getResources().getDrawable(R.drawable.no_type1_icon));
            	type1Locator = false;
        	}else {
            	type1Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
																	getResources().getDrawable(R.drawable.type1_icon));
            	type1Locator = true;
        	}

        	if (serviceFilter.indexOf("2") == -1){
            	type2Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
																	getResources().getDrawable(R.drawable.no_type2_icon));
            	type2Locator = false;
        	}else {
            	type2Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
																	getResources().getDrawable(R.drawable.type2_icon));
            	type2Locator = true;
        	}

        	if (serviceFilter.indexOf("3") == -1){
            	type3Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
																	getResources().getDrawable(R.drawable.no_type3_icon));
            	type3Locator = false;
        	}else {
            	type3Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
																	getResources().getDrawable(R.drawable.type3_icon));
            	type3Locator = true;
        	}

        	if (serviceFilter.indexOf("4") == -1){
            	type4Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
																	getResources().getDrawable(R.drawable.no_type4_icon));
            	type4Locator = false;
        	}else {
            	type4Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
																	getResources().getDrawable(R.drawable.type4_icon));
            	type4Locator = true;
        	}

        	if (serviceFilter.indexOf("5") == -1){
            	type5Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
																	getResources().getDrawable(R.drawable.no_type5_icon));
            	type5Locator = false;
        	}else {
            	type5Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
																	getResources().getDrawable(R.drawable.type5_icon));
            	type5Locator = true;
        	}

			if (serviceFilter.indexOf("6") == -1){
            	type6Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
																	getResources().getDrawable(R.drawable.no_type6_icon));
            	type6Locator = false;
        	}else {
            	type6Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
																	getResources().getDrawable(R.drawable.type6_icon));
            	type6Locator = true;
        	}
        }

        // onClick Handlers
        
        findNearMeButton.setOnClickListener(onClickFindNearMe);                         
        citySearchButton.setOnClickListener(onClickCitySearchButton);                                        
        locationSearchButton.setOnClickListener(onClickLocationSearchButton);                   
        type1Button.setOnClickListener(onClickType1);
        type2Button.setOnClickListener(onClickType2);
        type3Button.setOnClickListener(onClickType3);
        type4Button.setOnClickListener(onClickType4);
        type5Button.setOnClickListener(onClickType5);
        type6Button.setOnClickListener(onClickType6);
        // The rebuilt clause is kept locally only; GlobalDataStore.SERVICE_FILTER changes only
        // when a button or menu action runs.
        serviceTypes = getServiceTypes();
        serviceFilter = " WHERE o.type_id IN ("+serviceTypes+") " ;
    }

    // Create options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates main_form_menu, whose search and favorites items are handled in
		// onOptionsItemSelected.
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.main_form_menu, menu);
		return super.onCreateOptionsMenu(menu);
    }

    // handle options menu items
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	boolean result = true;
    
        if (item.getItemId() == R.id.search) {
            // Rebuilds the filter from the current flags and publishes it before opening the
            // search screen.
            serviceTypes = getServiceTypes();
            serviceFilter = " WHERE o.type_id IN ("+serviceTypes+") " ;
            Intent i = new Intent(MainForm.this, app.ElraRia.Locator.SearchLocationForm.class);
            GlobalDataStore.SERVICE_FILTER = serviceFilter;
            startActivity(i);
        }else if (item.getItemId() == R.id.favorites) {
            Intent i = new Intent(MainForm.this, app.ElraRia.Locator.ListTab.class);
            serviceTypes = getServiceTypes();
            serviceFilter = " WHERE o.type_id IN ("+serviceTypes+") " ;
            // Matches only objects whose ids appear in favorites_tab. The "favorites" value of
            // PREVIOUS_FORM makes MapForm skip its You Are Here marker.
            whereCondition = " WHERE o._id IN (SELECT DISTINCT f.object_id FROM favorites_tab f)";
            GlobalDataStore.SERVICE_FILTER = serviceFilter;
            GlobalDataStore.WHERE_CONDITION = whereCondition;
            GlobalDataStore.PREVIOUS_FORM = "favorites";
            startActivity(i);
        }else {
			result = super.onOptionsItemSelected(item);
		}           
        
        return result;
	}//ends onOptionsItemSelected
	
    public void onDestroy() {
        super.onDestroy();
        // Stops the updates requested in onCreate so the listener is no longer called after the
        // activity is gone.
        locMgr.removeUpdates(onLocationChange);
    }

    private View.OnClickListener onClickFindNearMe = new View.OnClickListener() {
        public void onClick(View v) {

        	// Build WHERE condition based on location selected
           	double range = GlobalDataStore.CURRENT_RANGE / CONVERT_KM * 1.609344;
            
            serviceTypes = getServiceTypes();

            // Null only when every flag is false, so nothing is started and the user is asked to
            // pick a type.
            if( serviceTypes != null) { 
            	Intent i = new Intent(MainForm.this, ListTab.class);

            	serviceFilter = " WHERE o.type_id IN ("+serviceTypes+")" ;
            	// Example: latitude 40.0, longitude -74.0, range 0.1609344 gives latitude BETWEEN
            	// 39.8390656 AND 40.1609344 and longitude BETWEEN -74.1609344 AND -73.8390656. The
            	// same range is used on both axes. This condition starts with AND, while the
            	// favorites one starts with WHERE.
            	whereCondition = " AND (a.latitude BETWEEN "+
            										(currentLatitude-range)+
                                                	" AND "+(currentLatitude+range)+")  AND  "+
                                  	"(a.longitude BETWEEN "+
                                  									(currentLongitude-range)+
                                                                	" AND "+
                                            						(currentLongitude+range)+")";
            	GlobalDataStore.SERVICE_FILTER = serviceFilter;
            	GlobalDataStore.WHERE_CONDITION = whereCondition;
            	// MapForm reads these stored coordinates to place its You Are Here marker.
            	GlobalDataStore.CURRENT_LATITUDE = currentLatitude;
            	GlobalDataStore.CURRENT_LONGITUDE = currentLongitude;
            	// Any value other than "SearchLocationForm" or "favorites" lets MapForm draw the
            	// You Are Here marker.
            	GlobalDataStore.PREVIOUS_FORM = "MainForm";
            	startActivity(i);
            }else {
                Toast.makeText(MainForm.this, "Please Select a Service", Toast.LENGTH_SHORT).show();
            }	 
        }        
    };
       
    private View.OnClickListener onClickCitySearchButton = new View.OnClickListener() {
        public void onClick(View v) {
        	// Publishes only the type filter; WHERE_CONDITION keeps whatever an earlier action
        	// left there.
        	serviceTypes = getServiceTypes();

            if( serviceTypes != null) { 
            	Intent i = new Intent(MainForm.this, SearchLocationForm.class);
            	serviceFilter = " WHERE o.type_id IN ("+serviceTypes+")" ;
            	GlobalDataStore.SERVICE_FILTER = serviceFilter;
            	startActivity(i);
            }else {
                Toast.makeText(MainForm.this, "Please Select a Service", Toast.LENGTH_SHORT).show();
            }	 
        }        
    };

    private View.OnClickListener onClickLocationSearchButton = new View.OnClickListener() {
        public void onClick(View v) {
        	// Same checks as the city search, but opens SearchNearMeForm.
        	serviceTypes = getServiceTypes();

            if( serviceTypes != null) { 
            	Intent i = new Intent(MainForm.this, SearchNearMeForm.class);
            	serviceFilter = " WHERE o.type_id IN ("+serviceTypes+")" ;
            	GlobalDataStore.SERVICE_FILTER = serviceFilter;
            	startActivity(i);
            }else {
                Toast.makeText(MainForm.this, "Please Select a Service", Toast.LENGTH_SHORT).show();
            }	 
        }        
    };
    
    /**
     * Toggles type 1 and its icon. The new state is used the next time getServiceTypes runs.
     */
    private View.OnClickListener onClickType1 = new View.OnClickListener() {
        public void onClick(View v) {
            if (type1Locator){
        		Toast.makeText(MainForm.this, "Synagogues Service Disabled", Toast.LENGTH_SHORT).show();
            	type1Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
						getResources().getDrawable(R.drawable.no_type1_icon));        
            	type1Locator = false;
        	}else {
        		Toast.makeText(MainForm.this, "Synagogues Service Enabled", Toast.LENGTH_SHORT).show();
            	type1Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
						getResources().getDrawable(R.drawable.type1_icon));        
            	type1Locator = true;
        	}
        }        
    };
    
    private View.OnClickListener onClickType2 = new View.OnClickListener() {
        public void onClick(View v) {
        	// Only shows a message; type2Locator keeps the value onCreate gave it, so type 2 can
        	// still appear in the IN list.
        	Toast.makeText(MainForm.this, "Restaurants service coming soon!", Toast.LENGTH_SHORT).show();
        }        
    };
    
    private View.OnClickListener onClickType3 = new View.OnClickListener() {
        public void onClick(View v) {
            // Same toggle as type 1: message, icon swap, then the flag flip read by the next
            // getServiceTypes call.
            if (type3Locator){
        		Toast.makeText(MainForm.this, "Mikve Service Disabled", Toast.LENGTH_SHORT).show();
            	type3Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null, 
						getResources().getDrawable(R.drawable.no_type3_icon));        
            	type3Locator = false;
        	}else {
        		Toast.makeText(MainForm.this, "Mikve Service Enabled", Toast.LENGTH_SHORT).show();
            	type3Button.setCompoundDrawablesWithIntrinsicBounds(null,null,null,
						getResources().getDrawable(R.drawable.type3_icon));        
            	type3Locator = true;
        	}
        }        
    };
    
    private View.OnClickListener onClickType4 = new View.OnClickListener() {
        public void onClick(View v) {
        	// As with type 2, the click leaves type4Locator unchanged; types 5 and 6 below behave
        	// the same way.
        	Toast.makeText(MainForm.this, "Attraction service coming soon!", Toast.LENGTH_SHORT).show();
        }        
    };
    private View.OnClickListener onClickType5 = new View.OnClickListener() {
        public void onClick(View v) {
        	Toast.makeText(MainForm.this, "Grocery service coming soon!", Toast.LENGTH_SHORT).show();
        }        
    };
    private View.OnClickListener onClickType6 = new View.OnClickListener() {
        public void onClick(View v) {
        	Toast.makeText(MainForm.this, "Jewish Ctrs service coming soon!", Toast.LENGTH_SHORT).show();
        }        
    };

    /**
     * Reads the last known GPS fix and falls back to the network fix. With neither, it shows a
     * message and leaves the current coordinates unchanged.
     */
    private void setLocation() {
        Location loc=locMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (loc == null){
	        loc=locMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
    
        if (loc == null){
            Toast.makeText(this,
                                 "Your GPS location could not be determined",
                           Toast.LENGTH_SHORT).show();
        }else {
        	currentLatitude = loc.getLatitude();
        	currentLongitude = loc.getLongitude();
        	// Asks for at most one address at the fix. Its lines, from 0 up to and including
        	// getMaxAddressLineIndex, are joined with a newline after each.
        	Geocoder geoCoder = new Geocoder(getBaseContext(), Locale.getDefault());
        	try {
        		// get current address
        		String currAddress = "";
        		List<Address> addresses = geoCoder.getFromLocation(
        														loc.getLatitude(), loc.getLongitude(), 1);
        		if (addresses != null && addresses.size() > 0){
        			for (int i=0; i<=addresses.get(0).getMaxAddressLineIndex();i++)
        				currAddress += addresses.get(0).getAddressLine(i) + "\n";
                }
                // With no address text, " L:lat,lon" is appended to whatever the view already
                // shows, e.g. " L:40.0,-74.0", so repeated calls add to the text.
                if (currAddress.equals("")) {
                	StringBuffer buf = new StringBuffer(currLocation.getText().toString());  
                	buf.append(" L:");  
                	buf.append(loc.getLatitude());  
                	buf.append(",");  
                	buf.append(loc.getLongitude());  
                	currLocation.setText(buf);

                }else {
                	currLocation.setText(currAddress);
                }
        	}catch (IOException e) {
        		e.printStackTrace();
        	}
        }
    }

    /**
     * Builds the IN list in id order from the six flags. For example, only types 1 and 3 enabled
     * gives "1,3", and all flags false gives null.
     */
    private String getServiceTypes() {
    	String enabledTypes = null;

        if (type1Locator) {
        	enabledTypes = "1";
        }
        if (type2Locator) {
        	// A comma is added only once an earlier id is present, so the list never starts with a
        	// comma.
        	if (enabledTypes != null){
        		enabledTypes = enabledTypes+",2";
        	}else {
            	enabledTypes = "2";
        	}
        }
        if (type3Locator) {
        	if (enabledTypes != null){
        		enabledTypes = enabledTypes+",3";
        	}else {
            	enabledTypes = "3";
        	}
        }
        if (type4Locator) {
        	if (enabledTypes != null){
        		enabledTypes = enabledTypes+",4";
        	}else {
            	enabledTypes = "4";
        	}
        }
        if (type5Locator) {
        	if (enabledTypes != null){
        		enabledTypes = enabledTypes+",5";
        	}else {
            	enabledTypes = "5";
        	}
        }
        if (type6Locator) {
        	if (enabledTypes != null){
        		enabledTypes = enabledTypes+",6";
        	}else {
            	enabledTypes = "6";
        	}
        }
    	
        return enabledTypes;
    }
}
