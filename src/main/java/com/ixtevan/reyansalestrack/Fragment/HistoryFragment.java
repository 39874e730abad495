/*
 * Shows the signed-in user's past inquiries. On view creation it GETs the inquiry list for the
 * user id stored in preferences and turns each JSON item into a HistoryModel. The list is then
 * bound to a ListView through CustomAdapterHistory. initUI must run before the request starts so
 * that the list view exists when the response arrives, and the progress dialog shown before the
 * request is closed by either callback.
 */
package com.ixtevan.reyansalestrack.Fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.ixtevan.reyansalestrack.R;
import com.ixtevan.reyansalestrack.adapter.CustomAdapterHistory;
import com.ixtevan.reyansalestrack.model.CommonFunction;
import com.ixtevan.reyansalestrack.model.CommonKey;
import com.ixtevan.reyansalestrack.model.HistoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryFragment extends Fragment
{

    private TextView txt_footer;
    private WebView wv;
    private Fragment fragment = null;

    ListView historyListView;

    ProgressDialog pd;
    FloatingActionButton  fab1,fab2,fab3;
    FloatingActionMenu fab_menu;
    /**
     * Holds the last parsed result array; the log line logs its previous value before it is
     * replaced.
     */
    private JSONArray result;
    List<HistoryModel> historyModelList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        Fragment acceptGratefulnessFragment = new AcceptGratefulnessFragment();
        pd=new ProgressDialog(getContext());
        View rootView = inflater.inflate(R.layout.history,container,false);
        initUI (rootView);

        // The user id is read from preferences under CommonKey.ID and appended to the request
        // path.
        getHistoryDetails("http://203.0.113.10/erp/sales-track/api_con/user_all_inquery/"+  CommonFunction.getPreferences(getContext(),
                CommonKey.ID));

        return rootView;
    }


    private void initUI(View rootView) {

        historyListView=rootView.findViewById(R.id.listView);

    }

    private void getHistoryDetails(String Url)
    {
        pd.setMessage("Please Wait. . .");
        pd.show();
        final StringRequest stringRequest = new StringRequest(Url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // the answer came after the user left this screen
                        if (getActivity() == null) return;
                        Log.e("<<<","http://203.0.113.10/erp/sales-track/api_con/user_all_inquery/"+  CommonFunction.getPreferences(getContext(),
                                CommonKey.ID));
                        Log.e("responseBlood",""+response);
                        pd.hide();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response);
                            Log.e("Result>>",""+result);
                            Log.e("statusBlood",jsonObject.getString("status"));
                            // Any status other than the string "false" counts as success. For
                            // "false" nothing is changed and the list keeps what it showed before.
                            if(!jsonObject.getString("status").equals("false")) {
                                result = jsonObject.getJSONArray("result");
                                historyModelList = new ArrayList<>();
                                Log.e("listSizeBlood",""+result.length());
                                // An empty array sets no adapter, so the list view keeps its
                                // earlier content.
                                if (result.length() >= 1) {

                                    for (int i = 0; i < result.length(); i++) {
                                        JSONObject jsonObject1 = result.getJSONObject(i);
                                        HistoryModel historyModel=new HistoryModel();
                                        // Each value passes through CommonFunction.stringNullCheck
                                        // before it is stored. getString throws for a missing key,
                                        // and because the catch is outside the loop one bad item
                                        // drops the whole list.
                                        historyModel.setCompanyName(CommonFunction.stringNullCheck(jsonObject1.getString("inq_company_name")));
                                        historyModel.setCompanyAddress(CommonFunction.stringNullCheck(jsonObject1.getString("place_name")));
                                        historyModel.setRemark(CommonFunction.stringNullCheck(jsonObject1.getString("remarks")));
                                        historyModel.setCompanyType(CommonFunction.stringNullCheck(jsonObject1.getString("inq_industry_type")));
                                        historyModel.setProduct_name(CommonFunction.stringNullCheck(jsonObject1.getString("product_name")));
                                        historyModel.setQuantity(CommonFunction.stringNullCheck(jsonObject1.getString("quantity")));
                                        historyModel.setInqueryStatus(CommonFunction.stringNullCheck(jsonObject1.getString("status")));
                                        historyModel.setInQueryDate(CommonFunction.stringNullCheck(jsonObject1.getString("created")));
                                        historyModelList.add(historyModel);
                                    }
                                    // A new adapter is created for each response and replaces the
                                    // list view's contents as a whole.
                                    CustomAdapterHistory customAdapter=new CustomAdapterHistory(getContext(),R.layout.custom_history, historyModelList);
                                    historyListView.setAdapter(customAdapter);

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path also checks attachment, then closes the dialog and shows the
                // Volley error text.
                if (getActivity() == null) return;
                pd.dismiss();
                Toast.makeText(getContext(), "Error" + error, Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }
}
