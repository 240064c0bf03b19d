// Stand-in for the device's geocoding service: a Robolectric shadow of android.location.Geocoder,
// registered for every run in robolectric.properties. It answers from the places that a run adds.
package app.ElraRia.stubs;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@Implements(Geocoder.class)
public class ShadowGeocoder {
    private static final List<Address> places = new ArrayList<Address>();

    public static void addPlace(Address place) {
        places.add(place);
    }

    public static void clearPlaces() {
        places.clear();
    }

    /** The known places, nearest first. */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // No range check here: Android's Geocoder throws IllegalArgumentException for a latitude
        // outside -90 to 90 or a longitude outside -180 to 180.
        List<Address> found = new ArrayList<Address>(places);
        found.sort(Comparator.comparingDouble(place -> Math.pow(place.getLatitude() - latitude, 2)
                + Math.pow(place.getLongitude() - longitude, 2)));
        return found.subList(0, Math.min(maxResults, found.size()));
    }

    /** The known places whose address lines contain the name, ignoring case. */
    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        // A null name throws NullPointerException here, where Android's Geocoder throws
        // IllegalArgumentException.
        String name = locationName.trim().toLowerCase();
        List<Address> found = new ArrayList<Address>();
        for (Address place : places) {
            StringBuilder lines = new StringBuilder();
            for (int i = 0; i <= place.getMaxAddressLineIndex(); i++) {
                lines.append(place.getAddressLine(i)).append('\n');
            }
            if (!name.isEmpty() && found.size() < maxResults
                    && lines.toString().toLowerCase().contains(name)) {
                found.add(place);
            }
        }
        return found;
    }
}
