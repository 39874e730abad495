/*
 * Binds each HistoryModel in the given list to a row view inflated from the layout resource passed
 * to the constructor, filling six text fields. The list is kept both by ArrayAdapter and in
 * historyModelList, and getView reads rows from historyModelList by position.
 */
package com.ixtevan.reyansalestrack.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtevan.reyansalestrack.R;
import com.ixtevan.reyansalestrack.model.HistoryModel;

import java.util.List;

public class CustomAdapterHistory extends ArrayAdapter<HistoryModel> {

    Context context;
    int resource;
    List<HistoryModel> historyModelList;

    public CustomAdapterHistory(Context context, int resource, List<HistoryModel> objects) {
        super(context, resource, objects);

        this.context = context;
        this.resource = resource;
        this.historyModelList = objects;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A new row is inflated on every call and convertView is not read, so each row starts from
        // the bare layout.
        View view = layoutInflater.inflate(resource, null, false);

        TextView tvCompanyName = view.findViewById(R.id.companyName);
        TextView tvDate = view.findViewById(R.id.date);
        TextView tvPlaceName = view.findViewById(R.id.placeName);
        TextView tvstatus = view.findViewById(R.id.status);
        TextView tvindustryType = view.findViewById(R.id.industryType);
        TextView tvRemark = view.findViewById(R.id.remark);

        HistoryModel hModel = historyModelList.get(position);

        tvCompanyName.setText(hModel.getCompanyName());
        // The place field is filled from the company address.
        tvPlaceName.setText(hModel.getCompanyAddress());
        tvDate.setText(hModel.getInQueryDate());
        tvstatus.setText(hModel.getInqueryStatus());
        // Joins product and quantity, for example "Pump" and 3 become "Pump(3)"; a null part
        // prints as "null".
        tvindustryType.setText(hModel.getProduct_name() + "(" + hModel.getQuantity() + ")");
        tvRemark.setText(hModel.getRemark());

        return view;
    }
}
