/*
 * Tests of the inquiry form that opens after sign-in. They cover filling it from a known company
 * and contact, creating a company and contact with the inquiry, a refused submission, and the
 * defaults sent for untouched fields. They also cover a missing address or network, the location
 * permission answer, and the GPS-off prompt. Each test checks both what the screen shows and what
 * ApiServer recorded.
 */
package com.ixtevan.reyansalestrack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Phone;

public class InquiryTest extends AppTest {

    @Test
    public void submitsAnInquiryForAKnownCompanyAndContact() throws Exception {
        Activity main = signIn("rahim");
        // Opens the spinner's popup and taps its second entry, as a user would. Robolectric
        // exposes that popup as the latest alert dialog.
        main.findViewById(R.id.spinner).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Choosing a company fills in its contact's designation, name, phone and email once the
        // server answers.
        Phone.waitUntil(() -> "Chief Engineer".equals(text(main, R.id.designation)));
        assertEquals("Mizanur Rahman", text(main, R.id.contactPerson));
        assertEquals("01811000003", text(main, R.id.contactPersonPhone));
        assertEquals("mizan@delta.example", text(main, R.id.email));
        select(main, R.id.spinnerNaturofVisit, "Follow Up");
        type(main, R.id.productName, "Screw compressor");
        type(main, R.id.quantity, "2");
        type(main, R.id.remarks, "Wants a quote");
        main.findViewById(R.id.needWithinDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 0 here is January.
        picker.updateDate(2027, 0, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the picker's listener run before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2027-01-20", text(main, R.id.needWithinDate));
        // radioYes leads to quoted "1" below; radioNo gives "0", and answering neither gives "".
        main.findViewById(R.id.radioYes).performClick();

        assertEquals("Submitted Successfully ", submit(main));
        JSONObject inquiry = api.inquiries().getJSONObject(0);
        // "1" is the id stored for this user at sign-in.
        assertEquals("1", inquiry.getString("app_user_id"));
        assertEquals("2", inquiry.getString("current_company"));
        assertEquals("3", inquiry.getString("current_contact"));
        // The form sends the visit type's id, not its label: "Follow Up" goes out as "12".
        assertEquals("12", inquiry.getString("nature_of_visit"));
        // The factory spinner was not touched, so its default is sent as "0".
        assertEquals("0", inquiry.getString("nature_of_factory"));
        assertEquals("Screw compressor", inquiry.getString("product_name"));
        // The picked date text is sent as it is under need_within_days.
        assertEquals("2027-01-20", inquiry.getString("need_within_days"));
        assertEquals("1", inquiry.getString("quoted"));
        assertEquals("23.86", inquiry.getString("latitude"));
        assertEquals("Dhaka EPZ Road, Savar 1349, Bangladesh", inquiry.getString("place_name"));
    }

    @Test
    public void aNewCompanyAndAnOtherContactAreCreatedWithTheInquiry() throws Exception {
        Activity main = signIn("karim");
        // This entry of the company list opens a dialog for the new company's details instead of
        // selecting a company.
        select(main, R.id.spinner, "Create New Company");
        Dialog entry = ShadowDialog.getLatestDialog();
        ((EditText) entry.findViewById(R.id.company_name_edit)).setText("Rupsha Jute Mills");
        ((EditText) entry.findViewById(R.id.company_location_edit_text)).setText("Khulna");
        ((EditText) entry.findViewById(R.id.company_group_edit_text)).setText("Rupsha Group");
        ((EditText) entry.findViewById(R.id.company_type_edit_text)).setText("Jute");
        entry.findViewById(R.id.btnDoneDialog).performClick();
        Spinner contacts = main.findViewById(R.id.spinnerPersonName);
        Phone.waitUntil(() -> contacts.getCount() == 1);
        // For a new company the only contact choice is "Other", and the section for typing a
        // contact is shown.
        assertEquals("Other", contacts.getSelectedItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.secondLayout).getVisibility());
        type(main, R.id.contactPerson, "Jamal Uddin");
        type(main, R.id.designation, "General Manager");
        type(main, R.id.email, "jamal@rupsha.example");
        type(main, R.id.contactPersonPhone, "01511000009");
        main.findViewById(R.id.radioNo).performClick();

        assertEquals("Submitted Successfully ", submit(main));
        JSONObject company = api.table("companies").getJSONObject(3);
        assertEquals("Rupsha Jute Mills", company.getString("inq_company_name"));
        assertEquals("Jute", company.getString("inq_industry_type"));
        assertEquals("Khulna", company.getString("company_address"));
        JSONObject contact = api.table("contact_persons").getJSONObject(4);
        assertEquals("Jamal Uddin", contact.getString("inq_contact_person"));
        // The contact is created with the new company's id, so the company must be stored first.
        assertEquals(company.getString("id"), contact.getString("company_id"));
        JSONObject inquiry = api.inquiries().getJSONObject(0);
        assertEquals(company.getString("id"), inquiry.getString("current_company"));
        assertEquals(contact.getString("id"), inquiry.getString("current_contact"));
        // radioNo is sent as "0".
        assertEquals("0", inquiry.getString("quoted"));
    }

    @Test
    public void aRefusedInquiryShowsTheServersMessage() throws Exception {
        Activity main = signIn("rahim");
        select(main, R.id.spinner, "Create New Company");
        // Confirming the dialog with every field empty makes the server refuse the inquiry.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDoneDialog).performClick();
        main.findViewById(R.id.radioYes).performClick();

        // The refusal text is a fixed message, a line break, then the server's own reason.
        assertEquals("Data Not Submitted Please Try again\nCompany name is required", submit(main));
        assertEquals(0, api.inquiries().length());
        // Still three companies: a refused inquiry creates no company either.
        assertEquals(3, api.table("companies").length());
    }

    @Test
    public void anUnansweredQuotedAndACancelledNewCompanyAreSentEmpty() throws Exception {
        Activity main = signIn("rahim");
        select(main, R.id.spinnerNaturofFactory, "Garments");
        assertEquals("Submitted Successfully ", submit(main));
        // With neither radio button chosen, quoted is sent as an empty string.
        assertEquals("", api.inquiries().getJSONObject(0).getString("quoted"));
        // Choosing "Garments" sends id "23" as the factory type.
        assertEquals("23", api.inquiries().getJSONObject(0).getString("nature_of_factory"));
        select(main, R.id.spinner, "Create New Company");
        // The cross cancels the new-company dialog, but the form is still set to a new company
        // with an empty name.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cross).performClick();
        // So the next submission sends an empty company and is refused for the missing name.
        assertEquals("Data Not Submitted Please Try again\nCompany name is required", submit(main));
    }

    @Test
    public void withoutAnAddressOrANetworkTheFormSaysSoAndSendsNothing() throws Exception {
        Activity main = signIn("rahim");
        moveTo(21.0, 90.0);
        main.findViewById(R.id.btnShowLocation).performClick();
        assertEquals("No address found for this location", ShadowToast.getTextOfLatestToast());
        moveTo(23.86, 90.27);
        // With no active network, the address lookup fails before any request is sent, and its
        // error becomes the toast below.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.btnShowLocation).performClick();
        assertEquals("Could not get the address: Service not Available", ShadowToast.getTextOfLatestToast());
        Phone.waitUntil(() -> true);
        assertEquals(0, api.inquiries().length());
    }

    @Test
    public void locationPermissionAnswerAndGpsOff() throws Exception {
        Activity main = signIn("rahim");
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The form asks for fine location with request code 1, and MainActivity passes the answer
        // on to it.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // The answers are fed in by hand: a denial only shows a toast.
        main.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You need to grant permission", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A grant reads the fix at once and shows its coordinates.
        assertEquals("Your Location is - \nLat: 23.86\nLong: 90.27", ShadowToast.getTextOfLatestToast());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With both providers off, GPSTracker1 reports that it cannot get a location, so the
        // button shows the settings alert instead of sending anything.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Clearing earlier intents ensures the next started activity is the one opened from the
        // alert.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.btnShowLocation).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's effects run on the main looper, so it is idled before the started activity
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(0, api.inquiries().length());
    }
}
