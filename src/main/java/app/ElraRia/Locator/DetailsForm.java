/*
 * Shows the details of one stored place, chosen by the id that arrives in the launching intent,
 * and offers actions on it. onCreate binds the views and listeners, copies the shared filter,
 * query condition and current position out of GlobalDataStore, then calls loadDetails, which reads
 * the record through WJObject and fills every field. Each button handler then works from
 * currentObject and the coordinates loaded there, so loadDetails must have run before any click.
 * Before moving to another form, the handlers write the filter, condition and position back into
 * GlobalDataStore so that the next form starts from the same state.
 */
package app.ElraRia.Locator;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

public class DetailsForm extends Activity {

    /**
     * Intent extra keys that the address button uses to pass the place's coordinates, name and
     * type id to MapForm.
     */
    public static String OBJECT_LATITUDE = "app.ElraRia.objectLatitude";
    public static String OBJECT_LONGITUDE = "app.ElraRia.objectLongitude";
    public static String OBJECT_NAME = "app.ElraRia.objectName";
    public static String OBJECT_TYPE = "app.ElraRia.objectType";


    TextView objectName = null;
    TextView distance = null;
    TextView distanceText = null;
    TextView address = null;
    TextView cityStateCountry = null;
    TextView secondAddress = null;
    TextView zipCode = null;
    TextView phone = null;
    TextView fax = null;
    TextView website = null;
    TextView email = null;
    TextView date = null;
    TextView attribute_name1 = null;
    TextView attribute_name2 = null;
    TextView att_value_name1 = null;
    TextView att_value_name2 = null;

    GeoPoint StartGPoint;
    GeoPoint EndGPoint;


    Button addressButton;
    Button websiteButton;
    Button phoneButton;
    Button emailButton;
    Button favoritesButton;
    Button directionsButton;

    /**
     * Id of the place to show, read from the ListTab.OBJECT_ID extra; if it is null, nothing is
     * loaded and the views keep their layout defaults.
     */
    String objectId = null;
    /**
     * Formatted "x mi (y km)" text, set in loadDetails only when a current position is known.
     */
    String objectDistance = null;

    String whereCondition = null;
    String fullAddress = null;
    String serviceFilter = null;
    String saddr = null;
    String daddr = null;

    Cursor objectCursor = null;

    ImageView type_icon = null;
    WJObject currentObject;

    Uri uri = null;

    /**
     * Place coordinates from the record, followed by the user's position from GlobalDataStore; a
     * current position of exactly 0,0 is treated as unknown throughout this class.
     */
    double latitude = 0;
    double longitude = 0;
    double currentLatitude = 0;
    double currentLongitude = 0;

    int typeId = 0;
    /**
     * True while the place is in the favorites table; it drives the star icon and which way the
     * favorites button toggles.
     */
    boolean isFavorites = false;

    TextView clickHere = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_form);

        objectName = (TextView) findViewById(R.id.object_name);
        distance = (TextView) findViewById(R.id.distance);
        distanceText = (TextView) findViewById(R.id.distance_text);
        address = (TextView) findViewById(R.id.address);
        cityStateCountry = (TextView) findViewById(R.id.city_state_country);
        secondAddress  = (TextView) findViewById(R.id.second_address);
        zipCode = (TextView) findViewById(R.id.zip_code);
        phone = (TextView) findViewById(R.id.phone);
        fax = (TextView) findViewById(R.id.fax);
        website = (TextView) findViewById(R.id.website);
        email = (TextView) findViewById(R.id.email);
        date = (TextView) findViewById(R.id.date);
        attribute_name1 = (TextView) findViewById(R.id.attribute_name1);
        attribute_name2 = (TextView) findViewById(R.id.attribute_name2);

        att_value_name1 = (TextView) findViewById(R.id.att_value_name1);
        att_value_name2 = (TextView) findViewById(R.id.att_value_name2);

        addressButton = (Button) findViewById(R.id.address_button);
        websiteButton = (Button) findViewById(R.id.website_button);
        phoneButton = (Button) findViewById(R.id.phone_button);
        emailButton = (Button) findViewById(R.id.email_button);
        favoritesButton = (Button) findViewById(R.id.favorites_button);
        directionsButton = (Button) findViewById(R.id.directions_button);
        type_icon = (ImageView) findViewById(R.id.type_icon);

        clickHere = (TextView) findViewById(R.id.click_here);

        // Each listener field below holds one action, and every one of them reads currentObject.
        addressButton.setOnClickListener(onAddressButton);
        websiteButton.setOnClickListener(onWebsiteButton);
        phoneButton.setOnClickListener(onPhoneButton);
        emailButton.setOnClickListener(onEmailButton);
        favoritesButton.setOnClickListener(onFavoritesButton);
        directionsButton.setOnClickListener(onDirectionsButton);
        clickHere.setOnClickListener(onClickHereText);

        addressButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_menu_mapmode_little), null, null, null);
        phoneButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.call_little), null, null, null);
        emailButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_menu_send_little), null, null, null);
        websiteButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.globe_little), null, null, null);
        directionsButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_menu_directions_little), null, null, null);

        //Get intent extra and shared values
        objectId = getIntent().getStringExtra(ListTab.OBJECT_ID);
        // Local copies of the shared state, so they can be passed on unchanged when this form
        // starts another one.
        serviceFilter = GlobalDataStore.SERVICE_FILTER;
        whereCondition = GlobalDataStore.WHERE_CONDITION;
        currentLatitude = GlobalDataStore.CURRENT_LATITUDE;
        currentLongitude = GlobalDataStore.CURRENT_LONGITUDE;

        if(objectId != null) {
            //Load details
            loadDetails();
        }
    }

    //Create options menu
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated with the application context instead of this activity, using the
        // items from details_form_menu.
        MenuInflater inflater = new MenuInflater(getApplication());
        inflater.inflate(R.menu.details_form_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //Menu item selected
    public boolean onOptionsItemSelected(MenuItem item) {

        // The search branch starts its form but does not return, so it falls through to the result
        // of the superclass call below.
        if(item.getItemId() == R.id.search) {
            //Start SearchLocationForm
            Intent i = new Intent(this, SearchLocationForm.class);
            GlobalDataStore.SERVICE_FILTER = serviceFilter;
            startActivity(i);
        } else if (item.getItemId() == R.id.near_me) {
            //Start SearchNearMeForm
            Intent i = new Intent(this, SearchNearMeForm.class);
            GlobalDataStore.SERVICE_FILTER = serviceFilter;
            startActivity(i);
            return true;
        } else if ( item.getItemId() == R.id.favorites) {
            //Start ListTab with favorites
            Intent i = new Intent(this, ListTab.class);
            // Restricts the list query to rows whose _id appears in favorites_tab, so ListTab
            // shows only favorites; PREVIOUS_FORM records which list it came from.
            whereCondition = " WHERE o._id IN (SELECT DISTINCT f.object_id FROM favorites_tab f)";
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

    /**
     * Fills the views from the record with id objectId, taken from the shared database, and sets
     * isFavorites; runs once from onCreate, and only when the id is present.
     */
    private void loadDetails() {

        currentObject = WJObject.getObjectById(objectId, GlobalDataStore.dbWJ);

        typeId = currentObject.getTypeId();
        objectName.setText(currentObject.getObjectName());
        // objectDistance is still null on the first load, so the distance text is filled by the
        // block below when a current position is available.
        if(objectDistance != null) {
            distanceText.setText("Distance:");
            distance.setText(objectDistance);
        }
        address.setText(currentObject.getAddress());
        // City, state and country are joined with ", "; a missing part shows as the text "null"
        // because plain string concatenation is used.
        fullAddress = currentObject.getCity() +
                      ", " + currentObject.getState() +
                      ", " + currentObject.getCountry();
        cityStateCountry.setText(fullAddress);
        secondAddress.setText(currentObject.getSecondAddress());
        zipCode.setText(currentObject.getZipCode());
        phone.setText(currentObject.getPhone());
        fax.setText(currentObject.getFax());
        website.setText(currentObject.getWebsite());
        email.setText(currentObject.getEmail());
        date.setText(currentObject.getDate());
        latitude = currentObject.getLatitude();
        longitude = currentObject.getLongitude();

        // The distance is computed only when a current position is known, since 0,0 means unknown.
        if(currentLatitude != 0 || currentLongitude != 0) {
            // Converting to micro-degree integers and back truncates each coordinate to six
            // decimal places before the differences are taken.
            StartGPoint = new GeoPoint((int)(latitude * 1E6), (int)(longitude * 1E6));
            EndGPoint = new GeoPoint((int)(currentLatitude * 1E6), (int)(currentLongitude * 1E6));

            double lat1 = StartGPoint.getLatitudeE6() / 1E6;
            double lat2 = EndGPoint.getLatitudeE6() / 1E6;
            double lon1 = StartGPoint.getLongitudeE6() / 1E6;
            double lon2 = EndGPoint.getLongitudeE6() / 1E6;

            // Signed differences, so a crossing of the equator or the prime meridian adds up.
            double vDistance = lat1 - lat2;
            double hDistance = lon1 - lon2;

            //Rough planar distance from the coordinate differences
            double distance = Math.sqrt( Math.pow(vDistance, 2.0) + Math.pow(hDistance, 2.0) ) * 1000;

            // One degree counts as 100 km here: a difference of 0.03 and 0.04 degrees gives sqrt =
            // 0.05, times 1000 = 50, so d_km = (int)50/10 = 5.0 and d_mi = (int)(50/1.609344)/10 =
            // 31/10 = 3.1, and the text reads "3.1 mi (5.0 km)".
            double d_mi = ((int)(distance / 1.609344)) / 10.0;
            double d_km = ((int)(distance)) / 10.0;

            objectDistance = Double.toString(d_mi) + " mi" +
                              " (" + Double.toString(d_km) + " km)";
            // this.distance is the TextView field; the local double named distance hides it inside
            // this block.
            this.distance.setText(objectDistance);

            distanceText.setText("Distance:");
        }

        this.attribute_name1.setText(currentObject.getAttributeName1() + ":");
        att_value_name1.setText(currentObject.getAttValueName1());

        String favorites = currentObject.getFavorites();

        // The record carries a non-null favorites value only when the place is marked, so null
        // means it is not a favorite.
        if(favorites != null) isFavorites = true;

        //Set type icon
        if(typeId == 1)
            type_icon.setImageResource(R.drawable.type1_icon);
        else if(typeId == 2)
            type_icon.setImageResource(R.drawable.type2_icon);
        else if(typeId == 3)
            type_icon.setImageResource(R.drawable.type3_icon);
        else if(typeId == 4)
            type_icon.setImageResource(R.drawable.type4_icon);
        else if(typeId == 5)
            type_icon.setImageResource(R.drawable.type5_icon);
        else if(typeId == 6)
            type_icon.setImageResource(R.drawable.type6_icon);


        // These checks come after the plain setText calls above, so an empty or null value is
        // replaced with "Unknown" and its action button is disabled so it can't act on an empty
        // value.
        if(currentObject.getFax() == null || currentObject.getFax().equals("")) {
            fax.setText("Unknown");
        }

        if(currentObject.getPhone() == null || currentObject.getPhone().equals("")) {
            phone.setText("Unknown");
            phoneButton.setEnabled(false);
        }

        if(currentObject.getWebsite() == null || currentObject.getWebsite().equals("")) {
            website.setText("Unknown");
            websiteButton.setEnabled(false);
        }

        if(currentObject.getEmail() == null || currentObject.getEmail().equals("")) {
            email.setText("Unknown");
            emailButton.setEnabled(false);
        }

        if(currentObject.getAttValueName1() == null ||
                        currentObject.getAttValueName1().equals("")) {
            att_value_name1.setText("Unknown");
        }

        // The second attribute row is filled only when its value is non-empty; otherwise both of
        // its views keep their layout text.
        if(currentObject.getAttValueName2() != null &&
                        !currentObject.getAttValueName2().equals("")) {

            attribute_name2.setText(currentObject.getAttributeName2() + ":");
            att_value_name2.setText(currentObject.getAttValueName2());
        }

        // The star icon matches the isFavorites state that was just read from the record.
        if(isFavorites) {
            favoritesButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_star_little_on_pressed), null, null, null);
        } else {
            favoritesButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_star_little_off), null, null, null);
        }

    }

    /**
     * Opens MapForm on this place, saving the shared state first and passing the coordinates, name
     * and type id as extras.
     */
    private Button.OnClickListener onAddressButton = new Button.OnClickListener() {
        public void onClick(View v) {

            Intent i = new Intent(DetailsForm.this, MapForm.class);
            GlobalDataStore.SERVICE_FILTER = serviceFilter;
            GlobalDataStore.WHERE_CONDITION = whereCondition;
            GlobalDataStore.CURRENT_LATITUDE = currentLatitude;
            GlobalDataStore.CURRENT_LONGITUDE = currentLongitude;
            i.putExtra(OBJECT_LATITUDE, latitude);
            i.putExtra(OBJECT_LONGITUDE, longitude);
            i.putExtra(OBJECT_NAME, currentObject.getObjectName());
            i.putExtra(OBJECT_TYPE, currentObject.getTypeId());
            startActivity(i);
        }
    };

    private Button.OnClickListener onPhoneButton = new Button.OnClickListener() {
        public void onClick(View v) {

            // ACTION_DIAL only fills the dialer with the number from the record; the user still
            // has to place the call.
            String number = "tel:" + currentObject.getPhone();
            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
            startActivity(callIntent);
        }
    };

    /**
     * Opens the stored website in a browsable activity; the button is enabled only when a website
     * is present.
     */
    private Button.OnClickListener onWebsiteButton = new Button.OnClickListener() {
        public void onClick(View v) {

            Intent i = new Intent();

            String urlString = currentObject.getWebsite();

            i.setAction(Intent.ACTION_VIEW);
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            // A website stored without a scheme, a bare host name, is opened over http.
            if (Uri.parse(urlString).getScheme() == null) urlString = "http://" + urlString;
            i.setData(Uri.parse(urlString));

            startActivity(i);
        }
    };

    private Button.OnClickListener onEmailButton = new Button.OnClickListener() {
        public void onClick(View v) {

            // Builds a send intent addressed to the place's email, with a fixed subject and body,
            // and lets the user pick the mail app through a chooser.
            String address =  currentObject.getEmail();

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{address});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Request for information");
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,"\n\n\n\n\n sent from The Wandering Jew Locator app.");
            startActivity(Intent.createChooser(emailIntent, "Send Mail"));

        }
    };

    /**
     * Toggles the place in the favorites table, then updates the star icon and isFavorites so that
     * the next click does the opposite.
     */
    private Button.OnClickListener onFavoritesButton = new Button.OnClickListener() {
        public void onClick(View v) {
            if(!isFavorites) {
                WJObject.addFavorites(objectId, GlobalDataStore.dbWJ);
                favoritesButton.setCompoundDrawablesWithIntrinsicBounds
                                (getResources().getDrawable(R.drawable.btn_star_little_on_pressed), null,null, null);
                isFavorites = true;
                Toast.makeText(DetailsForm.this, "Added to favorites", Toast.LENGTH_SHORT).show();
            } else {
                // Removing the favorite changes only the database and this form's state.
                WJObject.deleteFavorites(objectId, GlobalDataStore.dbWJ);
                favoritesButton.setCompoundDrawablesWithIntrinsicBounds
                                (getResources().getDrawable(R.drawable.btn_star_little_off), null,null, null);
                isFavorites = false;
                Toast.makeText(DetailsForm.this, "Removed from favorites", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private Button.OnClickListener onDirectionsButton = new Button.OnClickListener() {
        public void onClick(View v) {

            // With no known position, a geo: URI centred on the place is opened; otherwise a
            // street view URI at the place's coordinates is built.
            if(currentLatitude == 0 && currentLongitude == 0) {
                uri = Uri.parse("geo:" + latitude + "," + longitude);
            } else {
                saddr = currentLatitude + "," + currentLongitude;
                daddr = latitude + "," + longitude;
                uri = Uri.parse("google.streetview:cbll="+latitude+","+longitude);
            }

            Intent i = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(i);
        }
    };

    /**
     * Opens a mail chooser for a request to update this place's information.
     */
    private TextView.OnClickListener onClickHereText = new TextView.OnClickListener() {
        public void onClick(View v) {

            String address =  "updates@locator.example";

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("plain/text");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{address});
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Wandering Jew - Updated Information ");
            // The body names the place with its city and country so the request can be matched to
            // the record.
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,"I would like to update the information for: " +
                                    currentObject.getObjectName() + ", " +
                                    currentObject.getCity() + ", " +
                                    currentObject.getCountry() + "." );
            startActivity(Intent.createChooser(emailIntent, "Send Mail"));

        }
    };

}
