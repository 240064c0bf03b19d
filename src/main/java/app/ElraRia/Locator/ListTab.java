/*
 * Shows the objects matching the shared query pieces as a list tab beside a map tab, and offers
 * menu routes to the search, near-me, favorites and filter screens. onCreate reads the service
 * filter, where condition, filter clause, position and previous-screen marker from
 * GlobalDataStore. It runs the combined query through WJObject and binds the resulting cursor to a
 * CursorAdapter. Each row holds an ObjectsWrapper that caches its child views and fills them,
 * including a distance computed from the stored position. Before starting another activity or the
 * map tab, the relevant values are written back to the store.
 */
package app.ElraRia.Locator;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

public class ListTab extends TabActivity {
	ListView listObject;
	ObjectsAdapter objectAdapter;
	TabHost mTabHost;
	TabHost.TabSpec tabSpec;
	
	GeoPoint StartGPoint;
	GeoPoint EndGPoint;
	String whereCondition = "";
	String filterCondition = "";
	String serviceFilter = "";
	String previousForm = "";
	String objectDistance = null;
	Cursor objectCursor = null;
	public static String OBJECT_ID = "app.ElraRia.object_id";
	double currentLongitude = 0;
	double currentLatitude = 0;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_tab);
        
        listObject = (ListView) findViewById(R.id.objects_list);
		Toast.makeText(this, "Press the menu button for filtering and search options.", Toast.LENGTH_LONG).show();
		listObject.setOnItemClickListener(onListClick);
        
        //Copy data from Global Data store
        serviceFilter = GlobalDataStore.SERVICE_FILTER;
        whereCondition = GlobalDataStore.WHERE_CONDITION;
        currentLatitude = GlobalDataStore.CURRENT_LATITUDE;
        currentLongitude = GlobalDataStore.CURRENT_LONGITUDE;
        filterCondition = GlobalDataStore.FILTER_CONDITION;
        previousForm = GlobalDataStore.PREVIOUS_FORM;
        
        // In favorites mode the service filter is left out, so that list is not limited to the
        // selected service types; otherwise the three pieces are joined in the order service
        // filter, where condition, filter clause.
        if (previousForm == "favorites") {
        	objectCursor = WJObject.getByWhereCondition(whereCondition+filterCondition, GlobalDataStore.dbWJ);
        } else {
        	objectCursor = WJObject.getByWhereCondition(serviceFilter+whereCondition+filterCondition, GlobalDataStore.dbWJ);	
        }
        
        // Ties the cursor's lifetime to this activity's lifecycle.
        startManagingCursor(objectCursor);
        objectCursor.moveToFirst();
		
        // setup filter results (object listing)
   		objectAdapter=new ObjectsAdapter(objectCursor);
   		listObject.setAdapter(objectAdapter);
   		
        //Setup Tab View for Results (object listing)
       	mTabHost = getTabHost();
        
    	// tab 1
    	tabSpec = mTabHost.newTabSpec("tab1");
    	//setup indicator statement
    	if (previousForm == "favorites") {
    		tabSpec.setIndicator("Favorites", getResources().getDrawable(R.drawable.ic_menu_favorite));
    	} else {
    		if (filterCondition.equals("")) {
    			tabSpec.setIndicator("List Results", getResources().getDrawable(R.drawable.ic_menu_agenda));
    		} else {
    			tabSpec.setIndicator("Filter Results", getResources().getDrawable(R.drawable.filter));
    		}
    	}
    	tabSpec.setContent(R.id.objects_list);
    	mTabHost.addTab(tabSpec);
    	
        // tab 2
    	tabSpec = mTabHost.newTabSpec("tab2");
    	tabSpec.setIndicator("Map", getResources().getDrawable(R.drawable.ic_menu_mapmode));
    	Intent i = new Intent(getApplicationContext(), MapTab.class);
    	// The map tab runs as its own activity, so the current values are pushed back into the
    	// store just before its intent is attached.
    	GlobalDataStore.SERVICE_FILTER = serviceFilter;
		GlobalDataStore.WHERE_CONDITION = whereCondition;
		GlobalDataStore.CURRENT_LATITUDE = currentLatitude;
		GlobalDataStore.CURRENT_LONGITUDE = currentLongitude;
    	tabSpec.setContent(i);
    	mTabHost.addTab(tabSpec);
    	mTabHost.setCurrentTab(0);
    	
    };
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
            //This is the function that brings up the MENU.
            //Next we must inflate the XML.
            MenuInflater inflater = new MenuInflater(getApplication());
            inflater.inflate(R.menu.list_tab_menu, menu);

            return super.onCreateOptionsMenu(menu);
    };
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       		// The search branch returns the parent's result, while the other three branches
       		// consume the event by returning true.
       		if (item.getItemId() == R.id.search) {
       			Intent i = new Intent(ListTab.this, SearchLocationForm.class);
                GlobalDataStore.SERVICE_FILTER = serviceFilter;
 				startActivity(i);
        	} else if 
				(item.getItemId() == R.id.near_me) {
        		Intent i = new Intent(ListTab.this, SearchNearMeForm.class);
           		GlobalDataStore.SERVICE_FILTER = serviceFilter;
				startActivity(i);
				return(true);
        	} else if 
			(item.getItemId() == R.id.favorites) {
				Intent i = new Intent(ListTab.this, ListTab.class);
    			// Favorites reopens this same activity with a where condition limited to ids in
    			// favorites_tab and with the favorites marker set. In the new instance this drops
    			// the service filter and the distance text.
    			whereCondition = " WHERE o._id IN (SELECT DISTINCT f.object_id FROM favorites_tab f)";
				GlobalDataStore.SERVICE_FILTER = serviceFilter;
				GlobalDataStore.WHERE_CONDITION = whereCondition;
				GlobalDataStore.CURRENT_LATITUDE = currentLatitude;
				GlobalDataStore.CURRENT_LONGITUDE = currentLongitude;
				GlobalDataStore.PREVIOUS_FORM = "favorites";
				startActivity(i);
				return(true);
        	} else if 
			(item.getItemId() == R.id.filter) {
				// Only the service filter and where condition are passed on; FilterForm builds a
				// fresh filter clause from them and its stored names.
				Intent i = new Intent(ListTab.this, FilterForm.class);
				GlobalDataStore.SERVICE_FILTER = serviceFilter;
				GlobalDataStore.WHERE_CONDITION = whereCondition;
				startActivity(i);
				return(true);
        	};
        return super.onOptionsItemSelected(item);
    };
    
    /**
     * newView inflates a row and attaches a wrapper as its tag, and bindView reuses that tag, so a
     * recycled row is refilled without creating a new wrapper.
     */
    class ObjectsAdapter extends CursorAdapter {
    	ObjectsAdapter(Cursor c) {
    		super(ListTab.this, c);
		}

		@Override
		public void bindView(View row, Context ctxt, Cursor c) {
			ObjectsWrapper wrapper = (ObjectsWrapper) row.getTag();
			
			wrapper.populateFrom(c);
		}

		@Override
		public View newView(Context ctxt, Cursor c, ViewGroup parent) {
			View row = getLayoutInflater().inflate(R.layout.row, null);
			ObjectsWrapper wrapper = new ObjectsWrapper(row);
			
			row.setTag(wrapper);
			wrapper.populateFrom(c);
			
			return(row);
		}
    }
    
     class ObjectsWrapper {
    	private TextView object_name = null;
    	private TextView address = null;
    	private TextView city_state_country = null;
    	private ImageView type_icon = null;
    	private ImageView favorites_icon = null;
    	private View row = null;
    	private TextView distance = null;
    	
    	ObjectsWrapper(View row) {
    		this.row = row;
    	}
    	
    	void populateFrom(Cursor c) {
    	  	double latitude;
        	double longitude;
        	
        	double vDistance;
        	double hDistance;
        	double d;
        	double d_mi;
        	double d_km;
        
    		getObjectName().setText(
					c.getString(c.getColumnIndex("object_name"))
			);	
    		getAddress().setText(
					c.getString(c.getColumnIndex("address"))
			);	
    		getCityStateCountry().setText(
    				c.getString(c.getColumnIndex("city"))  
    				+ ", "
    				+ c.getString(c.getColumnIndex("state"))
    				+ ", "
    				+ c.getString(c.getColumnIndex("country"))
			);
    		
    		//Retrieve Favorites mapped to current object
			String favorites = c.getString(c.getColumnIndex("favorites"));
			//Retrieve Type for current objet (to change type icon)
			int typeId = c.getInt(c.getColumnIndex("type_id"));
			//Compute distance and format it
			if (previousForm != "SearchLocationForm" && previousForm != "favorites") {
				latitude = c.getDouble(c.getColumnIndex("latitude"));
				longitude = c.getDouble(c.getColumnIndex("longitude"));
	        	// Passing through GeoPoint truncates each coordinate to whole microdegrees before
	        	// the difference is taken.
	        	StartGPoint = new GeoPoint((int)(currentLatitude * 1E6),(int)(currentLongitude * 1E6));
	       		EndGPoint = new GeoPoint((int)(latitude * 1E6),(int)(longitude * 1E6));
	        	double startPointLatitude = (StartGPoint.getLatitudeE6())  / 1E6;
	        	double endPointLatitude = (EndGPoint.getLatitudeE6()) / 1E6;
	        	double startPointLongitude =  (StartGPoint.getLongitudeE6())  / 1E6;
	        	double endPointLongitude = (EndGPoint.getLongitudeE6()) / 1E6;
	        	// Differences are signed, so a crossing of the equator or the prime meridian adds up.
	        	// Multiplying by 1000 and later dividing by 10 treats one degree as 100 km, e.g.
	        	// 0.05 degrees gives d = 50, 5.0 km and 3.1 mi.
	        	vDistance = startPointLatitude - endPointLatitude;
	        	hDistance = startPointLongitude - endPointLongitude;
	           	// The two components combine by Pythagoras, so 0.03 degrees of latitude and 0.04
	           	// of longitude give 0.05, d = 50 and 5.0 km.
	           	d = Math.sqrt(Math.pow(vDistance, 2) + Math.pow(hDistance, 2)) * 1000;
	           	//from this kilometers to miles
	        	d_mi = ((int)(d / 1.609344)) / 10.00;
	        	//distance in kilometers
	        	d_km =((int)(d)) / 10.00;
	           	objectDistance = Double.toString(d_mi) + " mi (" + Double.toString(d_km) + " km)" ;
        		getDistance().setText(objectDistance);
			} ;
			
			// Change the type icon, then the favorites icon depending if a favorite object or not
			if (typeId == 1) {
				getTypeIcon().setImageResource(R.drawable.type1_icon);
			} else if (typeId == 2) {
				getTypeIcon().setImageResource(R.drawable.type2_icon);
			} else if (typeId == 3) {
				getTypeIcon().setImageResource(R.drawable.type3_icon);
			} else if (typeId == 4) {
				getTypeIcon().setImageResource(R.drawable.type4_icon);
			} else if (typeId == 5) {
				getTypeIcon().setImageResource(R.drawable.type5_icon);
			} else if (typeId == 6) {
				getTypeIcon().setImageResource(R.drawable.type6_icon);
			};
			
			// A null favorites value gives the empty star, and any other value, even an empty
			// string, gives the filled one.
			if (favorites == null){
    			getFavoritesIcon().setImageResource(R.drawable.btn_star_little_off);
    		} else {
    			getFavoritesIcon().setImageResource(R.drawable.btn_star_little_on_pressed);
    		};
				
       	}
    	
    	/**
    	 * Each getter looks up its child view once and caches it in the wrapper, so later rebinds
    	 * of the same row skip findViewById.
    	 */
    	TextView getObjectName() {
    		if (object_name ==null) {
    			object_name = (TextView) row.findViewById(R.id.object_name);
    		}
    		
    		return(object_name);
    	}
    	
      	TextView getAddress() {
    		if (address ==null) {
    			address = (TextView) row.findViewById(R.id.address);
    		}
    		
    		return(address);
    	}
      	
      	TextView getCityStateCountry() {
    		if (city_state_country ==null) {
    			city_state_country = (TextView) row.findViewById(R.id.city_state_country);
    		}
    		
    		return(city_state_country);
    	}
      	
      	
      	TextView getDistance() {
    		if (distance ==null) {
    			distance = (TextView) row.findViewById(R.id.distance);
    		}
    		
    		return(distance);
    	}
      	
      	ImageView getTypeIcon() {
    		if (type_icon ==null) {
    			type_icon = (ImageView) row.findViewById(R.id.type_icon);
    		}
    		
    		return(type_icon);
    	}
       
    	ImageView getFavoritesIcon() {
    		if (favorites_icon ==null) {
    			favorites_icon = (ImageView) row.findViewById(R.id.favorites_icon);
    		}
    		
    		return(favorites_icon);
    	}
      	
    }
    
    private AdapterView.OnItemClickListener onListClick = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> a, View v, int index, long id)
        {
    		Intent i = new Intent(ListTab.this, DetailsForm.class);
    		// CursorAdapter reports the row's _id column as the item id, and that id is sent to
    		// the details screen as a string extra.
    		i.putExtra(OBJECT_ID, String.valueOf(id));
    		GlobalDataStore.SERVICE_FILTER = serviceFilter;
			GlobalDataStore.WHERE_CONDITION = whereCondition;
			GlobalDataStore.CURRENT_LATITUDE = currentLatitude;
			GlobalDataStore.CURRENT_LONGITUDE = currentLongitude;
 			startActivity(i);

        }
    };
    
};
