/*
 * Shows contract types by name in a ListView, one row per item. Row views are reused through a
 * ViewHolder stored in each view's tag. The adapter keeps the list it is given rather than copying
 * it, so callers change what is shown by passing a different list to restoreData.
 */
package com.dranorex.finwork.activity.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.ContractTypeListRes;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;

public class ContractTypeAdapter extends BaseAdapter {
    private class ViewHolder {
        private TextView mTv;

        ViewHolder(View convertView) {
            mTv = (TextView) convertView.findViewById(R.id.name);
            // Lets long type names scroll within the single row instead of being cut off.
            CommonUtils.setTextMarquee(mTv);
        }

        void initData(ContractTypeListRes.ContractTypeSubData item) {
            mTv.setText(item.name);
        }
    }

    /**
     * Starts empty, so a null list in the constructor leaves getCount at 0 rather than failing.
     */
    public ArrayList<ContractTypeListRes.ContractTypeSubData> list = new ArrayList<>();

    public ContractTypeAdapter(ArrayList<ContractTypeListRes.ContractTypeSubData> temps) {
        if (temps != null) {
            list = temps;
        }
    }

    /**
     * Swaps in the given list; a null list keeps the current one, but the view is still told to
     * redraw.
     */
    public void restoreData(ArrayList<ContractTypeListRes.ContractTypeSubData> temps) {
        if (temps != null) {
            list = temps;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ContractTypeListRes.ContractTypeSubData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the id, so ids follow the current list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; recycled views carry their
        // holder in the tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_contract_type, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.initData(getItem(position));
        return convertView;
    }
}
