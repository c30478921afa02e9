/*
 * Binds a list of fund categories to rows that show an icon, the category name and an enabled or
 * not-enabled label. type picks both the row layout and the icon: 1 selects the income layout, and
 * 0 selects the expense icon. The list passed in is kept as is, not copied, and rows are recycled
 * through ViewHolder tags.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.QueryAmountTypeListRes;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金分类列表
 */
public class AmountsTypeManagedAdapter extends BaseAdapter {

    /**
     * Read only when a row is first inflated, so setType must come before rows are created;
     * recycled rows keep the layout they were inflated with.
     */
    protected   int                                 type;
    private     Context                             mContext;
    private     List<QueryAmountTypeListRes.AmountTypes> mDataList;

    public AmountsTypeManagedAdapter(Context context, List<QueryAmountTypeListRes.AmountTypes> dataList) {
        mContext = context;
        // Stores the caller's list itself, so addDataList grows that same list.
        mDataList = dataList;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void addDataList(List<QueryAmountTypeListRes.AmountTypes> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<QueryAmountTypeListRes.AmountTypes>();
        }
        mDataList.addAll(dataList);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public QueryAmountTypeListRes.AmountTypes getItem(int position) {
        // Reads the list directly, whereas getCount treats a null list as empty.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            int resId = R.layout.item_amounts_type_list;
            if (this.type == 1) {//收入
                resId = R.layout.item_incomes_type_list;
            }
            convertView = LayoutInflater.from(mContext).inflate(resId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QueryAmountTypeListRes.AmountTypes pojo = getItem(position);
        //分类图标,收入及其他类型使用默认图标
        int resImg0 = R.mipmap.sl_finance;
        if (this.type == 1) {
        //收入
            resImg0 = R.mipmap.sl_finance;
        } else if (this.type == 0) {
        //支出
            resImg0 = R.mipmap.ic_amounts_type_managed_color;
        }
        holder.mImageView.setImageResource(resImg0);
        holder.mAmountsTypeNameView.setText(pojo.name);
        // Only status "0" reads as not enabled (未启用); any other value, null included, shows as
        // enabled.
        holder.mAmountsTypeStatusView.setText("0".equals(pojo.status) ? "未启用" : "已启用");

        return convertView;
    }

    /**
     * Looks up the three child views once per inflated row.
     */
    class ViewHolder {
        private TextView  mAmountsTypeNameView;
        private TextView  mAmountsTypeStatusView;
        private ImageView mImageView;

        public ViewHolder(View convertView) {
            mImageView = (ImageView) convertView.findViewById(R.id.iv_status);
            mAmountsTypeNameView = (TextView) convertView.findViewById(R.id.tv_amounts_type_name_value);
            mAmountsTypeStatusView = (TextView) convertView.findViewById(R.id.tv_amounts_type_status);
        }
    }
}
