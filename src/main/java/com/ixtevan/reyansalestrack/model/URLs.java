/*
 * Builds every server endpoint by appending a path name to one root, so changing ROOT_URL moves
 * all of them together.
 */
package com.ixtevan.reyansalestrack.model;

public class URLs {
    private static final String ROOT_URL = "http://203.0.113.10/erp/sales-track/api_con/";

    public static final String URL_REGISTER = ROOT_URL + "user_registration";

    public static final String URL_LOGIN = ROOT_URL + "user_login";
    /**
     * This and SALES_HISTORY end with a slash, unlike the rest, so the caller appends a further
     * path segment.
     */
    public static final String CONTACT_PERSON = ROOT_URL + "contact_person/";
    public static final String NATURE_OF_VISIT = ROOT_URL + "get_all_nature_of_visit";
    public static final String NATURE_OF_FACTORY = ROOT_URL + "get_all_nature_of_factory";
    public static final String COMPANY_NAME = ROOT_URL + "company_name";
    public static final String URL_SENDDETAILS = ROOT_URL + "sales_inquery";
    public static final String SALES_HISTORY = ROOT_URL + "user_all_inquery/";
}
