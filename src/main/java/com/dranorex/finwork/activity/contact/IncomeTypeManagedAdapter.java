/*
 * Adapter that sets the inherited type field to 1 before every row is drawn, then leaves the row
 * building to AmountsTypeManagedAdapter over the same category list.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dranorex.finwork.model.net.QueryAmountTypeListRes;

import java.util.List;

public class IncomeTypeManagedAdapter extends AmountsTypeManagedAdapter {


    public IncomeTypeManagedAdapter(Context context, List<QueryAmountTypeListRes.AmountTypes> mMyFileList) {
        super(context, mMyFileList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        type = 1;
        return super.getView(position, convertView, parent);

    }
}
