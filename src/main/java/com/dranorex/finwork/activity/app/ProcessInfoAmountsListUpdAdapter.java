/*
 * Binds a list of expense details to a ListView and is the single store that the list screen
 * edits. Its add, replace and delete methods change the list in place, and getMoney sums the
 * items' amount strings to give the screen's current total. Rows are recycled through a ViewHolder
 * kept in each view's tag.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.GetProcessRes;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：资金分类
 */

public class ProcessInfoAmountsListUpdAdapter extends BaseAdapter {
    private Context                  mContext;
    /**
     * Null after the context-only constructor until a mutator or getDataList creates it; when
     * passed in, it is the caller's own list, so edits here change that list too.
     */
    private List<GetProcessRes.Detail> mDataList;

    public ProcessInfoAmountsListUpdAdapter(Context context) {
        mContext = context;
    }

    public ProcessInfoAmountsListUpdAdapter(Context context, List<GetProcessRes.Detail> data) {
        mContext = context;
        mDataList = data;
    }

    public void addDataList(List<GetProcessRes.Detail> data) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(data);
    }

    public void addData(GetProcessRes.Detail data) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.add(data);
    }

    public void reviseDataList(int i,GetProcessRes.Detail data){
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (mDataList.size() >= i) {
            mDataList.set(i,data);
        }
    }

    public void deleteData(int i){
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        // Removes by index, so the position must be one taken from this same list.
        mDataList.remove(i);
    }

    public List<GetProcessRes.Detail> getDataList() {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        return mDataList;
    }

    /**
     * Parses every item's amount and adds them, for example "100" and "200.5" give "300.5"; an
     * empty list gives "0.0".
     */
    public String getMoney(){
        double money = 0;
        for (GetProcessRes.Detail model:mDataList) {
            money += Double.parseDouble(model.money);
        }
        return money + "";
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view can be shown before any data exists.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public GetProcessRes.Detail getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, so callers identify items by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when there is no view to reuse; otherwise the holder stored
        // in the tag avoids repeated view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_process_add_amounts_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GetProcessRes.Detail info = getItem(position);

        holder.mImageView.setImageResource(R.mipmap.ic_amounts_type);
        holder.mAmountsTypeNameView.setText(info.name);
        // Empty or null tips show a fixed placeholder text instead of a blank.
        holder.mAmountsTypeTipsView.setText(TextUtils.isEmpty(info.tips)?"无":info.tips);
        // Each row's amount string is parsed again for display, independently of getMoney.
        double money = Double.parseDouble(info.money);
        holder.mAmountsView.setText(CommonUtils.formatBudget2(CommonUtils.setFloatShow(money)) + "元");
        return convertView;
    }

    class ViewHolder {


        private ImageView mImageView;

        private TextView  mAmountsTypeNameView;
        private TextView  mAmountsTypeTipsView;
        private TextView  mAmountsView;

        public ViewHolder(View itemView) {
            mImageView = (ImageView) itemView.findViewById(R.id.iv_status);
            mAmountsTypeNameView = (TextView) itemView.findViewById(R.id.tv_amounts_type_name);
            mAmountsTypeTipsView = (TextView) itemView.findViewById(R.id.tv_amounts_type_tips);
            mAmountsView = (TextView) itemView.findViewById(R.id.tv_amounts);
        }
    }
}
