/*
 * Supplies rows for the bank statement list from its own list of BankWaterInfo references.
 * addInfos, searchInfos and loadAllInfo each replace that list whole and refresh. Each row is
 * drawn through a BankWaterViewHolder stored as the row view's tag. Checked state is read from and
 * written to the shared isCheck flag, so allChoose changes the same objects the activity holds.
 */
package com.dranorex.finwork.activity.app;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.BankWaterListRes;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;

public class BankWaterListAdpter extends BaseAdapter {
    private ArrayList<BankWaterListRes.BankWaterInfo> infos = new ArrayList<>();


    public ArrayList<BankWaterListRes.BankWaterInfo> getInfos() {
        return infos;
    }

    /**
     * The references are copied, so when a caller clears its own list, as dealWithOrder does with
     * cacheInfos, the adapter is not emptied before the next call.
     */
    public void addInfos(ArrayList<BankWaterListRes.BankWaterInfo> info) {
        infos.clear();
        infos.addAll(info);
        notifyDataSetChanged();
    }

    public void searchInfos(ArrayList<BankWaterListRes.BankWaterInfo> info) {
        infos.clear();
        infos.addAll(info);
        notifyDataSetChanged();
    }

    public void loadAllInfo(ArrayList<BankWaterListRes.BankWaterInfo> info) {
        infos.clear();
        infos.addAll(info);
        notifyDataSetChanged();
    }

    /**
     * Affects only the rows currently held, which is the latest search result.
     */
    public void allChoose(boolean allCheck) {
        for (BankWaterListRes.BankWaterInfo info : infos) {
            info.isCheck = allCheck;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public BankWaterListRes.BankWaterInfo getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankWaterViewHolder holder;
        // Reuses the row view and its holder; the activity's onItemClick reads this same tag.
        if (null == convertView) {
            convertView = View.inflate(parent.getContext(), R.layout.item_bank_water_list, null);
            holder = new BankWaterViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BankWaterViewHolder) convertView.getTag();
        }
        holder.setUpData(infos.get(position));
        return convertView;
    }

    public static class BankWaterViewHolder {
        private CheckBox mCheckBox;
        private TextView mDateTv;
        private TextView mPaymentNumTv;
        private TextView mBankNameTv;
        private TextView mCompanyTv;
        private TextView mIncomeMoneyTv;
        private TextView mRemarkTv;

        /**
         * Changes only the box on screen; the caller must update isCheck itself.
         */
        public void setCheck(boolean check) {
            mCheckBox.setChecked(check);
        }

        public BankWaterViewHolder(View view) {
            mCheckBox = (CheckBox) view.findViewById(R.id.bank_water_check);
            mDateTv = (TextView) view.findViewById(R.id.bank_water_date);
            mPaymentNumTv = (TextView) view.findViewById(R.id.bank_water_payment_num);
            mBankNameTv = (TextView) view.findViewById(R.id.bank_water_payment_bank_name);
            mCompanyTv = (TextView) view.findViewById(R.id.bank_water_payment_bank_company);
            mIncomeMoneyTv = (TextView) view.findViewById(R.id.bank_water_income_money);
            mRemarkTv = (TextView) view.findViewById(R.id.bank_water_remark);
        }

        public void setUpData(BankWaterListRes.BankWaterInfo info) {
            mIncomeMoneyTv.setText(info.transAmount + "元");
            mDateTv.setText(info.transDate);
            // Shows the masked card number, or "--" when the masked text is empty.
            mPaymentNumTv.setText(TextUtils.isEmpty(FormatUtils.plusStarBankCardno(info.payeeAccount)) ? "--" : FormatUtils.plusStarBankCardno(info.payeeAccount));
            mBankNameTv.setText(!TextUtils.isEmpty(info.payeeAddr) ? info.payeeAddr : "--");
            mRemarkTv.setText("备注:" + info.tips);
            mCompanyTv.setText(info.payeeName);
            mCheckBox.setChecked(info.isCheck);
        }
    }

}
