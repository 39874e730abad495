/*
 * Builds a sales-visit form. On creation it asks for fine-location permission and loads a company
 * list into a searchable spinner. Each company choice loads that company's contacts into a second
 * spinner, and each contact choice fills the detail fields. The button reads the GPS position,
 * turns it into an address line and POSTs the position, the address and the selected company and
 * contact ids to the server, adding typed details when "Other" is chosen. The list callbacks
 * replace the company and contact lists, while the selection listeners and the two recover methods
 * search them, so companies must load before contacts and contacts before a send.
 */
package com.ixtevan.reyansalestrack.Fragment;

import android.Manifest;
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
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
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
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLocation extends Fragment {
    Button btnShowLocation;
    GPSTracker1 gps;
    /**
     * Position as text, set on each button press before sendDetailsInfo's getParams reads them.
     */
    String latitude_str, longitude_str;
    /**
     * Shared by both list callbacks, so it holds whichever array was parsed last.
     */
    JSONArray result;
    /**
     * Id that recoverID found for the selected company name, or an empty string when no name
     * matched. It is sent as current_company and appended to the contact-list request.
     */
    String companyId;
    /**
     * Id that recoverPersonID found for the selected contact name, or an empty string when nothing
     * matched. It is sent as current_contact.
     */
    String personId;
    EditText companyName,contactPersonEt;

       /**
        * Spinner labels, index-aligned with companyNameList; both lists end with the added "Other"
        * entry.
        */
       ArrayList<String> companyNameArray;
    ArrayList<Company>companyNameList;
    /**
     * Contacts of the most recently chosen company, rebuilt by each contact response. Null until
     * the first response arrives.
     */
    ArrayList<ContactPerson>contactPersonList;
    ArrayList<String> contactPersonNames;
    ProgressDialog pd;
    EditText industryType,contactPersonPhone;
    RelativeLayout secondLayout,topLayout;

    private TextView txt_footer;
    private WebView wv;
    private Fragment fragment = null;
    Timer timer;
    TimerTask timerTask;
    final Handler handler = new Handler()
    {
        @Override
        public void publish(LogRecord record) {

        }

        @Override
        public void flush() {

        }

        @Override
        public void close() throws SecurityException {

        }

    };
EditText designation;
EditText email;
    /**
     * After geocoding, place_name is copied from address and sent with the inquiry.
     */
    String place_name,address;
    SearchableSpinner companyNameSpinner,spinnerPersonName;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pd=new ProgressDialog(getContext());
        // Uses request code 1, which onRequestPermissionsResult matches. The view is built right
        // away, without waiting for the answer.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);


        View rootView = inflater.inflate(R.layout.main_layout, container, false);
        btnShowLocation=rootView.findViewById(R.id.btnShowLocation);
        industryType=rootView.findViewById(R.id.industryType);
contactPersonPhone=rootView.findViewById(R.id.contactPersonPhone);
secondLayout=rootView.findViewById(R.id.secondLayout);
topLayout=rootView.findViewById(R.id.topLayout);
designation=rootView.findViewById(R.id.designation);
email=rootView.findViewById(R.id.email);
        companyNameSpinner=rootView.findViewById(R.id.spinner);
        spinnerPersonName=rootView.findViewById(R.id.spinnerPersonName);
        pd=new ProgressDialog(getContext());
        contactPersonEt=rootView.findViewById(R.id.contactPerson);
        companyName=rootView.findViewById(R.id.companyName);

        companyNameSpinner.setTitle("Select your Company Name");
        companyNameSpinner.setPositiveButton("OK");

        spinnerPersonName.setTitle("Select Contact Person Name");
        spinnerPersonName.setPositiveButton("OK");

        // Starts the company download. The spinner stays empty until the response sets its
        // adapter, and both detail layouts start hidden.
        getCompanyName("http://203.0.113.10/erp/sales-track/api_con/company_name");
        topLayout.setVisibility(View.GONE);
        secondLayout.setVisibility(View.GONE);
        companyNameSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                topLayout.setVisibility(View.VISIBLE);

                // The typed-company fields are shown only for the "Other" entry appended at the
                // end of the list, which replaces the visibility set just above.
                if(companyNameSpinner.getSelectedItem().toString().equalsIgnoreCase("Other")){
                    topLayout.setVisibility(View.VISIBLE);
                }else{
                    topLayout.setVisibility(View.GONE);
                }
                // recoverID also fills industryType from the matched company. For "Other" it
                // returns that entry's id "0000" and sets the industry type to "Unknown".
                companyId=recoverID(companyNameSpinner.getSelectedItem().toString(),companyNameList);
                Log.e("SchoolName",companyId);
                // Each company choice sends a new contact request. The contact spinner keeps its
                // old entries until that response sets a new adapter.
                getCompanyContactInfo("http://203.0.113.10/erp/sales-track/api_con/contact_person/"+companyId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnerPersonName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The typed contact fields are shown only for the appended "Other" contact.
                if(spinnerPersonName.getSelectedItem().toString().equalsIgnoreCase("Other")){
                    secondLayout.setVisibility(View.VISIBLE);
                }else{
                    secondLayout.setVisibility(View.GONE);
                }
                // The name match gives an id, and the loop below finds that id again to copy the
                // contact's stored name, designation, email and phone into the form. For "Other"
                // the id "0000" matches the appended entry, which has only its id and name set.
                personId=recoverPersonID(spinnerPersonName.getSelectedItem().toString(),contactPersonList);
                Log.e("SchoolName",personId);
                for(int k=0;k<contactPersonList.size();k++){
                    if( contactPersonList.get(k).getId().equalsIgnoreCase(personId)){

                        designation.setText(contactPersonList.get(k).getInq_designation());
email.setText(contactPersonList.get(k).getInq_email());
                        contactPersonEt.setText(contactPersonList.get(k).getInq_contact_person());
                        designation.setText(contactPersonList.get(k).getInq_designation());
                        Log.e("Phone",contactPersonList.get(k).getInq_phone());
                        contactPersonPhone.setText(contactPersonList.get(k).getInq_phone());

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        btnShowLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // create class object
                if(getActivity()!=null) {
                    // The tracker is rebuilt on every press, with the context and activity of the
                    // current attachment.
                    gps = new GPSTracker1(getContext(), getActivity());
                }
                // check if GPS enabled
                if (gps.canGetLocation()) {

                    double latitude = gps.getLatitude();
                    latitude_str = gps.getLatitude() + "";
                double longitude = gps.getLongitude();
                    longitude_str = longitude + "";
                    // Reverse geocoding uses the device locale. getFromLocation asks for at most
                    // one match and may throw IOException, which the catch below reports in a
                    // toast.
                    Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                    try {
                        List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                        // Without an address nothing is sent and the send is skipped for this
                        // press.
                        if (addresses == null || addresses.isEmpty()) {
                            Toast.makeText(getContext(), "No address found for this location", Toast.LENGTH_LONG).show();
                            return;
                        }
                     // The first address line of the match becomes the place name. City, state and
                     // postal code appear only in the toast.
                     address=addresses.get(0).getAddressLine(0);
                        String city = addresses.get(0).getLocality();
                        String state = addresses.get(0).getAdminArea();
                        String postalCode = addresses.get(0).getPostalCode();
                        Toast.makeText(getContext(), "Your Location is - \nLat: "
                                + latitude + "\nLong: " + longitude+"Address\n"+address+"City\n"+city+"state\n"+state+"postalCode\n"+postalCode, Toast.LENGTH_LONG).show();

                        place_name=address;
 // Sending comes only after a successful geocode, so latitude_str, longitude_str and place_name
 // are all set before getParams reads them.
 sendDetailsInfo("http://203.0.113.10/erp/sales-track/api_con/sales_inquery");

                    } catch (IOException e) {
                        e.printStackTrace();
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
    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The tracker is rebuilt here too, so a later button press starts from a fresh
                    // one.
                    if(getActivity()!=null) {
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
                return;
            }
        }
    }




    /**
     * Shows the progress dialog, then POSTs the form on a new Volley queue. Volley calls getParams
     * when it builds the body, so the values are read from the fields and shared state at that
     * point.
     */
    private void sendDetailsInfo(String Url)
    {
        Log.e("<<<","http://203.0.113.10/erp/sales-track/api_con/sales_inquery");
        pd.setMessage("Sending Information . . .");
        pd.show();
        RequestQueue queue = Volley.newRequestQueue(getContext());


        Log.e("<<<","http://203.0.113.10/erp/sales-track/api_con/sales_inquery");

        StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, Url,
                new com.android.volley.Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        if (getActivity() == null) return;
                        // Both listeners return early once the fragment is detached, because
                        // getContext() would then have no context for the toasts.
                        Log.e("responseChange",response);
                        pd.hide();
                        JSONObject jsonObjectResult = null;
                        try {
                            jsonObjectResult = new JSONObject(response);
                            // Success is only the string "true"; any other status shows the
                            // server's msg. A response that is not JSON or lacks these keys is
                            // only logged, and the dialog was already hidden above.
                            if(jsonObjectResult.getString("status").equals("true")) {

                                Toast.makeText(getContext()," " , Toast.LENGTH_LONG).show();
                            }else{


                                String  msg=jsonObjectResult.getString("msg");
                                Toast.makeText(getContext(),msg+" " , Toast.LENGTH_LONG).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        if (getActivity() == null) return;
                        pd.dismiss();
                        Log.d("ErrorResponse", String.valueOf(error));
                        // On a network or server error the dialog is closed and the Volley error
                        // text is shown.
                        Toast.makeText(getContext(), "Error" + error, Toast.LENGTH_SHORT).show();
                    }
                }
        )

        {


            @Override
            protected Map<String, String> getParams()
            {
                // Base values go in first. For "Other" selections the same keys are overwritten
                // below. For example, choosing "Other" company with a listed contact sends
                // current_company=other, inq_company_name from the text box and that contact's id
                // as current_contact.
                Map<String, String>  params = new HashMap<String, String>();
                params.put("app_user_id",  CommonFunction.getPreferences(getContext(), CommonKey.ID));
                params.put("latitude",  latitude_str);
                params.put("longitude",   longitude_str);
                params.put("place_name", place_name);
                params.put("industry_type", industryType.getText().toString());
                params.put("current_contact",  personId);
                params.put("current_company",  companyId);

// The selected item is the adapter's String label, so this matches only the exact appended "Other"
// text.
if(spinnerPersonName.getSelectedItem().equals("Other")) {
    params.put("current_contact", "other");
    params.put("designation",  designation.getText().toString());
    params.put("email", email.getText().toString());
    params.put("phone",contactPersonPhone.getText().toString());
    params.put("inq_contact_person", contactPersonEt.getText().toString());
}
                if(companyNameSpinner.getSelectedItem().equals("Other")) {
                    params.put("current_company", "other");
                    params.put("industry_type",industryType.getText().toString());
                    params.put("inq_company_name",companyName.getText().toString());
                }
                Log.e("params",""+params);
                return params;
            }
        };

        // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }
    /**
     * GETs the company list and rebuilds companyNameList and its label array in the same order. It
     * then appends an "Other" entry with id "0000" and industry type "Unknown" so a new company
     * can be typed. JSON errors are only logged and network errors are ignored, which leaves the
     * spinner unchanged.
     */
    private void getCompanyName(String url)
    {
        final StringRequest stringRequest = new StringRequest(url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        if (getActivity() == null) return;
                        Log.e("response",""+response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            result = jsonObject.getJSONArray("result");
                            Log.e("Result",""+result);


                            companyNameArray=new ArrayList<>();
                            companyNameList=new ArrayList<>();
                            for(int i=0;i<result.length();i++){
                                JSONObject jsonObject1 = result.getJSONObject(i);

                                Company model=new Company();
                                model.setId(jsonObject1.getString("id"));
                                model.setInq_company_name(jsonObject1.getString("inq_company_name"));
                                model.setInq_industry_type(jsonObject1.getString("inq_industry_type"));
                                model.setInq_industry_type(jsonObject1.getString("inq_industry_type"));
                                companyNameList.add(model);
                                companyNameArray.add(jsonObject1.getString("inq_company_name"));

                            }
                            Company model=new Company();
                            model.setId("0000");
                            model.setInq_industry_type("Unknown");
                            model.setInq_company_name("Other");
                            companyNameList.add(model);
                            companyNameArray.add("Other");

                            // The adapter is set only while the fragment is attached, because
                            // ArrayAdapter takes the activity as its context.
                            if(getActivity()!=null) {
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_item_spinner, companyNameArray);
                                companyNameSpinner.setAdapter(adapter);
                            }

                            Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }



    /**
     * GETs the contacts for one company and rebuilds contactPersonList and the label list in the
     * same order. It appends an "Other" entry with id "0000" and then sets the contact spinner's
     * adapter. A missing key in any item throws, and because the catch is outside the loop the
     * whole list is dropped.
     */
    private void getCompanyContactInfo(String url)
    {
        final StringRequest stringRequest = new StringRequest(url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {
                        if (getActivity() == null) return;
                        Log.e("response",""+response);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            result = jsonObject.getJSONArray("result");
                            Log.e("Result",""+result);


                            contactPersonNames=new ArrayList<>();
                            contactPersonList=new ArrayList<>();
                            for(int i=0;i<result.length();i++){
                                JSONObject jsonObject1 = result.getJSONObject(i);

                                ContactPerson model=new ContactPerson();
                                model.setId(jsonObject1.getString("id"));
                                model.setCompany_id(jsonObject1.getString("company_id"));
                                model.setInq_email(jsonObject1.getString("inq_email"));
                                model.setInq_phone(jsonObject1.getString("inq_phone"));
                                model.setInq_designation(jsonObject1.getString("inq_designation"));
                                model.setInq_contact_person(jsonObject1.getString("inq_contact_person"));

                                contactPersonList.add(model);
                                contactPersonNames.add(jsonObject1.getString("inq_contact_person"));

                            }
                            ContactPerson model=new ContactPerson();
                            model.setId("0000");
                            model.setInq_contact_person("Other");
                            contactPersonList.add(model);
                            contactPersonNames.add("Other");

                            if(getActivity()!=null) {
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_item_spinner, contactPersonNames);
                                spinnerPersonName.setAdapter(adapter);
                            }
                            Toast.makeText(getContext(), "", Toast.LENGTH_SHORT).show();


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }
    /**
     * Linear search by exact, case-sensitive name. The first match wins, so duplicate company
     * names always resolve to the earliest id. On a match it also copies that company's industry
     * type into industryType. It returns an empty string when nothing matches.
     */
    private String recoverID(String name, List<Company> companyList)
    {


        String id="";
        Log.e("areaDivisionLIst>>",""+companyList.size());
        for(int i=0;i<companyList.size();i++)
        {
            Log.e("NAME",companyList.get(i).getInq_company_name());
            Log.e("GET_ID",companyList.get(i).getId());
            Log.e("name parameter",name);
            if(name.equals(companyList.get(i).getInq_company_name()))
            {
                id= companyList.get(i).getId();
                Log.e("division Id>>>>",id);
                industryType.setText(companyList.get(i).getInq_industry_type());

                break;
            }
        }
        return id;
    }
    /**
     * Same first-match, case-sensitive search over contact names, with no side effects. It returns
     * an empty string when no name matches.
     */
    private String recoverPersonID(String name, List<ContactPerson> personList)
    {


        String id="";
        Log.e("areaDivisionLIst>>",""+personList.size());
        for(int i=0;i<personList.size();i++)
        {
            Log.e("NAME",personList.get(i).getId());
            Log.e("GET_ID",personList.get(i).getId());
            Log.e("name parameter",name);
            if(name.equals(personList.get(i).getInq_contact_person()))
            {
                id= personList.get(i).getId();
                Log.e("division Id>>>>",id);
                break;
            }
        }
        return id;
    }
    /**
     * Cancels any scheduled timer before the fragment is destroyed and drops the reference.
     */
    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        timer=null;
        super.onDestroy();
    }
}
