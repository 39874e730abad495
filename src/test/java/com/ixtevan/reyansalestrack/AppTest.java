/*
 * Base class for the app's Robolectric tests. Before each test it starts an ApiServer, grants fine
 * location, enables the GPS provider and places a fix; after each test it stops the server.
 * Subclasses drive the UI through stubs.Phone and the helpers here, which poll with
 * Phone.waitUntil until the expected screen state appears.
 */
package com.ixtevan.reyansalestrack;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.ApiServer;
import stubs.Phone;

// Every test runs the app from its launcher activity against a fresh API stand-in, with a GPS fix in Savar.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Subclasses read what the server recorded through table and inquiries, and make requests fail
     * through goDown.
     */
    ApiServer api;
    Application app;
    LocationManager locationManager;

    @Before
    public void startPhone() throws Exception {
        api = ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        // Granted up front, so the location screens get past their permission check without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With GPS enabled, GPSTracker1 reports that it can get a location. Turning both providers
        // off is what brings up its settings alert.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        moveTo(23.86, 90.27);
    }

    void moveTo(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix becomes the provider's last known location, which GPSTracker1 reads
        // when it is built.
        shadowOf(locationManager).simulateLocation(fix);
    }

    @After
    public void stopApi() {
        api.stop();
    }

    // signs in through the form and waits for the inquiry form's lists
    Activity signIn(String username) throws Exception {
        // Each test user's password is the username followed by "123".
        Activity main = Phone.signIn(Phone.launch(), username, username + "123");
        waitForForm(main);
        return main;
    }

    static void waitForForm(Activity main) {
        Spinner companies = main.findViewById(R.id.spinner);
        Spinner contacts = main.findViewById(R.id.spinnerPersonName);
        Spinner visits = main.findViewById(R.id.spinnerNaturofVisit);
        // All three spinners must be filled before a test can use the form. Companies and contacts
        // come from the server, and the visit list is checked at position 1.
        Phone.waitUntil(() -> companies.getCount() > 0 && contacts.getCount() > 0 && "First Visit".equals(visits.getItemAtPosition(1)));
    }

    // taps the form's button and returns what the answer dialog says
    static String submit(Activity main) {
        main.findViewById(R.id.btnShowLocation).performClick();
        // The answer dialog appears only after the server replies, so this waits until the latest
        // dialog holds a successText view.
        Phone.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.successText) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.successText)).getText().toString();
    }

    static void select(Activity activity, int spinnerId, String item) {
        Spinner spinner = activity.findViewById(spinnerId);
        // The item is found by its text in the adapter, so a test names the label it wants, not a
        // position.
        spinner.setSelection(((ArrayAdapter<String>) spinner.getAdapter()).getPosition(item));
        // The selection takes effect only later, so the wait lets the fragment's selection
        // listener run before the test goes on.
        Phone.waitUntil(() -> item.equals(spinner.getSelectedItem()));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }
}
