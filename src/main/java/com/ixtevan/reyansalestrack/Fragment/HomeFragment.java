/*
 * Collects a sales visit inquiry and posts it to the sales-track server. On creation it asks for
 * fine location permission, inflates the form, fills the spinners with local placeholder lists and
 * then starts server requests that replace them with real visit types, factory types and company
 * names. Picking a company loads its contact persons, and picking a person copies that person's
 * details into the form. The location button reads GPS, reverse-geocodes the point, and only when
 * an address is found does it post the whole form. Static fields carry coordinates, place name and
 * new-company details from the handlers and dialogs into the request parameters, and the sentinel
 * entries "Create New Company" and "Other" at the end of the lists decide which extra parameters
 * are sent.
 */
package com.ixtevan.reyansalestrack.Fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixtevan.reyansalestrack.GPSTracker1;
import com.ixtevan.reyansalestrack.R;
import com.ixtevan.reyansalestrack.model.CommonFunction;
import com.ixtevan.reyansalestrack.model.CommonKey;
import com.ixtevan.reyansalestrack.model.Company;
import com.ixtevan.reyansalestrack.model.ContactPerson;
import com.ixtevan.reyansalestrack.model.ItemId;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the inquiry form; every network callback checks that it is still attached
 * before touching views.
 */
public class HomeFragment extends Fragment {
    Spinner spinnerNaturofFactory, spinnerNaturofVisit, spinnerneed_within_days;
    ProgressDialog pd;
    /**
     * Written only by the new-contact dialog's Done button, which also copies the same values into
     * the visible contact fields.
     */
    static String contact_person_name_static, contact_designation_static, contact_phone_static, contact_email_static;
    private TextView txt_footer;
    /**
     * Shared scratch array that each list response overwrites before reading it, so its contents
     * are only meaningful inside the callback that just filled it.
     */
    JSONArray result;
    /**
     * Each name list backs a spinner adapter. companyNameArray and contactPersonNames line up
     * index for index with companyNameList and contactPersonList, while visitTypeArray and
     * factoryTypeArray carry a placeholder at index 0 and so run one position ahead of list_visit
     * and list_factory.
     */
    ArrayList<String> companyNameArray, visitTypeArray, factoryTypeArray, dayAfterVisitArray, contactPersonNames;
    ArrayList<Company> companyNameList;
    ArrayList<ContactPerson> contactPersonList;
    SearchableSpinner companyNameSpinner, spinnerPersonName;
    /**
     * companyId is set on every company selection: "0000" for the create-new entry and "" when no
     * name matches. quoted is set by the radio buttons, but the submission works out its own value
     * from the radio state.
     */
    static String companyId, quoted;
    /**
     * Id of the selected contact person: "0" for the "Other" entry and "" when no name matches.
     */
    String personId;
    RelativeLayout topLayout, secondLayout;
    private WebView wv;
    private Fragment fragment = null;
    /**
     * Model lists from the visit-type and factory-type responses. They stay null until those
     * responses arrive, and the submission indexes them with the spinner position minus one.
     */
    ArrayList<ItemId> list_factory, list_visit;
    Button btnShowLocation;
    EditText productName, ProductModelNumber, quantity, remarks, contactPersonEt,
            contactPersonPhone, companyName, designation, email, needWithinDate, value, next_visit_date, last_visit_date, quotation_submit_date, present_requirement, use_in_compressors;
    String getnext_visit_date, getlast_visit_date, getquotation_submit_date, getpresent_requirement, getuse_in_compressors;
    RadioButton yes, no;
    GPSTracker1 gps;
    /**
     * First address line from the geocoder, set just before each submission and sent as
     * place_name.
     */
    static String place_name = "";
    String address;
    /**
     * Values shared with the request parameters. The coordinates are kept as decimal text, and the
     * company strings are filled or emptied by the new-company dialog.
     */
    static String latitude_str = "", company_location_str, company_name_str, company_type_str,
            longitude_str = "", company_group_str;
    EditText industryType;
    private EditText company_group, company_address;
    /**
     * Shared by all three dialog builders. The button handlers read this field when clicked, so
     * they dismiss whichever dialog was built last.
     */
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        pd = new ProgressDialog(getContext());
        // Request code 1 is the one onRequestPermissionsResult looks for. The answer arrives
        // asynchronously, so the rest of the setup goes ahead without waiting for it.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        final View rootView = inflater.inflate(R.layout.main_layout, container, false);
        btnShowLocation = rootView.findViewById(R.id.btnShowLocation);
        industryType = rootView.findViewById(R.id.industryType);
        yes = rootView.findViewById(R.id.radioYes);
        no = rootView.findViewById(R.id.radioNo);
        value = rootView.findViewById(R.id.value);
        company_address = rootView.findViewById(R.id.company_address);
        company_group = rootView.findViewById(R.id.company_group);
        contactPersonPhone = rootView.findViewById(R.id.contactPersonPhone);
        secondLayout = rootView.findViewById(R.id.secondLayout);
        topLayout = rootView.findViewById(R.id.topLayout);
        designation = rootView.findViewById(R.id.designation);
        email = rootView.findViewById(R.id.email);
        needWithinDate = rootView.findViewById(R.id.needWithinDate);
        next_visit_date = rootView.findViewById(R.id.next_visit_date);
        last_visit_date = rootView.findViewById(R.id.last_visit_date);
        quotation_submit_date = rootView.findViewById(R.id.quotation_submit_date);
        present_requirement = rootView.findViewById(R.id.present_requirement);
        use_in_compressors = rootView.findViewById(R.id.use_in_compressors);
        // The searchable spinners for companies and contact persons get their content later from
        // server responses; the plain spinners get local lists below.
        companyNameSpinner = rootView.findViewById(R.id.spinner);
        spinnerneed_within_days = rootView.findViewById(R.id.spinnerneed_within_days);
        spinnerNaturofFactory = rootView.findViewById(R.id.spinnerNaturofFactory);
        spinnerNaturofVisit = rootView.findViewById(R.id.spinnerNaturofVisit);
        spinnerPersonName = rootView.findViewById(R.id.spinnerPersonName);
        pd = new ProgressDialog(getContext());
        contactPersonEt = rootView.findViewById(R.id.contactPerson);
        productName = rootView.findViewById(R.id.productName);
        ProductModelNumber = rootView.findViewById(R.id.ProductModelNumber);
        quantity = rootView.findViewById(R.id.quantity);
        remarks = rootView.findViewById(R.id.remarks);
        companyName = rootView.findViewById(R.id.companyName);
        // Titles and the OK button label for the search popups of the two searchable spinners.
        companyNameSpinner.setTitle("Select your Company Name");
        companyNameSpinner.setPositiveButton("OK");
        spinnerPersonName.setTitle("Select Contact Person Name");
        spinnerPersonName.setPositiveButton("OK");
        // Starts the company list request before the listeners are attached. When its callback
        // sets the adapter, the spinner normally reports its first item as selected, and that
        // loads the contact persons for that company.
        getCompanyName("http://203.0.113.10/erp/sales-track/api_con/company_name");
        // Local lists so the spinners show a prompt before the server lists arrive; getVisitType
        // and getFactoryType later rebuild them with server names behind the same placeholder.
        visitTypeArray = new ArrayList<>();
        visitTypeArray.add("Choose Visit Type");
        visitTypeArray.add("Visit Type 1");
        visitTypeArray.add("Visit Type 2");
        visitTypeArray.add("Visit Type 3");

        factoryTypeArray = new ArrayList<>();
        factoryTypeArray.add("Choose Factory Type ");
        factoryTypeArray.add("Factory Type 1");
        factoryTypeArray.add("Factory Type 2");
        factoryTypeArray.add("Factory Type 3");

        // Options for the need-within spinner. Its listener does nothing, and the submission sends
        // the needWithinDate field text instead of this choice.
        dayAfterVisitArray = new ArrayList<>();
        dayAfterVisitArray.add("Choose Day");
        dayAfterVisitArray.add("30 Days");
        dayAfterVisitArray.add("60 Days");
        dayAfterVisitArray.add("90 Days");

        // Each radio button records quoted only when it ends up checked, giving "1" for yes and
        // "0" for no.
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(yes.isChecked()){
                    quoted="1";
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(no.isChecked()){
                    quoted="0";
                }
            }
        });
        // Both extra sections start hidden. The company and person selection handlers reveal them
        // only for the create-new and "Other" entries.
        topLayout.setVisibility(View.GONE);
        secondLayout.setVisibility(View.GONE);

        spinnerNaturofFactory.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_item_spinner, factoryTypeArray));
        spinnerNaturofVisit.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_item_spinner, visitTypeArray));
        spinnerneed_within_days.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_item_spinner, dayAfterVisitArray));
        // Each date field opens the shared date picker from CommonFunction, handing over the field
        // the picked date belongs to.
        next_visit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFunction.datePicker(next_visit_date, getContext());
            }
        });
        needWithinDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFunction.datePicker(needWithinDate, getContext());
            }
        });
        last_visit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFunction.datePicker(last_visit_date, getContext());
            }
        });
        quotation_submit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFunction.datePicker(quotation_submit_date, getContext());
            }
        });
        // Both requests run in parallel with the company request. Each replaces its spinner's
        // adapter once its response is parsed.
        getVisitType();
        getFactoryType();

        // Selection in the need-within spinner is ignored; nothing reads its position.
        spinnerneed_within_days.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int pos, long arg3) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // On each company pick this shows the company section and opens the entry dialog only for
        // "Create New Company". It then turns the picked name into an id and loads that company's
        // contacts. For example, picking the create-new entry gives companyId "0000", and the
        // contact request is sent with that id.
        companyNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Made visible first, then the branch below either keeps it visible or hides it
                // again.
                topLayout.setVisibility(View.VISIBLE);
                if (companyNameSpinner.getSelectedItem().toString().equalsIgnoreCase("Create New Company")) {
                    topLayout.setVisibility(View.VISIBLE);
                    enterCompanyDialogue();
                } else {
                    topLayout.setVisibility(View.GONE);
                }
                // recoverID returns the id of the first company whose name matches exactly, so two
                // companies sharing a name both resolve to the earlier id.
                companyId = recoverID(companyNameSpinner.getSelectedItem().toString(), companyNameList);
                Log.e("companyID", companyId);
                // The contacts response rebuilds the person spinner, which then reports its own
                // first selection and refills the contact fields.
                getContactPersonInfo("http://203.0.113.10/erp/sales-track/api_con/contact_person/" + companyId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // On each person pick this shows the manual contact section only for "Other" and copies
        // the chosen person's stored details into the editable fields.
        spinnerPersonName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (spinnerPersonName.getSelectedItem().toString().equalsIgnoreCase("Other")) {
                    secondLayout.setVisibility(View.VISIBLE);
                } else {
                    secondLayout.setVisibility(View.GONE);
                }
                // For "Other" this gives "0", which matches the sentinel person added by
                // getContactPersonInfo. Its empty strings then clear the designation, email, name
                // and phone fields so they can be typed in.
                personId = recoverPersonID(spinnerPersonName.getSelectedItem().toString(), contactPersonList);
                Log.e("personId", personId);
                // Matches by id rather than by name; if several entries share the id, each one
                // overwrites the fields and the last one wins.
                for (int i = 0; i < contactPersonList.size(); i++) {
                    if (contactPersonList.get(i).getId().equalsIgnoreCase(personId)) {
                        designation.setText(contactPersonList.get(i).getInq_designation());
                        email.setText(contactPersonList.get(i).getInq_email());
                        contactPersonEt.setText(contactPersonList.get(i).getInq_contact_person());
                        designation.setText(contactPersonList.get(i).getInq_designation());
                        Log.e("Phone", contactPersonList.get(i).getInq_phone());
                        contactPersonPhone.setText(contactPersonList.get(i).getInq_phone());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The only path that submits the form. It needs a GPS fix and a geocoded address before
        // anything is sent.
        btnShowLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The tracker is rebuilt on each press while the fragment is attached, so
                // coordinates come from a fresh tracker each time.
                if (getActivity() != null) {
                    gps = new GPSTracker1(getContext(), getActivity());
                }
                // check if GPS enabled
                if (gps.canGetLocation()) {

                    double latitude = gps.getLatitude();
                    // Coordinates are stored as decimal text through string concatenation, because
                    // the request parameters are all strings.
                    HomeFragment.latitude_str = gps.getLatitude() + "";
                    double longitude = gps.getLongitude();
                    HomeFragment.longitude_str = longitude + "";
                    Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());

                    List<Address> addresses;

                    try {
                        // Asks for at most one result. The geocoder throws IOException when its
                        // backend or network is unavailable, which is handled below.
                        addresses = geocoder.getFromLocation(latitude, longitude, 1);
                        // With no address the method returns before sending, so an inquiry is
                        // never posted without a place name.
                        if (addresses == null || addresses.isEmpty()) {
                            Toast.makeText(getContext(), "No address found for this location", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Only the first address line is kept for submission; city, state and
                        // postal code are shown in the toast only.
                        address = addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String postalCode = addresses.get(0).getPostalCode();

                        // \n is for new line
                        Toast.makeText(getContext(), "Your Location is - \nLat: "
                                + latitude + "\nLong: " + longitude + "Address\n" + address
                                + "City\n" + city + "state\n" + state + "postalCode\n" + postalCode, Toast.LENGTH_LONG).show();

                        // Set before sendDetailsInfo because its getParams reads this static when
                        // the request body is built.
                        HomeFragment.place_name = address;
                        sendDetailsInfo("http://203.0.113.10/erp/sales-track/api_con/sales_inquery");


                    } catch (IOException e) {
                        e.printStackTrace();
                        // A geocoding failure shows the exception message and skips the
                        // submission.
                        Toast.makeText(getContext(), "Could not get the address: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                } else {
                    // can't get location
                    // GPS or Network is not enabled
                    // Ask user to enable GPS/network in settings
                    gps.showSettingsAlert();
                }

            }
        });

        return rootView;
    }

    /**
     * Short toast on the host activity.
     */
    private void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Handles the answer to the request made with code 1 in onCreateView. When permission is
     * granted it builds a tracker and only shows the current coordinates, without storing them for
     * submission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // grantResults is empty when the permission request is cancelled, so the length
                // check comes before reading the first entry.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (getActivity() != null) {
                        gps = new GPSTracker1(getContext(), getActivity());
                    }
                    // check if GPS enabled
                    if (gps.canGetLocation()) {

                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();

                        // \n is for new line
                        Toast.makeText(getActivity(), "Your Location is - \nLat: "
                                + latitude + "\nLong: " + longitude, Toast.LENGTH_LONG).show();
                    } else {
                        // can't get location
                        // GPS or Network is not enabled
                        // Ask user to enable GPS/network in settings
                        gps.showSettingsAlert();
                    }

                } else {
                    Toast.makeText(getContext(), "You need to grant permission", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Posts the full inquiry as form parameters and shows a progress dialog until the server
     * answers. The reply is JSON with a status field: the text "true" opens a success dialog, and
     * anything else opens a failure dialog that includes the server's msg field.
     */
    private void sendDetailsInfo(String urlSent) {
        Log.e("<<<", "http://203.0.113.10/erp/sales-track/api_con/sales_inquery");
        pd.setMessage("Sending Information . . .");
        pd.show();
        RequestQueue queue = Volley.newRequestQueue(getContext());
        Log.e("<<<", "http://203.0.113.10/erp/sales-track/api_con/sales_inquery");
        StringRequest postRequest = new StringRequest(Request.Method.POST, urlSent,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // the answer came after the user left this screen
                        if (getActivity() == null) return;
                        Log.e("responseChange", response);
                        pd.hide();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // getString also turns a JSON boolean into its text, so both true and
                            // "true" count as success.
                            if (status.equals("true")) {
                                Toast.makeText(getContext(), "Submitted Successfully ", Toast.LENGTH_LONG).show();
                                openDialog("Submitted Successfully ");
                            } else {
                                String responseMeg = jsonObject.getString("msg");
                                openDialog("Data Not Submitted Please Try again\n"+responseMeg);
                                Toast.makeText(getContext(), responseMeg + " ", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Skips UI work when the error comes back after the fragment has been
                        // detached.
                        if (getActivity() == null) return;
                        pd.dismiss();
                        Log.d("ErrorResponse", "" + error);
                        Toast.makeText(getContext(), "Error" + error, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("app_user_id", CommonFunction.getPreferences(getContext(), CommonKey.ID));
                MyData.put("latitude", latitude_str);
                MyData.put("longitude", longitude_str);
                // Starts as the looked-up person id; the "Other" branch below replaces it.
                MyData.put("current_contact", personId);
                MyData.put("current_company", companyId);
                MyData.put("product_name", productName.getText().toString());
                MyData.put("product_model", ProductModelNumber.getText().toString());
                MyData.put("quantity", quantity.getText().toString());
                MyData.put("remarks", remarks.getText().toString());
                MyData.put("value", value.getText().toString());
                MyData.put("place_name", place_name);
                // Worked out from the radio state at send time: "1" if yes is checked, "0" if no
                // is checked, and "" if neither is.
                MyData.put("quoted", yes.isChecked() ? "1" : no.isChecked() ? "0" : "");
                // Position 0 is the placeholder, so it maps to "0". Any other position p maps to
                // the id at p - 1; for example, position 2 sends list_visit.get(1).getId().
                int visit = spinnerNaturofVisit.getSelectedItemPosition(), factory = spinnerNaturofFactory.getSelectedItemPosition();
                MyData.put("nature_of_visit", visit > 0 ? list_visit.get(visit - 1).getId() : "0");
                MyData.put("nature_of_factory", factory > 0 ? list_factory.get(factory - 1).getId() : "0");
                // Sends the text of the needWithinDate field; the need-within spinner plays no
                // part.
                MyData.put("need_within_days", needWithinDate.getText()+"");
                MyData.put("use_in_compressors", use_in_compressors.getText().toString());
                MyData.put("present_requirement", present_requirement.getText().toString());
                MyData.put("quotation_submit_date", quotation_submit_date.getText().toString());
                MyData.put("last_visit_date", last_visit_date.getText().toString());
                MyData.put("next_visit_date", next_visit_date.getText().toString());
                // For "Other" the contact is sent as "other" together with the manually entered
                // details instead of an id.
                if(spinnerPersonName.getSelectedItem().equals("Other")){
                    MyData.put("current_contact", "other");
                    MyData.put("designation", designation.getText().toString());
                    MyData.put("email", email.getText().toString());
                    MyData.put("phone", contactPersonPhone.getText().toString());
                    MyData.put("inq_contact_person", contactPersonEt.getText().toString());
                }
                // For the create-new entry the company is sent as "other" together with the four
                // strings from the company dialog, or the empty strings its close button leaves.
                if(companyNameSpinner.getSelectedItem().equals("Create New Company")){
                    MyData.put("current_company", "other");
                    MyData.put("industry_type", company_type_str);
                    MyData.put("new_company_name", company_name_str);
                    MyData.put("company_address", company_location_str);
                    MyData.put("company_group", company_group_str);
                }
                Log.e("params", "" + MyData);
                return MyData;
            }
        };
        // The first argument is the initial timeout in milliseconds; the retry count and backoff
        // multiplier are Volley's defaults.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(postRequest);
    }

    /**
     * Loads the user's companies with a POST carrying app_user_id. It builds the model list and
     * the name list in step, then appends the "Create New Company" sentinel with id "0000" so it
     * is always the last spinner entry.
     */
    private void getCompanyName(String serviceUrl) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, serviceUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                Log.e("response", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    result = jsonObject.getJSONArray("result");
                    Log.e("Result", "" + result);
                    companyNameArray = new ArrayList<>();
                    companyNameList = new ArrayList<>();
                    // Any missing key makes getString throw JSONException, which abandons the
                    // whole list, and the spinner keeps its previous adapter.
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject json = result.getJSONObject(i);
                        final Company company = new Company();
                        company.setId(json.getString("id"));
                        company.setInq_company_name(json.getString("inq_company_name"));
                        company.setCompany_group(json.getString("company_group"));
                        company.setCompany_address(json.getString("company_address"));
                        company.setInq_industry_type(json.getString("inq_industry_type"));

                        companyNameList.add(company);
                        companyNameArray.add(json.getString("inq_company_name"));
                    }
                    // The sentinel has no group or address set, and its id "0000" is what
                    // recoverID returns when it is picked.
                    Company company = new Company();
                    company.setId("0000");
                    company.setInq_industry_type("");
                    company.setInq_company_name("Create New Company");

                    companyNameList.add(company);
                    companyNameArray.add("Create New Company");

                    if (getActivity() != null) {
                        companyNameSpinner.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_item_spinner, companyNameArray));
                    }
                    Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_user_id", CommonFunction.getPreferences(getContext(), CommonKey.ID));
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Replaces the visit-type spinner with the server list. "Choose Visit Type" is put back at
     * index 0, so spinner positions stay one ahead of list_visit, which the submission relies on.
     */
    private void getVisitType() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10/erp/sales-track/api_con/get_all_nature_of_visit", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                Log.e("response", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    result = jsonObject.getJSONArray("result");
                    Log.e("Result", "" + result);
                    // The placeholder is added before the loop so that server entry i sits at
                    // spinner position i + 1.
                    visitTypeArray = new ArrayList<>();
                    visitTypeArray.add("Choose Visit Type");
                    list_visit = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject json = result.getJSONObject(i);
                        final ItemId visitType = new ItemId();
                        visitType.setId(json.getString("id"));
                        visitType.setName(json.getString("name"));
                        list_visit.add(visitType);
                        visitTypeArray.add(json.getString("name"));
                    }
                    spinnerNaturofVisit.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_item_spinner, visitTypeArray));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_user_id", CommonFunction.getPreferences(getContext(), CommonKey.ID));
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    /**
     * Same flow as getVisitType, but for factory types; list_factory and factoryTypeArray keep the
     * same one-position offset.
     */
    private void getFactoryType() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10/erp/sales-track/api_con/get_all_nature_of_factory", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                Log.e("response", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    result = jsonObject.getJSONArray("result");
                    Log.e("Result", "" + result);
                    factoryTypeArray = new ArrayList<>();
                    factoryTypeArray.add("Choose Factory Type");
                    // list_factory is rebuilt on each response, so indexes always refer to the
                    // latest server list.
                    list_factory = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject json = result.getJSONObject(i);
                        final ItemId itemId = new ItemId();
                        itemId.setId(json.getString("id"));
                        itemId.setName(json.getString("name"));
                        list_factory.add(itemId);
                        factoryTypeArray.add(json.getString("name"));
                    }
                    spinnerNaturofFactory.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_item_spinner, factoryTypeArray));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("app_user_id", CommonFunction.getPreferences(getContext(), CommonKey.ID));
                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    //here is the contact person.....

    private void getContactPersonInfo(String serviceUrl) {
        Log.e("url", serviceUrl);

        // This StringRequest constructor has no method argument and so sends a GET, with the
        // company id already in the path.
        StringRequest stringRequest = new StringRequest(serviceUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                Log.e("response", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    result = jsonObject.getJSONArray("result");
                    Log.e("Result", "" + result);
                    contactPersonNames = new ArrayList<>();
                    // Both lists are rebuilt on each company pick, so contacts from the previous
                    // company are gone once the response is parsed.
                    contactPersonList = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject json = result.getJSONObject(i);
                        final ContactPerson contactPerson = new ContactPerson();
                        contactPerson.setId(json.getString("id"));
                        contactPerson.setCompany_id(json.getString("company_id"));
                        contactPerson.setInq_email(json.getString("inq_email"));
                        contactPerson.setInq_phone(json.getString("inq_phone"));
                        contactPerson.setInq_designation(json.getString("inq_designation"));
                        contactPerson.setInq_contact_person(json.getString("inq_contact_person"));

                        contactPersonList.add(contactPerson);
                        contactPersonNames.add(json.getString("inq_contact_person"));
                    }

                    // Sentinel for manual entry, with id "0" and empty fields, matching what
                    // recoverPersonID returns for "Other" so that selecting it clears the form
                    // fields.
                    final ContactPerson otherPerson = new ContactPerson();
                    otherPerson.setId("0");
                    otherPerson.setCompany_id("");
                    otherPerson.setInq_email("");
                    otherPerson.setInq_phone("");
                    otherPerson.setInq_designation("");
                    otherPerson.setInq_contact_person("");
                    contactPersonList.add(otherPerson);
                    contactPersonNames.add("Other");
                    if (getActivity() != null) {
                        // Setting a new adapter resets the selection to the first contact, which
                        // refills the contact fields.
                        spinnerPersonName.setAdapter(new ArrayAdapter(getActivity(), R.layout.simple_item_spinner, contactPersonNames));
                    }
                    Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    // company id matching by name
    private String recoverID(String arg, List<Company> array) {
        String ID = "";
        for (int i = 0; i < array.size(); i++) {

            Log.e("NAME", array.get(i).getInq_company_name());
            Log.e("GET_ID", array.get(i).getId());
            if (arg.equals(array.get(i).getInq_company_name())) {
                ID = array.get(i).getId();
                break;
            }
        }
        return ID;
    }

    /**
     * "Other" in any letter case returns "0" without scanning. Any other name returns the id of
     * the first person whose name matches exactly, or "" when none does.
     */
    private String recoverPersonID(String arg, List<ContactPerson> array) {
        if (!arg.equalsIgnoreCase("Other")) {
            String ID = "";
            Log.e("areaDivisionLIst>>", "" + array.size());
            for (int i = 0; i < array.size(); i++) {

                Log.e("NAME", array.get(i).getId());
                Log.e("GET_ID", array.get(i).getId());
                Log.e("name parameter", arg);

                if (arg.equals(array.get(i).getInq_contact_person())) {
                    ID = array.get(i).getId();
                    Log.e("division Id>>>>", ID);
                    return ID;
                }
            }
            return ID;
        } else {
            return "0";
        }
    }

    // company id matching by name, without group
    private String recoverIDWithoutGroup(String arg, List<Company> array) {
        String ID = "";
        Log.e("areaDivisionLIst>>", "" + array.size());
        for (int i = 0; i < array.size(); i++) {

            Log.e("NAME", array.get(i).getId());
            Log.e("GET_ID", array.get(i).getId());
            Log.e("name parameter", arg);

            if (arg.equals(array.get(i).getInq_company_name())) {
                ID = array.get(i).getId();
                Log.e("division Id>>>>", ID);
                break;
            }
        }
        return ID;
    }

    /**
     * Modal result dialog that the back button cannot close; only its done and cross buttons
     * dismiss it. It reuses the shared dialog field.
     */
    private void openDialog(String message) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle("Submission Update ");
        dialog.setContentView(R.layout.finalsimplified);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_left_right;

        Button btnCloseDialog = dialog.getWindow().findViewById(R.id.btn_dialog_cross);
        TextView successText = dialog.getWindow().findViewById(R.id.successText);
        Button btnDoneDialog = dialog.getWindow().findViewById(R.id.btnDoneDialog);

        // Shows the text the caller chose, for example the success text or the failure text with
        // the server message appended.
        successText.setText(message);

        btnDoneDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Let's show our dialog
        dialog.show();
    }

    //open company name dialogue......
    private void enterCompanyDialogue() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle("Submission Update ");
        dialog.setContentView(R.layout.company_entry);
        // Not cancelable, so the statics are only ever changed through the two buttons.
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_left_right;

        Button btnCloseDialog = dialog.getWindow().findViewById(R.id.btn_dialog_cross);
        EditText company_name_edit_text = dialog.getWindow().findViewById(R.id.company_name_edit);
        EditText company_location_edit_text = dialog.getWindow().findViewById(R.id.company_location_edit_text);
        EditText company_group_et = dialog.getWindow().findViewById(R.id.company_group_edit_text);
        EditText company_type = dialog.getWindow().findViewById(R.id.company_type_edit_text);
        Button btnDoneDialog = dialog.getWindow().findViewById(R.id.btnDoneDialog);

        btnDoneDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                company_name_str = company_name_edit_text.getText().toString();
                company_location_str = company_location_edit_text.getText().toString();
                company_group_str = company_group_et.getText().toString();
                company_type_str = company_type.getText().toString();
                companyNameArray.add(company_name_str);
                dialog.dismiss();
            }
        });

        btnCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chained assignment sets all four company strings to the same empty string.
                company_name_str = company_location_str = company_group_str = company_type_str = "";
                dialog.dismiss();
            }
        });
        // Let's show our dialog
        dialog.show();
    }

    /**
     * Collects a new contact person. Done stores the four values in the static contact fields and
     * copies them into the visible form fields that the "Other" branch of the submission reads.
     */
    private void enterNewContactPerson() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle("Submission Update ");
        dialog.setContentView(R.layout.contact_person_entry);
        dialog.setCancelable(false);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_left_right;

        Button btnCloseDialog = dialog.getWindow().findViewById(R.id.btn_dialog_cross);
        EditText contact_persont_name_edit = dialog.getWindow().findViewById(R.id.contact_persont_name_edit);
        EditText phone_edit = dialog.getWindow().findViewById(R.id.phone_edit);
        EditText email_address_edit_text = dialog.getWindow().findViewById(R.id.email_address_edit_text);
        EditText designation_edit_text = dialog.getWindow().findViewById(R.id.designation_edit_text);
        Button btnDoneDialog = dialog.getWindow().findViewById(R.id.btnDoneDialog);

        btnDoneDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contact_person_name_static = contact_persont_name_edit.getText().toString();
                contact_phone_static = phone_edit.getText().toString();
                contact_email_static = email_address_edit_text.getText().toString();
                contact_designation_static = designation_edit_text.getText().toString();
                // Writing into the form fields is what lets these values reach the request, since
                // getParams reads the fields and not the statics.
                designation.setText(contact_designation_static);
                email.setText(contact_email_static);
                contactPersonEt.setText(contact_person_name_static);
                contactPersonPhone.setText(contact_phone_static);
                dialog.dismiss();
            }
        });

        btnCloseDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Let's show our dialog
        dialog.show();
    }

    /**
     * Posts a company name and location with app_user_id and reports the outcome in the same
     * result dialog as the inquiry submission.
     */
    private void sendCompanyInfo(String url, String companyName, String companyLocation) {
        Log.e("<<<", "http://203.0.113.10/erp/sales-track/api_con/sales_inquery");
        pd.setMessage("Sending Information . . .");
        pd.show();
        RequestQueue queue = Volley.newRequestQueue(getContext());
        Log.e("<<<", "http://203.0.113.10/erp/sales-track/api_con/sales_inquery");
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("responseChange", response);
                        pd.hide();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            // As in sendDetailsInfo, only a status whose text is "true" counts as
                            // success; otherwise the server msg is shown in a toast only.
                            if (status.equals("true")) {
                                Toast.makeText(getContext(), "Submitted Successfully ", Toast.LENGTH_LONG).show();
                                openDialog("Company Name Submitted Successfully ");
                            } else {
                                String responseMeg = jsonObject.getString("msg");
                                openDialog("Data Not Submitted Please Try again ");
                                Toast.makeText(getContext(), responseMeg + " ", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pd.dismiss();
                        Log.d("ErrorResponse", "" + error);
                        Toast.makeText(getContext(), "Error" + error, Toast.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // The two strings are captured from the method arguments, so later edits to the
                // form do not change what this request sends.
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("app_user_id", CommonFunction.getPreferences(getContext(), CommonKey.ID));
                MyData.put("company_name", companyName);
                MyData.put("company_location", companyLocation);
                Log.e("params", "" + MyData);
                return MyData;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(postRequest);
    }
}
