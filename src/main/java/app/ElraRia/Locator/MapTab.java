/*
 * Shows stored objects as markers on a Google map. onCreate reads the search state left in
 * GlobalDataStore and queries the objects through WJObject. For each row it adds one ObjectOverlay
 * with an icon chosen by type, and widens a latitude/longitude box as it goes; setCenterAndZoom
 * then fits the map to that box. Tapping a marker opens or closes the TransparentPanel with that
 * object's details. Each menu action writes state back into GlobalDataStore before starting
 * another screen, and the database handle opened in onCreate stays open until onDestroy.
 */
package app.ElraRia.Locator;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.ElraRia.View.TransparentPanel;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;

public class MapTab extends MapActivity {

	public static String OBJECT_ID = "app.ElraRia.object_id";
	MapView objectsMap = null;
	MyLocationOverlay myloc;
	SQLiteDatabase db = null;
	String whereCondition = null;
	String filterCondition = "";
	String locationText = null;
	String serviceFilter = null;
	String previousForm = "";
	Cursor objectCursor = null;
	double longitude = 0;
	double latitude = 0;
	GeoPoint currentGPoint;
	double currentLongitude = 0;
	double currentLatitude = 0;
	double minLatitude = 0;
	double maxLatitude = 0;
	double minLongitude = 0;
	double maxLongitude = 0;
	private static final String TAG = "MapTab";
	Drawable marker;
	int openMarkerLatitudeE6;
	TransparentPanel mapLL;
	ImageView type1Button;
	ImageView type2Button;
	ImageView type3Button;
	ImageView type4Button;
	ImageView type5Button;
	ImageView type6Button;
	
		boolean type1Locator = true;
		boolean type2Locator = true;
		boolean type3Locator = true;
		boolean type4Locator = true;
		boolean type5Locator = true;
		boolean type6Locator = true;

	
	@Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        openMarkerLatitudeE6 = 0;
        setContentView(R.layout.map_tab);
        objectsMap = (MapView) findViewById(R.id.mapView);
        // Starting zoom only; setCenterAndZoom replaces it once the objects are loaded.
        objectsMap.getController().setZoom(17);
        mapLL = (TransparentPanel) findViewById(R.id.transparent_panel);
        mapLL.setVisibility(View.INVISIBLE);
        mapLL.setActivity(this);
        mapLL.setView(objectsMap);

        // Open the database with a helper function in SQLiteHelperLocator
		// class
		SQLiteHelperLocator dbHelper = new SQLiteHelperLocator(this);
		db = dbHelper.getWritableDatabase();
		
		// Query fragments and the position come from GlobalDataStore, filled by the screen that
		// started this one; the fragments are SQL text concatenated below in the order service
		// filter, where condition, filter condition.
		serviceFilter = GlobalDataStore.SERVICE_FILTER;
		whereCondition = GlobalDataStore.WHERE_CONDITION;
		
		currentLatitude = GlobalDataStore.CURRENT_LATITUDE;
		currentLongitude = GlobalDataStore.CURRENT_LONGITUDE;
		previousForm = GlobalDataStore.PREVIOUS_FORM;
		filterCondition = GlobalDataStore.FILTER_CONDITION;

		
		if ((previousForm != "SearchLocationForm") && (previousForm != "favorites")){
			// Degrees are turned into microdegrees and truncated to int, e.g. 45.1234567 becomes
			// 45123456.
			currentGPoint = new GeoPoint((int) (currentLatitude * 1E6),
					(int) (currentLongitude * 1E6));
			marker = getResources().getDrawable(R.drawable.you_are_here_icon);
			locationText = "You Are Here";
			marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
			objectsMap.getOverlays().add(new ObjectOverlay(marker, currentGPoint, locationText));
		}
		if (previousForm == "favorites")
		{
			// The favorites query leaves out serviceFilter, so favorites are listed whatever
			// service was chosen before.
			objectCursor = WJObject
			.getByWhereCondition((whereCondition + filterCondition), db);
		}
		else
		{
		objectCursor = WJObject
				.getByWhereCondition((serviceFilter + whereCondition + filterCondition), db);
		}
		// Letting the activity manage the cursor ties its lifecycle to this screen.
		startManagingCursor(objectCursor);
		objectCursor.moveToFirst();
		boolean bFirst = true;
		while (objectCursor.isAfterLast() == false) {
			latitude = objectCursor.getDouble(objectCursor
					.getColumnIndex("latitude"));
			longitude = objectCursor.getDouble(objectCursor
					.getColumnIndex("longitude"));
			currentGPoint = new GeoPoint((int) (latitude * 1E6),
					(int) (longitude * 1E6));
			// The first row seeds the box 0.001 degrees wider on each side, so a single object
			// still gives a 0.002-degree span; later rows only stretch it to their exact point.
			// With no rows the box stays at 0 and the map centres on 0,0.
			if (bFirst){
				maxLatitude = latitude+0.001;
				minLatitude = latitude-0.001;
				maxLongitude = longitude+0.001;
				minLongitude = longitude-0.001;
				bFirst = false;
			}
			else{
				if (latitude > maxLatitude) maxLatitude = latitude;
				if (latitude < minLatitude) minLatitude = latitude;
				if (longitude > maxLongitude) maxLongitude = longitude;
				if (longitude < minLongitude) minLongitude = longitude;
			}
			// The snippet joins name, address, city, state, country and _id with commas; the
			// details panel later receives this text as it is.
			locationText = objectCursor.getString(objectCursor.getColumnIndex("object_name"));
			locationText+=","+ objectCursor
			.getString(objectCursor.getColumnIndex("address"))+","+ objectCursor
			.getString(objectCursor.getColumnIndex("city")) + "," + objectCursor
			.getString(objectCursor.getColumnIndex("state")) + "," + objectCursor
			.getString(objectCursor.getColumnIndex("country")) + ","+objectCursor.getInt(objectCursor.getColumnIndex("_id"));
			Log.v(TAG, "object id=" + objectCursor.getInt(objectCursor.getColumnIndex("_id")));
			int typeId = objectCursor.getInt(objectCursor.getColumnIndex("type_id"));
			// A type id outside 1 to 6 keeps whatever drawable marker already held from an earlier
			// step.
			if (typeId == 1 ) marker = getResources().getDrawable(R.drawable.type1_icon);
			else if (typeId == 2) marker = getResources().getDrawable(R.drawable.type2_icon);
			else if (typeId == 3) marker = getResources().getDrawable(R.drawable.type3_icon);
			else if (typeId == 4) marker = getResources().getDrawable(R.drawable.type4_icon);
			else if (typeId == 5) marker = getResources().getDrawable(R.drawable.type5_icon);
			else if (typeId == 6) marker = getResources().getDrawable(R.drawable.type6_icon);
			// A drawable needs bounds before the overlay can draw it; the intrinsic size keeps the
			// icon at its own pixel size.
			marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
			objectsMap.getOverlays().add(new ObjectOverlay(marker, currentGPoint, locationText));
			
			objectCursor.moveToNext();	
		}
		// Called after the loop so the box covers every object.
		setCenterAndZoom (minLatitude, minLongitude, maxLatitude, maxLongitude, objectsMap);
		
		objectsMap.setBuiltInZoomControls(true);
        // Added after the object overlays, so it is drawn over them; its compass is switched on in
        // onResume and off in onPause.
        myloc = new MyLocationOverlay(this, objectsMap);
        objectsMap.getOverlays().add(myloc);
      
    }
    
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
	    return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The Intents carry no extras, so each branch copies serviceFilter into GlobalDataStore
		// for the next screen to read.
		if(item.getItemId() == R.id.search){
			Intent i = new Intent(this,SearchLocationForm.class);
			GlobalDataStore.SERVICE_FILTER = serviceFilter;
			startActivity(i);
		}
		else if(item.getItemId() == R.id.near_me)
		{
			Intent i = new Intent(this, SearchNearMeForm.class);
			GlobalDataStore.SERVICE_FILTER = serviceFilter;
			startActivity(i);
			return true;
		}
		else if(item.getItemId() == R.id.favorites)
		{	Intent i = new Intent(this, ListTab.class);			
			// Restricts objects to those whose _id appears in favorites_tab; PREVIOUS_FORM set to
			// favorites is the value onCreate tests to pick the query without serviceFilter.
			whereCondition = " WHERE o._id IN (SELECT DISTINCT f.object_id " +
			"FROM favorites_tab f)";
			GlobalDataStore.SERVICE_FILTER = serviceFilter;
			GlobalDataStore.WHERE_CONDITION = whereCondition;
			GlobalDataStore.CURRENT_LATITUDE = currentLatitude;
			GlobalDataStore.CURRENT_LONGITUDE = currentLongitude;
			GlobalDataStore.PREVIOUS_FORM = "favorites";
			startActivity(i);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected boolean isRouteDisplayed() {
	    return false;
	}

	/**
	 * Centres on the midpoint of the box and sets a zoom from its larger side. 240 times
	 * 156.4140625 gives 37539.375, which is divided by that side in degrees times 100; the zoom is
	 * the whole part of log2 of the result, plus one. Example: a 0.01-degree span gives 37539.375,
	 * log2 about 15.2, zoom 16; a single object's 0.002-degree box gives 187696.875, log2 about
	 * 17.5, zoom 18.
	 */
	void setCenterAndZoom (double minLat, double minLon, double maxLat, double maxLon, MapView mvView) {
		
		GeoPoint gpCenter = new GeoPoint ((int)((minLat+maxLat)/2*1E6), (int)((minLon+maxLon)/2*1E6));
		mvView.getController().setCenter(gpCenter);
	//Determine required zoom level
		Double Zl1pxpkm = 156.4140625;
		Double pxshort = 240.0;
		Double Zl1kmshort = pxshort*Zl1pxpkm;
		Double kmpdeg = 100.0;
		Double degdisplay = Math.max(Math.abs(maxLat-minLat), Math.abs(maxLon-minLon));
		Double kmdisplay = degdisplay*kmpdeg;
		Double zlRelative = Zl1kmshort/kmdisplay;
		// The cast truncates toward zero, so for positive logs this is the floor before the +1.
		int reqZoom = (int)(Math.log(zlRelative)/Math.log(2));
		reqZoom++;
		mvView.getController().setZoom(reqZoom);	
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// myloc is created in onCreate, which always runs before the first onResume.
		myloc.enableCompass();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		myloc.disableCompass();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The managed cursor is closed by now; the handle opened in onCreate goes with it.
		db.close();
	}
	/**
	 * Wraps exactly one OverlayItem, so the map holds one overlay per marker; size answers 1 and
	 * createItem returns that item for any index.
	 */
	private class ObjectOverlay extends ItemizedOverlay<OverlayItem> {
	     
		private OverlayItem item = null;
		private Drawable marker = null;
		private static final int VISIBLE = View.VISIBLE;
		private static final int INVISIBLE = -1;
		
		public ObjectOverlay(Drawable marker, GeoPoint point, String snippet) {
	        super(marker);
	        this.marker = marker;
	        item = new OverlayItem(point, "TYPE!", snippet);
	        // populate() must follow setting item, because ItemizedOverlay reads its items through
	        // size and createItem while populating.
	        populate();
	    }
	     
	    @Override
	    protected OverlayItem createItem(int i) {
	        return item;
	    }

	    @Override
	    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	        super.draw(canvas, mapView, shadow);
	         
	        // Called after drawing, so the centre-bottom anchoring of marker's bounds takes effect
	        // from the next draw, putting the icon's bottom edge on the point.
	        boundCenterBottom(marker);
	    }
	    
	    @Override
	    protected boolean onTap(int i) {
	    	
	    	// The you-are-here marker only shows a toast with its snippet; all other markers drive
	    	// the details panel.
	    	if (item.getSnippet()=="You Are Here") Toast.makeText(MapTab.this, item.getSnippet(), Toast.LENGTH_SHORT).show();
	    	else{
	    		// openMarkerLatitudeE6 is the latitude of the marker whose panel is open, 0 meaning
	    		// none. Tapping it again closes the panel. Markers that share a latitude count as
	    		// the same one.
	    		if (openMarkerLatitudeE6 == item.getPoint().getLatitudeE6())
	    		{
	    			mapLL.setVisibility(INVISIBLE);
	    			openMarkerLatitudeE6 = 0;
	    		}
	    		else
	    		{
	    			openMarkerLatitudeE6 = item.getPoint().getLatitudeE6();
	    			// The panel gets the position back in degrees plus the marker size in pixels,
	    			// and SetDetails gets the comma-joined snippet built in onCreate.
	    			mapLL.SetCoordinates((item.getPoint().getLongitudeE6()/1E6), (item.getPoint().getLatitudeE6()/1E6), marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
	    			mapLL.SetDetails(item.getSnippet());
	    			mapLL.setVisibility(VISIBLE);
	    		}
	    	}
	        // Returning true marks the tap as handled.
	        return true;
	    }
	    @Override
	    public int size() {
	        return 1;
	    }

	}
}
