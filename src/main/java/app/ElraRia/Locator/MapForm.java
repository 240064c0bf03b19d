/*
 * Shows one object on a map. The map is centred on the coordinates passed in the intent, with a
 * marker picked by the object's type id. Unless the user came from location search or favorites, a
 * second marker goes at the position MainForm stored in GlobalDataStore. Each marker is an
 * ObjectOverlay with one item that shows its label when tapped. A MyLocationOverlay is added last;
 * its compass is switched on in onResume and off in onPause.
 */
package app.ElraRia.Locator;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;

public class MapForm extends MapActivity {

    MapView objectsMap = null;
    double longitude = 0.0;
    double latitude = 0.0;
    double currentLongitude = 0.0;
    double currentLatitude = 0.0;
    int typeId = 0;
    String objectName = null;
    String locationText = null;
    String previousForm = "";
    String whereCondition = null;

    MyLocationOverlay myloc;
    GeoPoint currentGPoint;
	Drawable marker;

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_form);

        objectsMap = (MapView)findViewById(R.id.mapView);
        objectsMap.setBuiltInZoomControls(true);

        // Missing extras default to 0.0.
        latitude = getIntent().getDoubleExtra(DetailsForm.OBJECT_LATITUDE, 0.0);
        longitude = getIntent().getDoubleExtra(DetailsForm.OBJECT_LONGITUDE, 0.0);

        currentLatitude = GlobalDataStore.CURRENT_LATITUDE;
        currentLongitude = GlobalDataStore.CURRENT_LONGITUDE;

        previousForm = GlobalDataStore.PREVIOUS_FORM;
        objectName = getIntent().getStringExtra(DetailsForm.OBJECT_NAME);
        typeId = getIntent().getIntExtra(DetailsForm.OBJECT_TYPE, 0);

        // Display Object's Location on map
        
        currentGPoint = new GeoPoint(
        									(int)(latitude * 1E6),
                                            (int)(longitude * 1E6)
									);

        objectsMap.getController().setCenter(currentGPoint);
        objectsMap.getController().setZoom(17);

        locationText = objectName;

        if (typeId == 1) {
        	marker = getResources().getDrawable(R.drawable.type1_icon);
        } else if (typeId == 2) {
        	marker = getResources().getDrawable(R.drawable.type2_icon);
        } else if (typeId == 3) {
        	marker = getResources().getDrawable(R.drawable.type3_icon);
        } else if (typeId == 4) {
        	marker = getResources().getDrawable(R.drawable.type4_icon);
        } else if (typeId == 5) {
        	marker = getResources().getDrawable(R.drawable.type5_icon);
        } else if (typeId == 6) {
        	marker = getResources().getDrawable(R.drawable.type6_icon);
        } 

        // ItemizedOverlay draws with the drawable's current bounds, so they are set to its
        // intrinsic size before the overlay is built.
        marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
        objectsMap.getOverlays().add(new ObjectOverlay(marker, currentGPoint, locationText));

        // put the "You Are Here" marker on the map - unless coming from the location search or favorites
        if (previousForm != "SearchLocationForm" && previousForm != "favorites") {
            // currentGPoint and marker are reused; the first overlay already holds its own
            // references, so reassigning them leaves it unchanged.
            currentGPoint = new GeoPoint(
                    						(int)(currentLatitude * 1E6),
                                            (int)(currentLongitude * 1E6)
    									);
        	marker = getResources().getDrawable(R.drawable.you_are_here_icon);
            locationText = "You Are Here";
            marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
            objectsMap.getOverlays().add(new ObjectOverlay(marker, currentGPoint, locationText));
        }
        
        // Added after the object markers, so it is drawn above them.
        myloc=new MyLocationOverlay(this, objectsMap);
        objectsMap.getOverlays().add(myloc);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.map_form_menu, menu);
		return super.onCreateOptionsMenu(menu);
    }

    // handle options menu items
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	boolean result = true;
    
        if (item.getItemId() == R.id.search) {
            Intent i = new Intent(MapForm.this, MainForm.class);
            startActivity(i);
        }else if (item.getItemId() == R.id.near_me) {
            Intent i = new Intent(MapForm.this, SearchNearMeForm.class);
            startActivity(i);
        }else if (item.getItemId() == R.id.favorites) {
            Intent i = new Intent(MapForm.this, ListTab.class);
            // Selects objects listed in favorites_tab and marks the origin so the next MapForm
            // skips the You Are Here marker.
            whereCondition = " WHERE o._id IN (SELECT DISTINCT f.object_id FROM favorites_tab f)";
            GlobalDataStore.WHERE_CONDITION = whereCondition;
            GlobalDataStore.PREVIOUS_FORM = "favorites";
            startActivity(i);
        }else {
			result = super.onOptionsItemSelected(item);
		}           
        
        return result;
	}//ends onOptionsItemSelected
    
    /**
     * An overlay holding exactly one item. populate() runs only after the item is set, because it
     * calls size and createItem.
     */
    private class ObjectOverlay extends ItemizedOverlay<OverlayItem> {
        private OverlayItem item = null;
		private Drawable marker = null;

		public ObjectOverlay(Drawable marker, GeoPoint point, String locationText) {
            super(marker);
            this.marker = marker;

            item = new OverlayItem(
            								point, "TYPE!", locationText);
            populate();
        }

        @Override
        protected OverlayItem createItem(int i) {
            // Returns the single item for any index, which matches size() returning 1.
            return(item);
        }

        @Override
        public void draw(Canvas canvas, MapView mapView, boolean shadow) {
            super.draw(canvas,mapView,shadow);
            // Moves the marker's bounds so their bottom centre sits on the point; since this runs
            // after super.draw, it applies from the next draw on.
            boundCenterBottom(marker);
        }
        
        @Override
        protected boolean onTap(int i) {
            // The snippet is the label passed to the constructor, either the object's name or "You
            // Are Here".
            Toast.makeText(MapForm.this, item.getSnippet(),
                                                    Toast.LENGTH_SHORT).show();
            return(true);
        }

        public int size() {
            return(1);
        }
    }

    @Override
    protected boolean isRouteDisplayed() {
        // MapActivity requires this; no route is shown on the map.
        return(false);
    }
    
    @Override
	public void onResume(){
      super.onResume();
      // The compass runs only while the activity is in front; onPause switches it off again.
      myloc.enableCompass();
    }

    @Override
	public void onPause(){
      super.onPause();
      myloc.disableCompass();
    }

}
