/*
 * Adapter that turns each ViewBean into a payee row showing the name, the bank name with the
 * formatted account, the remark and the branch name. It keeps the list reference it is given, and
 * the list activity builds a new adapter for each list it shows rather than changing this one.
 * Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.util.FormatUtils;

import java.util.List;

/**
 * 设置-收款方-添加收款方-收款方名称列表数据适配器
 *
 */
public class PayeeAccountListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ViewBean> mDataList;                               // 列表数据

    public PayeeAccountListAdapter(Context context, List<ViewBean> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    private int mSelection = -1;                                            // 选中位置

    public void setSelection(int selection) {                               // 设置选中位置
        mSelection = selection;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return (mDataList == null ? 0 : mDataList.size()) ;
    }

    @Override
    public ViewBean getItem(int position) {
            // There is no bounds or null check; the list view only asks for positions below
            // getCount.
            return mDataList.get(position) ;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is given; otherwise the holder saved in its
        // tag avoids repeating the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_payee_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewBean item = getItem(position);
        holder.mContentView.setText(item.name);
        // The account goes through plusStarBankCardno and then formatBankCardno before being
        // joined to the bank name.
        holder.mAccountView.setText(item.bankName+": "+ FormatUtils.formatBankCardno(FormatUtils.plusStarBankCardno(item.account)));
        holder.mRemarkTv.setText(item.remark);
        holder.mBankBranchTv.setText(item.bankBranchName);
        return convertView;
    }

    /**
     * 属性类
     */
    class ViewHolder {
        private TextView mContentView;                              // 姓名
        private TextView mRemarkTv;                                 // 备注
        private TextView mAccountView;                              // 账号
        private TextView mBankBranchTv;                             // 支行名称

        public ViewHolder(View convertView) {
            mContentView = (TextView) convertView.findViewById(R.id.tv_content);
            mRemarkTv = (TextView) convertView.findViewById(R.id.remark);
            mAccountView = (TextView) convertView.findViewById(R.id.tv_content2);
            mBankBranchTv = (TextView) convertView.findViewById(R.id.tv_content3);
        }
    }

    // bean
    public static class ViewBean {

        /**
         * Object the row stands for; the list activity casts it to IntentResult when a row is
         * clicked.
         */
        public Object value;
        public String bankName;
        public String name;
        public String account;
        public String remark;
        public String bankBranchName;

    }
}
