/*
 * End-to-end tests of the check-in screen and the history list against ApiServer. They cover
 * creating a company and a contact during a check-in, and refusing to send without an address or a
 * server. They also cover switching screens before the answers arrive, and a history that lists
 * only the signed-in user's inquiries.
 */
package com.ixtevan.reyansalestrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Phone;

public class CheckInAndHistoryTest extends AppTest {

    // signs in as karim and opens the check-in, with karim's first contact filled in
    private Activity checkInAsKarim() throws Exception {
        Activity main = signIn("karim");
        shadowOf(main).clickMenuItem(R.id.menu_check_in);
        // The check-in's company list differs from the inquiry form's: "Other" sits at position 3,
        // and seeing it there shows the list has loaded.
        Phone.waitUntil(() -> "Other".equals(((Spinner) main.findViewById(R.id.spinner)).getItemAtPosition(3)));
        // The designation field filling in shows that the first contact's details have arrived.
        Phone.waitUntil(() -> "Factory Manager".equals(text(main, R.id.designation)));
        return main;
    }

    @Test
    public void checkInAtANewCompanyWithANewContact() throws Exception {
        Activity main = checkInAsKarim();
        assertEquals("01711000001", text(main, R.id.contactPersonPhone));
        // Choosing "Other" opens the top section, where a new company is typed in directly instead
        // of through a dialog.
        select(main, R.id.spinner, "Other");
        assertEquals(View.VISIBLE, main.findViewById(R.id.topLayout).getVisibility());
        type(main, R.id.companyName, "Meghna Cement");
        type(main, R.id.industryType, "Cement");
        Spinner contacts = main.findViewById(R.id.spinnerPersonName);
        // For a new company the contact list shrinks to a single entry, and the section for a new
        // contact appears.
        Phone.waitUntil(() -> contacts.getCount() == 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.secondLayout).getVisibility());
        type(main, R.id.contactPerson, "Rashed Khan");
        type(main, R.id.designation, "Plant Head");

        main.findViewById(R.id.btnShowLocation).performClick();
        // A successful check-in is signalled by a toast whose whole text is one space, so the wait
        // matches that exact text.
        Phone.waitUntil(() -> " ".equals(ShadowToast.getTextOfLatestToast()));
        // The server starts with three companies, so index 3 is the row this check-in created.
        JSONObject company = api.table("companies").getJSONObject(3);
        assertEquals("Meghna Cement", company.getString("inq_company_name"));
        assertEquals("Cement", company.getString("inq_industry_type"));
        // Likewise, index 4 is the first contact added after the server's existing ones.
        assertEquals("Rashed Khan", api.table("contact_persons").getJSONObject(4).getString("inq_contact_person"));
        JSONObject inquiry = api.inquiries().getJSONObject(0);
        // "2" is this user's id, the same value SignInTest finds stored after this sign-in.
        assertEquals("2", inquiry.getString("app_user_id"));
        assertEquals(company.getString("id"), inquiry.getString("current_company"));
        // The coordinates are sent as text taken from the fix placed in AppTest.
        assertEquals("90.27", inquiry.getString("longitude"));
        assertEquals("Dhaka EPZ Road, Savar 1349, Bangladesh", inquiry.getString("place_name"));
    }

    @Test
    public void aCheckInWithoutAnAddressOrAServerSaysSoAndSendsNothing() throws Exception {
        Activity main = checkInAsKarim();
        // No address is found for this point, so the check is refused before any request; the
        // toast is already there, with no wait.
        moveTo(21.0, 90.0);
        main.findViewById(R.id.btnShowLocation).performClick();
        assertEquals("No address found for this location", ShadowToast.getTextOfLatestToast());
        moveTo(23.86, 90.27);
        // From here on every request fails, so the click reaches the server and gets an error.
        api.goDown();
        main.findViewById(R.id.btnShowLocation).performClick();
        Phone.waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Error"));
        // A failed request must not leave the progress dialog open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, api.inquiries().length());
    }

    @Test
    public void historySaysSoWhenTheServerIsDown() throws Exception {
        Activity main = signIn("rahim");
        api.goDown();
        shadowOf(main).clickMenuItem(R.id.menu_history);
        Phone.waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("Error"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // each screen's answers arrive after the menu has already replaced it
    @Test
    public void leavingScreensBeforeTheirAnswersArrive() throws Exception {
        Activity main = signIn("rahim");
        FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
        for (int item : new int[]{R.id.menu_inquiry, R.id.menu_check_in, R.id.menu_history, R.id.menu_inquiry}) {
            shadowOf(main).clickMenuItem(item);
            // Runs each replace at once, so every fragment is already gone when its answers come
            // in.
            fragments.executePendingTransactions();
        }
        waitForForm(main);
    }

    @Test
    public void historyListsOnlyTheSignedInUsersInquiries() throws Exception {
        Activity main = signIn("rahim");
        type(main, R.id.productName, "Air dryer");
        type(main, R.id.quantity, "3");
        type(main, R.id.remarks, "Call back in May");
        main.findViewById(R.id.radioYes).performClick();
        // Both the status line and the date in the history row come from the server, not from the
        // form.
        assertEquals("Submitted Successfully ", submit(main));

        shadowOf(main).clickMenuItem(R.id.menu_history);
        Phone.waitUntil(() -> main.findViewById(R.id.listView) != null
                && ((ListView) main.findViewById(R.id.listView)).getAdapter() != null);
        ListView list = main.findViewById(R.id.listView);
        // One row: the inquiry that was just submitted by this user.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Apex Textiles", ((TextView) row.findViewById(R.id.companyName)).getText().toString());
        assertEquals("Dhaka EPZ Road, Savar 1349, Bangladesh", ((TextView) row.findViewById(R.id.placeName)).getText().toString());
        assertEquals("Pending", ((TextView) row.findViewById(R.id.status)).getText().toString());
        assertEquals("Air dryer(3)", ((TextView) row.findViewById(R.id.industryType)).getText().toString());
        assertEquals("Call back in May", ((TextView) row.findViewById(R.id.remark)).getText().toString());
        // The date column shows the server's created value unchanged.
        assertEquals(api.inquiries().getJSONObject(0).getString("created"), ((TextView) row.findViewById(R.id.date)).getText().toString());

        shadowOf(main).clickMenuItem(R.id.menu_logout);
        // A user with no inquiries of their own, signed in after the first one logs out.
        Activity other = signIn("nadia");
        shadowOf(other).clickMenuItem(R.id.menu_history);
        // The loading dialog closing marks the end of the history request.
        Phone.waitUntil(() -> other.findViewById(R.id.listView) != null && !ShadowDialog.getLatestDialog().isShowing());
        // An empty history leaves the list without any adapter, rather than with an empty one.
        assertNull(((ListView) other.findViewById(R.id.listView)).getAdapter());
    }
}
