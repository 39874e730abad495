/*
 * Reads and clears login data kept in one private SharedPreferences file. The Context is static
 * and shared, so every instance and every method uses whichever Context was stored last.
 */
package com.ixtevan.reyansalestrack.model;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {

    public static final String SHARED_PREF_NAME = "simplifiedcodingsharedpref";
    private static final String KEY_USERNAME = CommonKey.USER_NAME;
    private static final String KEY_EMAIL = "keyemail";
    private static final String KEY_GENDER = "keygender";
    private static final String KEY_ID = "keyid";

    private static SharedPrefManager mInstance;
    private static Context mCtx;

    public SharedPrefManager(Context context) {
        // The constructor is public and overwrites the static mCtx, so a direct new replaces the
        // Context that the cached instance also uses.
        mCtx = context;
    }

    /**
     * The first caller creates the instance; later calls return it and ignore their context
     * argument.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }


    public void clearData(){
        SharedPreferences sharedPreferences =
                mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Each key is removed with its own synchronous commit; the editor created above has no
        // changes, so the final apply writes nothing.
        sharedPreferences.edit().remove(CommonKey.USER_NAME).commit();
        sharedPreferences.edit().remove(CommonKey.PASSWORD).commit();
        sharedPreferences.edit().remove(CommonKey.EMAIL).commit();

        editor.apply();
    }

    //this method will check whether user is already logged in or not
    public boolean isLoggedIn() {
        SharedPreferences sharedPreferences =
                mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Logged in means a non-null value under the username key, the same key clearData removes,
        // so after clearData this returns false.
        return sharedPreferences.getString(KEY_USERNAME, null) != null;
    }

    //this method will logout the user
    public void logout() {
        SharedPreferences sharedPreferences =
                mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Unlike clearData, this removes every key in the file and writes asynchronously via
        // apply.
        editor.clear();
        editor.apply();
    }


}
