/*
 * Shared key names; USER_NAME, PASSWORD and EMAIL are also the SharedPreferences keys that
 * SharedPrefManager reads and removes.
 */
package com.ixtevan.reyansalestrack.model;

public class CommonKey {

    public static String ID = "id";
    public static String USER_NAME = "username";
    public static String RESERVATION_ID = "reservation_id";
    public static String EMAIL = "email";
    public static String PASSWORD = "password";
    public static String SCOUT_ID = "scout_id";
    public static String ACTIVE = "active";
    public static String FIRST_NAME = "first_name";
    public static String LAST_NAME = "last_login";
    public static String CREATED_ON = "created_on";
    public static String PHOTO = "photo";
}
