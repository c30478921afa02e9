/*
 * Binds income rows to the item_new_income_list layout for MyNewIncomeActivity, which builds a new
 * adapter for a first page and appends later pages through getInfos before calling
 * notifyDataSetChanged. The constructor copies the given rows into its own list, so a null
 * argument yields an empty adapter. getView reuses recycled rows through a ViewHolder stored as
 * the view tag, fills the text fields, and maps the status code to an icon, a label and a color.
 */
package com.dranorex.finwork.activity.message;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.NewIncomeListRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class MyNewIncomeAdpter extends BaseAdapter {
    private ArrayList<NewIncomeListRes.ListInfo> infos = new ArrayList<>();

    public MyNewIncomeAdpter(ArrayList<NewIncomeListRes.ListInfo> tempInfos) {
        if (tempInfos != null) {
            this.infos.addAll(tempInfos);
        }
    }

    /**
     * Returns the internal list itself, so a caller that adds rows must call notifyDataSetChanged
     * afterwards.
     */
    public ArrayList<NewIncomeListRes.ListInfo> getInfos() {
        return infos;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public NewIncomeListRes.ListInfo getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }

    /**
     * Indexed by the numeric payment string: for example, payment "1" selects index 1, the
     * bank-transfer label.
     */
    String[] payLists = new String[]{"现金支付", "银行转账", "支付宝转账", "微信转账", "汇票"};

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are inflated only when none is recycled; the holder kept in the tag saves repeated
        // findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_new_income_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        NewIncomeListRes.ListInfo info = getItem(position);
        // With no payment value, the payment field shows the applicant name instead.
        if (TextUtils.isEmpty(info.payment)) {
            holder.mPaymethodTv.setText(info.applyName);
        } else {
            holder.mPaymethodTv.setText(TextUtils.isEmpty(info.payment) ? "未知" : payLists[Integer.parseInt(info.payment)]);
        }
        holder.mTimeTv.setText(info.incomeTime);//日期
        holder.mTypeNameTv.setText(info.incomeName);//类型
        // The amount goes through FormatUtils.saveFourDecimalPlaces and gets the yuan suffix.
        holder.mMoneyTv.setText(FormatUtils.saveFourDecimalPlaces(info.amount) + "元");
        holder.mRemarkTv.setText(info.remark);//备注
        holder.mNumIdTv.setText("收入序号:" + info.id);
        //已认领金额隐藏
        holder.mAlreadyMoneyV.setVisibility(View.GONE);
        int imageId;
        String statusText = "未知";
        int statusColorId = R.color.text_green;
        // Writing -1 back into the item keeps the switch from seeing a null string, which would
        // throw; -1 matches no case and falls to the gray unknown default.
        if (TextUtils.isEmpty(info.status)) {//未返回审批状态时默认设置为-1
            info.status = "-1";
        }
        // Codes 0 and 1 keep the default green color, 2 to 4 switch to red, and any other code
        // gets gray.
        switch (info.status) {
            case "0":
                // The pending label includes the approver's name from the row.
                statusText = "等待" + info.approvalName + "审批";
                imageId = R.mipmap.new_income_waite;
                break;
            case "1":
                statusText = "已确认";
                imageId = R.mipmap.new_income_sure;
                break;
            case "2":
                statusText = "已驳回";
                imageId = R.mipmap.new_income_reject;
                statusColorId = R.color.text_red;
                break;
            case "3":
                statusText = "已撤回";
                imageId = R.mipmap.new_income_back;
                statusColorId = R.color.text_red;
                break;
            case "4":
                statusText = "已作废";
                imageId = R.mipmap.new_income_error;
                statusColorId = R.color.text_red;
                break;
            default:
                imageId = R.mipmap.ic_process_handle_not;
                statusText = "未知";
                statusColorId = R.color.text_gray;
                break;
        }
        holder.mStatusIv.setImageResource(imageId);
        holder.mStateTv.setText(statusText);
        holder.mStateTv.setTextColor(ContextCompat.getColor(holder.mStateTv.getContext(), statusColorId));
        return convertView;
    }

    private class ViewHolder {
        private TextView mNumIdTv;
        private TextView mTimeTv;
        private TextView mTypeNameTv;
        private TextView mMoneyTv;
        private TextView mRemarkTv;
        private TextView mPaymethodTv;
        private TextView mAlreadyMoneyTv;
        private View mAlreadyMoneyV;
        private TextView mStateTv;
        private ImageView mStatusIv;

        ViewHolder(View parent) {
            mStatusIv = parent.findViewById(R.id.status_iv);
            mPaymethodTv = parent.findViewById(R.id.payment);
            mTimeTv = parent.findViewById(R.id.time);
            mTypeNameTv = parent.findViewById(R.id.type_name);
            mMoneyTv = parent.findViewById(R.id.money);
            mRemarkTv = parent.findViewById(R.id.remark);
            mNumIdTv = parent.findViewById(R.id.num_id);
            mAlreadyMoneyV = parent.findViewById(R.id.already_money_main);
            mAlreadyMoneyTv = parent.findViewById(R.id.already_money);
            mStateTv = parent.findViewById(R.id.state);
            // Time, type name and remark are set to marquee so that long text can scroll.
            CommonUtils.setTextMarquee(mTimeTv);
            CommonUtils.setTextMarquee(mTypeNameTv);
            CommonUtils.setTextMarquee(mRemarkTv);
        }
    }
}
