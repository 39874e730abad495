// Stand-in for the phone: Robolectric hosts the app. `mvn -B -q test -Dtest=Phone` starts the API stand-in,
// opens the manifest's launcher activity, signs in through its form as a seeded user and prints the main screen.
// The tests drive the app through the same steps.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixtevan.reyansalestrack.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Phone {

    // the manifest's launcher activity, as the phone's home screen opens it
    public static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    // types into the sign-in form and taps its button; returns the activity that it opens, or null
    public static Activity signIn(Activity form, String username, String password) throws ClassNotFoundException {
        ShadowToast.reset();
        ((EditText) form.findViewById(R.id.username)).setText(username);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> form.isFinishing() || ShadowToast.getLatestToast() != null);
        // Robolectric only records an activity that the form starts and does not open it as a
        // phone would, so the recorded intent is opened here by hand; null means the form started
        // nothing.
        Intent next = shadowOf(form).getNextStartedActivity();
        return next == null ? null : open(next);
    }

    // runs the main thread, where Volley delivers its answers, until done() holds
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Unlike a phone's main looper, Robolectric's runs posted work only when it is idled,
            // so Volley's answers arrive only during these idleFor calls; the sleep gives its
            // network threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            out.append("[").append(spinner.getSelectedItem()).append(" v]");
            for (int i = 0; i < spinner.getCount(); i++) {
                out.append(i == 0 ? "  choices: " : " | ").append(spinner.getItemAtPosition(i));
            }
            out.append('\n');
        } else if (view instanceof TextView) {
            TextView text = (TextView) view;
            out.append(view instanceof EditText ? "[" + text.getText() + "_] " + text.getHint() : "(" + text.getText() + ")").append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        ApiServer api = ApiServer.start();
        try {
            Activity main = signIn(launch(), "rahim", "rahim123");
            Spinner companies = main.findViewById(R.id.spinner);
            Spinner contacts = main.findViewById(R.id.spinnerPersonName);
            waitUntil(() -> companies.getCount() > 0 && contacts.getCount() > 0);
            StringBuilder screen = new StringBuilder("== " + main.getClass().getSimpleName() + ": " + main.getTitle() + "\n");
            describe(main.findViewById(R.id.content), screen);
            System.out.println(screen);
        } finally {
            api.stop();
        }
    }
}
