// Stand-in for the phone's geocoding service: Robolectric's own Geocoder shadow finds no address, so this
// shadow (named in robolectric.properties) turns coordinates into the nearest place of a small table, finds none
// farther than half a degree from every place, and fails as the phone's service does when there is no network.
package stubs;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.ToDoubleFunction;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class PlaceTableGeocoder {
    // latitude, longitude, street, city, division, postal code
    private static final String[][] PLACES = {
            {"23.7925", "90.4078", "Gulshan Avenue", "Dhaka", "Dhaka Division", "1212"},
            {"23.9999", "90.4203", "Chandana Chowrasta", "Gazipur", "Dhaka Division", "1702"},
            {"23.8583", "90.2667", "Dhaka EPZ Road", "Savar", "Dhaka Division", "1349"},
            {"22.3245", "91.8120", "Agrabad Access Road", "Chattogram", "Chattogram Division", "4100"},
    };

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network.getActiveNetworkInfo() == null) {
            throw new IOException("Service not Available");
        }
        // Distance is a flat hypotenuse in raw degrees rather than a distance on the ground.
        ToDoubleFunction<String[]> distance = place -> Math.hypot(Double.parseDouble(place[0]) - latitude, Double.parseDouble(place[1]) - longitude);
        List<String[]> places = new ArrayList<>(Arrays.asList(PLACES));
        places.removeIf(place -> distance.applyAsDouble(place) > 0.5);
        places.sort(Comparator.comparingDouble(distance));
        List<Address> addresses = new ArrayList<>();
        for (String[] place : places.subList(0, Math.min(maxResults, places.size()))) {
            Address address = new Address(Locale.getDefault());
            address.setFeatureName(place[2]);
            address.setAddressLine(0, place[2] + ", " + place[3] + " " + place[5] + ", Bangladesh");
            address.setLocality(place[3]);
            address.setAdminArea(place[4]);
            address.setPostalCode(place[5]);
            address.setCountryName("Bangladesh");
            address.setLatitude(Double.parseDouble(place[0]));
            address.setLongitude(Double.parseDouble(place[1]));
            addresses.add(address);
        }
        return addresses;
    }
}
