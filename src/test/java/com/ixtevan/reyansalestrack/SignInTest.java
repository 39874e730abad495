/*
 * Tests sign-in and sign-out. A refused password keeps the form and stores nothing, while a valid
 * one stores the user and opens MainActivity. A later launch skips the form, logout returns to it,
 * and SharedPrefManager.clearData empties the same preferences file that CommonFunction reads.
 */
package com.ixtevan.reyansalestrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixtevan.reyansalestrack.model.CommonFunction;
import com.ixtevan.reyansalestrack.model.CommonKey;
import com.ixtevan.reyansalestrack.model.SharedPrefManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.Phone;

public class SignInTest extends AppTest {

    @Test
    public void wrongPasswordStaysOnTheFormAndRightOneOpensTheMainScreen() throws Exception {
        Activity form = Phone.launch();
        assertTrue(form instanceof LoginActivity);
        // Phone.signIn gives null when no main screen opens, and the server's refusal text shows
        // as a toast.
        assertNull(Phone.signIn(form, "rahim", "wrong"));
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        // An empty ID shows that a refused login wrote nothing to the preferences.
        assertEquals("", CommonFunction.getPreferences(app, CommonKey.ID));

        Activity main = Phone.signIn(form, "karim", "karim123");
        assertTrue(main instanceof MainActivity);
        // The user's id and email are copied from the reply into the preferences.
        assertEquals("2", CommonFunction.getPreferences(app, CommonKey.ID));
        assertEquals("karim@reyan.example", CommonFunction.getPreferences(app, CommonKey.EMAIL));
        // a signed-in user skips the form
        Activity again = Phone.launch();
        // The launcher activity finishes at once and starts MainActivity, because isLoggedIn is
        // already true.
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutForgetsTheUserAndReturnsToTheForm() throws Exception {
        Activity main = signIn("rahim");
        shadowOf(main).clickMenuItem(R.id.menu_logout);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout clears the stored user, so the new form is not forwarded back to the main screen.
        assertFalse(new SharedPrefManager(app).isLoggedIn());
        assertEquals("", CommonFunction.getPreferences(app, CommonKey.ID));
        // The reopened form stays open instead of finishing.
        assertFalse(Phone.open(next).isFinishing());
    }

    @Test
    public void clearDataForgetsNameAndPasswordInTheFileThatCommonFunctionReads() throws Exception {
        signIn("nadia");
        assertEquals("nadia123", CommonFunction.getPreferences(app, CommonKey.PASSWORD));
        // clearData works through SharedPrefManager, yet the values read through CommonFunction
        // are gone too, because both use the same file.
        new SharedPrefManager(app).clearData();
        assertEquals("", CommonFunction.getPreferences(app, CommonKey.USER_NAME));
        assertEquals("", CommonFunction.getPreferences(app, CommonKey.PASSWORD));
        assertEquals("", CommonFunction.getPreferences(app, CommonKey.EMAIL));
        assertFalse(new SharedPrefManager(app).isLoggedIn());
        // With the data cleared, the launcher shows the form again instead of finishing.
        assertFalse(Phone.launch().isFinishing());
    }
}
