/*
 * Shows one fragment at a time in R.id.content and switches it from the options menu. Inquiry,
 * check-in and history each get a fresh fragment instance. Logout clears the session through
 * SharedPrefManager and returns to LoginActivity. Permission answers from the activity are passed
 * on to whichever fragment fills the container.
 */
package com.ixtevan.reyansalestrack;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.ixtevan.reyansalestrack.Fragment.GetLocation;
import com.ixtevan.reyansalestrack.Fragment.HistoryFragment;
import com.ixtevan.reyansalestrack.Fragment.HomeFragment;
import com.ixtevan.reyansalestrack.model.SharedPrefManager;

public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a recreation the fragment manager restores the shown fragment itself, so adding
        // one here would stack a second copy on top.
        if (savedInstanceState == null) {
            show(new HomeFragment());
        }
    }

    private void show(Fragment fragment) {
        // replace drops the current fragment even while its requests are still pending. The tests
        // switch screens this way before any answer has arrived.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_inquiry) {
            show(new HomeFragment());
        } else if (id == R.id.menu_check_in) {
            show(new GetLocation());
        } else if (id == R.id.menu_history) {
            show(new HistoryFragment());
        } else if (id == R.id.menu_logout) {
            // Logging out before starting LoginActivity matters: that activity's isLoggedIn check
            // would otherwise forward straight back here.
            new SharedPrefManager(getApplicationContext()).logout();
            startActivity(new Intent(this, LoginActivity.class));
            // Finishing keeps Back from returning to the signed-in screen.
            finish();
        } else {
            // Items not handled here go to the default handling, and its result is returned.
            // Handled items return true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // the fragments ask for permissions through the activity: hand the answer on to the one shown
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
