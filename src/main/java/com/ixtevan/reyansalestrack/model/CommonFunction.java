/*
 * Static helpers shared by the screens: string preferences kept in the private file named by
 * SharedPrefManager.SHARED_PREF_NAME, cleanup of the "null" text, and a date picker that writes
 * into a field. Because SharedPrefManager uses the same file, clearing through it also empties
 * what getPreferences returns.
 */
package com.ixtevan.reyansalestrack.model;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Locale;

public class CommonFunction {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(SharedPrefManager.SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setPreferences(Context context, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate getPreferences already sees the new value.
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getPreferences(Context context, String key) {
        // A key that was never set reads as "" rather than null.
        return preferences(context).getString(key, "");
    }

    // the API sends JSON null for an empty field, which getString() reads as "null"
    public static String stringNullCheck(String value) {
        if (value == null || value.equals("null")) {
            return "";
        }
        return value;
    }

    // opens a date picker on today and writes the picked date into the field
    public static void datePicker(final EditText editText, Context context) {
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months count from 0, hence month + 1. Picking year 2027, month 0, day
                // 20 gives "2027-01-20". Locale.US keeps the digits ASCII.
                editText.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }
}
