/*
 * Posts the typed username and password to the login URL through Volley. On a "true" status it
 * copies the returned user's fields into the shared preferences, then opens MainActivity and
 * finishes itself. onCreate asks SharedPrefManager first, so a user already logged in never sees
 * the form. A refused login shows the server's msg, a network failure shows the Volley error, and
 * an unparsable reply is only printed while the form stays open.
 */
package com.ixtevan.reyansalestrack;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixtevan.reyansalestrack.model.CommonFunction;
import com.ixtevan.reyansalestrack.model.CommonKey;
import com.ixtevan.reyansalestrack.model.SharedPrefManager;
import com.ixtevan.reyansalestrack.model.URLs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    EditText username, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (new SharedPrefManager(getApplicationContext()).isLoggedIn()) {
            openMainScreen();
            // openMainScreen has already called finish(); returning skips inflating a layout that
            // would never be shown.
            return;
        }
        setContentView(R.layout.login);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.URL_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString turns a JSON boolean true into "true" as well, so either form
                    // passes. Any other status shows msg and stores nothing.
                    if (!jsonObject.getString("status").equals("true")) {
                        Toast.makeText(LoginActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        return;
                    }
                    JSONObject user = jsonObject.getJSONObject("result");
                    for (String key : new String[]{CommonKey.ID, CommonKey.USER_NAME, CommonKey.EMAIL, CommonKey.FIRST_NAME,
                            CommonKey.LAST_NAME, CommonKey.ACTIVE, CommonKey.CREATED_ON, CommonKey.PHOTO}) {
                        // optString gives "" for a missing key and "null" for a JSON null, which
                        // stringNullCheck also turns into "". Every listed key is therefore
                        // written, possibly as an empty string, replacing the previous user's
                        // value.
                        CommonFunction.setPreferences(LoginActivity.this, key, CommonFunction.stringNullCheck(user.optString(key)));
                    }
                    // The password is read from the field when the reply arrives, not taken from
                    // the reply. The tests read it back under CommonKey.PASSWORD.
                    CommonFunction.setPreferences(LoginActivity.this, CommonKey.PASSWORD, password.getText().toString());
                    openMainScreen();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoginActivity.this, "Error" + error, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body, so the fields are read at
                // send time and sent form-encoded.
                Map<String, String> params = new HashMap<>();
                params.put("username", username.getText().toString());
                params.put("password", password.getText().toString());
                return params;
            }
        };
        // A new request queue is created for every attempt.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    private void openMainScreen() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
