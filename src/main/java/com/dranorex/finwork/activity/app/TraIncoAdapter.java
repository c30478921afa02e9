/*
 * Shows a list of income records as confirmed entries in a ListView. The constructor copies the
 * given records into the adapter's own list, and getInfos hands out that same list so callers can
 * change it directly. getView reuses row views through a ViewHolder stored as the view's tag, then
 * fills each row from the record at that position. Every row gets the same confirmed icon, green
 * status text and visible received-amount block, whatever the record holds.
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

public class TraIncoAdapter extends BaseAdapter {

    /**
     * Owned by the adapter; a null constructor argument leaves it empty, so getCount returns 0.
     */
    private ArrayList<NewIncomeListRes.ListInfo> infos = new ArrayList<>();

    /**
     * Returns the live list rather than a copy, so any change made through it needs
     * notifyDataSetChanged before the ListView shows it.
     */
    public ArrayList<NewIncomeListRes.ListInfo> getInfos() {
        return infos;
    }

    public TraIncoAdapter(ArrayList<NewIncomeListRes.ListInfo> tempInfos) {
        if (tempInfos != null) {
            infos.addAll(tempInfos);
        }
    }

    /**
     * Payment method labels looked up by the record's numeric payment code, for example payment
     * "1" selects the second label.
     */
    String[] payLists = new String[] {"现金支付", "银行转账", "支付宝转账", "微信转账", "汇票"};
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
        // The id is just the position, so ids change whenever records are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when there is no view to reuse; a recycled view already carries
        // its ViewHolder, so the lookups happen once per row view.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_new_income_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder tag = (ViewHolder) convertView.getTag();
        NewIncomeListRes.ListInfo item = getItem(position);

        // Records without a payment code show the applicant name in the payment slot instead of a
        // method label.
        if (!TextUtils.isEmpty(item.payment)) {
            tag.mPaymethodTv.setText(
                    TextUtils.isEmpty(item.payment)
                            ? "未知"
                            : payLists[Integer.parseInt(item.payment)]);
        } else {
            tag.mPaymethodTv.setText(item.applyName);
        }

        tag.mTimeTv.setText(item.incomeTime);
        tag.mTypeNameTv.setText(item.incomeName);
        // The amount is shown with four decimal places, while the received amount below is shown
        // with two.
        tag.mMoneyTv.setText(FormatUtils.saveFourDecimalPlaces(item.amount) + "元");
        tag.mRemarkTv.setText(item.remark);
        tag.mNumIdTv.setText("收入序号:" + item.id);
        tag.mAlreadyMoneyV.setVisibility(View.VISIBLE);
        // The raw virtualCurrency value goes through CommonUtils.getRealMoney before formatting.
        tag.mAlreadyMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(item.virtualCurrency)) + "元");
        tag.mStatusIv.setImageResource(R.mipmap.new_income_sure);
        tag.mStateTv.setText("已确认");
        tag.mStateTv.setTextColor(ContextCompat.getColor(tag.mStateTv.getContext(), R.color.text_green));
        return convertView;
    }

    /**
     * Holds the row's child views so getView does not repeat findViewById for every bind.
     */
    private class ViewHolder {

        private ImageView mStatusIv;
        private TextView mPaymethodTv;
        private TextView mTimeTv;
        private TextView mTypeNameTv;
        private TextView mMoneyTv;
        private TextView mRemarkTv;
        private TextView mNumIdTv;
        private View mAlreadyMoneyV;
        private TextView mAlreadyMoneyTv;
        private TextView mStateTv;

        ViewHolder(View parentV) {
            mStatusIv = (ImageView) parentV.findViewById(R.id.status_iv);
            mPaymethodTv = (TextView) parentV.findViewById(R.id.payment);
            mTimeTv = (TextView) parentV.findViewById(R.id.time);
            mTypeNameTv = (TextView) parentV.findViewById(R.id.type_name);
            mMoneyTv = (TextView) parentV.findViewById(R.id.money);
            mRemarkTv = (TextView) parentV.findViewById(R.id.remark);
            mNumIdTv = (TextView) parentV.findViewById(R.id.num_id);
            mAlreadyMoneyV = parentV.findViewById(R.id.already_money_main);
            mAlreadyMoneyTv = (TextView) parentV.findViewById(R.id.already_money);
            mStateTv = (TextView) parentV.findViewById(R.id.state);

            // Time, type name and remark scroll as marquees, so long values stay on one line.
            CommonUtils.setTextMarquee(mTimeTv);
            CommonUtils.setTextMarquee(mTypeNameTv);
            CommonUtils.setTextMarquee(mRemarkTv);
        }
    }
}
