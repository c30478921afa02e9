/*
 * Feeds a list of income records into a ListView, one row per record, showing payment method,
 * time, category, amount, remark, id, status icon and label, and used amount. The records are
 * copied once at construction, and getInfos hands back that live list. getView recycles rows
 * through a ViewHolder kept in each row's tag. It maps the record's string status code to an icon,
 * a label and a color.
 */
package com.dranorex.finwork.activity.app;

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

public class AmbIncomeShareListAdapter extends BaseAdapter {
    /**
     * Adapter-owned copy of the records, never null, so an adapter built from null input is simply
     * empty.
     */
    private ArrayList<NewIncomeListRes.ListInfo> infos = new ArrayList<>();
    /**
     * Labels indexed by the payment code: "0" shows 现金支付 (cash payment) and "4" shows the last
     * entry; the code is parsed as an int and used directly as the array index.
     */
    String payLists[] = new String[]{"现金支付", "银行转账", "支付宝转账", "微信转账", "汇票"};

    public AmbIncomeShareListAdapter(ArrayList<NewIncomeListRes.ListInfo> tempInfos) {
        if(tempInfos!=null){
            infos.addAll(tempInfos);
        }
    }

    /**
     * Returns the same list the adapter draws from, not a copy, so callers that edit it must call
     * notifyDataSetChanged for the rows to refresh.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is created only for newly inflated rows; recycled rows reuse the holder in
        // their tag, so every view below is set on each call to avoid showing an earlier record's
        // values.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_new_income_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder tag = (ViewHolder) convertView.getTag();
        NewIncomeListRes.ListInfo item = getItem(position);
        //付款方式
        if (TextUtils.isEmpty(item.payment)) {
            tag.mPaymethodTv.setText(item.applyName);
        } else {
            tag.mPaymethodTv.setText(TextUtils.isEmpty(item.payment) ? "未知" : payLists[Integer.parseInt(item.payment)]);
        }
        tag.mTimeTv.setText(item.incomeTime);
        tag.mTypeNameTv.setText(item.incomeName);
        tag.mMoneyTv.setText(FormatUtils.saveFourDecimalPlaces(item.amount) + "元");
        tag.mRemarkTv.setText(item.remark);
        tag.mNumIdTv.setText("收入序号:" + item.id);
        // Red is the starting color and stays for codes "2", "3" and "4"; "0" and "1" turn green,
        // and any other code turns gray and keeps the label 未知 (unknown).
        int color = R.color.text_red;
        String procStatus = "未知";
        int drawableId = 0;
        // A null or empty status is replaced on the record itself with an empty string, because
        // switching on a null String throws; an empty status then takes the default branch.
        if (TextUtils.isEmpty(item.procStatus)) {
            item.procStatus = "";
        }
        switch (item.procStatus) {
            case "0":
                drawableId = R.mipmap.send_income;
                procStatus = "待审批";
                color = R.color.text_green;
                break;
            case "1":
                drawableId = R.mipmap.income_sure;
                procStatus = "已确认";
                color = R.color.text_green;
                break;
            case "2":
                drawableId = R.mipmap.income_reject;
                procStatus = "已驳回";
                break;
            case "3":
                drawableId = R.mipmap.ic_process_handle_invalid;
                procStatus = "已作废";
                break;
            case "4":
                drawableId = R.mipmap.withdraw;
                procStatus = "已撤回";
                break;
            default:
                drawableId = R.mipmap.ic_process_handle_not;
                color = R.color.text_gray;
                break;
        }
        tag.mStatusIv.setImageResource(drawableId);
        tag.mStateTv.setText(procStatus);
        // color holds a resource id, so it is resolved to an actual color through the row's
        // context.
        tag.mStateTv.setTextColor(ContextCompat.getColor(tag.mStateTv.getContext(), color));
        tag.mAlreadyMoneyTv.setText(FormatUtils.saveFourDecimalPlaces(item.virtualCurrency) + "元");
        return convertView;
    }

    /**
     * Caches one row's views so getView looks them up only once per inflated row.
     */
    private class ViewHolder {
        private ImageView mStatusIv;
        private TextView mPaymethodTv, mTimeTv, mTypeNameTv, mMoneyTv, mRemarkTv, mNumIdTv;
        private View mAlreadyMoneyV;
        private TextView mAlreadyMoneyTv, mStateTv;

        ViewHolder(View parentV) {
            mStatusIv = ((ImageView) parentV.findViewById(R.id.status_iv));  //状态image
            mPaymethodTv = ((TextView) parentV.findViewById(R.id.payment));  //付款方式 收款单位 从哪里收
            mTimeTv = ((TextView) parentV.findViewById(R.id.time)); //收款时间
            mTypeNameTv = ((TextView) parentV.findViewById(R.id.type_name));//收款内容 收入类别
            mMoneyTv = ((TextView) parentV.findViewById(R.id.money));//收款金额
            mRemarkTv = ((TextView) parentV.findViewById(R.id.remark)); //备注
            mNumIdTv = ((TextView) parentV.findViewById(R.id.num_id)); // 收入序号
            mAlreadyMoneyV = parentV.findViewById(R.id.already_money_main);
            mAlreadyMoneyTv = ((TextView) parentV.findViewById(R.id.already_money));//已用金额
            mStateTv = ((TextView) parentV.findViewById(R.id.state));//单据状态
            CommonUtils.setTextMarquee(mTimeTv);
            CommonUtils.setTextMarquee(mTypeNameTv);
            CommonUtils.setTextMarquee(mRemarkTv);
            // The used-amount block is made visible for every row this adapter builds.
            mAlreadyMoneyV.setVisibility(View.VISIBLE);
        }
    }
}
