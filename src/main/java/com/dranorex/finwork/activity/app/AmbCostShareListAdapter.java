/*
 * Binds process records to rows of the item_process_list_by_my layout. The adapter keeps the
 * caller's list and appends later pages to it through addDataList. getView reuses each row through
 * a ViewHolder stored as the view tag, then fills in the date, amount, payee, sequence label,
 * payee type, optional virtual amount, applicant, and a status icon with coloured text. The public
 * type field is read only when a ViewHolder is built, so it must be set before rows are first
 * inflated.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class AmbCostShareListAdapter extends BaseAdapter {

    /**
     * Read in the ViewHolder constructor: a value above zero shows the time view in holders built
     * afterwards, and changing it later does not affect rows already created.
     */
    public int type;
    private Context mContext;
    /**
     * Holds the list exactly as the caller passed it; it may be null, which getCount reports as
     * zero rows.
     */
    private List<QueryProcessPageListRes.List> mDataList;


    public AmbCostShareListAdapter(Context context, List<QueryProcessPageListRes.List> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    /**
     * Appends a further page in place and creates the backing list when the constructor got null;
     * the caller still needs notifyDataSetChanged for the list to redraw.
     */
    public void addDataList(List<QueryProcessPageListRes.List> list) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(list);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public QueryProcessPageListRes.List getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder as the tag, so findViewById runs only once per
        // inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_process_list_by_my, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        QueryProcessPageListRes.List item = getItem(position);

        // The date and time fields are joined with a single space and formatted as one datetime
        // string.
        holder.mDateView.setText(CommonUtils.getServerDatetimeStringInList(item.transDate + " " + item.transTime));

        // An empty amount shows a fixed zero; otherwise the value goes through getRealMoney and is
        // shown with four decimals and the yuan suffix.
        if (item.transAmount.isEmpty()) {
            holder.mAmountView.setText("0.00元");
        }
        else{
            holder.mAmountView.setText(FormatUtils.saveFourDecimalPlaces(CommonUtils.getRealMoney(item.transAmount)) + "元");
        }
        
        holder.mPayeeNameView.setText(item.payeeName);
        // The label before authid depends on isInner: one label for expense items and another for
        // virtual settlement items.
        holder.mReasonView.setText((!item.isInner?"支出序号:":"虚拟结算序号:") + item.authid);
        if(!TextUtils.isEmpty(CommonUtils.getPayeeTypeDesc(item.goalType))){
        	holder.mPayeeTypeView.setText(CommonUtils.getPayeeTypeDesc(item.goalType));
        }else{
        	holder.mPayeeTypeView.setText("");
        }
        // Only goal types "0" and "1" set the grey background; any other value leaves whatever
        // background the row view already has.
        if("0".equals(item.goalType)){
        	holder.mPayeeTypeView.setBackgroundResource(R.drawable.bg_corner_gray);
        }else if("1".equals(item.goalType)){
        	holder.mPayeeTypeView.setBackgroundResource(R.drawable.bg_corner_gray);
        }
        CommonUtils.setTextMarquee(holder.mPayeeNameView);
        // The virtual amount row is shown only when virtualCurrency is non-empty, formatted to two
        // decimals; otherwise it is hidden so a recycled row does not keep an earlier value.
        if (!TextUtils.isEmpty(item.virtualCurrency)) {
            holder.mAlreadMoneyV.setVisibility(View.VISIBLE);
            holder.mAlreadyMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(item.virtualCurrency)) + "元");
        }
        else{
            holder.mAlreadMoneyV.setVisibility(View.GONE);
        }

        holder.mNameView.setText(item.applyName);

        // A switch on a null String throws NullPointerException, so a missing status is set to the
        // empty string, which falls to the default case.
        if (TextUtils.isEmpty(item.procStatus))
            item.procStatus = "";
        String result;
        // These defaults serve status "0" as they are; each other case overrides what differs, and
        // unknown codes keep the same icon but with grey text.
        int iconRes = R.mipmap.ic_process_handle_not;
        int textRes = R.color.text_green;
        switch (item.procStatus) {
            case "0": {
                result = "待审批";
                break;
            }
            case "1": {
                result = "已确认";
                iconRes = R.mipmap.ic_process_handle_passed;
                break;
            }
            case "2": {
                result = "已驳回";
                iconRes = R.mipmap.ic_process_handle_rejected;
                textRes = R.color.text_red;
                break;
            }
            case "3": {
                result = "已作废";
                iconRes = R.mipmap.ic_process_handle_invalid;
                textRes = R.color.text_red;
                break;
            }
            case "4": {
                result = "已撤回";
                iconRes = R.mipmap.ic_process_handle_withdraw;
                textRes = R.color.text_red;
                break;
            }
            default: {
                result = "未知";
                textRes = R.color.text_gray;
                break;
            }
        }

        holder.mStatusView.setImageResource(iconRes);
        holder.mResultView.setText(result);
        holder.mResultView.setTextColor(ContextCompat.getColor(holder.mResultView.getContext(), textRes));
        return convertView;
    }

    String[] payLists = {"现金支付", "银行转账", "支付宝转账","微信转账","汇票"};

    class ViewHolder {
        private ImageView mStatusView;  //状态图标


        private TextView mNameView;     //申请人姓名
        private TextView mDateView;     //申请时间
        private TextView mResultView;   //审批结果
        private TextView mReasonView;   //事由
        private TextView mAmountView;   //报销金额
        private TextView mPayeeNameView;  //收款人
        private TextView mPayeeTypeView;
        private TextView mApplyIncomeTextView; // 是否预测收入
        private TextView mMakeCollectionsTextView; //是否关联收款


        
        private TextView mTimeTv;
        private LinearLayout mApprovalMainV;
        private TextView mApprovalNameTv;
        
        private View mAlreadMoneyV;
        private TextView mAlreadyMoneyTv;
        
        

        public ViewHolder(View convertView) {
            mStatusView = (ImageView) convertView.findViewById(R.id.iv_status);
            mNameView = (TextView) convertView.findViewById(R.id.tv_name);
            mDateView = (TextView) convertView.findViewById(R.id.tv_date);
            mAmountView = (TextView) convertView.findViewById(R.id.tv_amount);
            mPayeeNameView = (TextView) convertView.findViewById(R.id.tv_payeename);
            mPayeeTypeView = (TextView) convertView.findViewById(R.id.tv_payeetype);
            mResultView = (TextView) convertView.findViewById(R.id.tv_result);
            mReasonView = (TextView) convertView.findViewById(R.id.tv_reason);
            
            // Marquee is set up once here on the result view, rather than on every bind.
            CommonUtils.setTextMarquee(mResultView);
            
            mApplyIncomeTextView = (TextView) convertView.findViewById(R.id.apply_income);
            mMakeCollectionsTextView = (TextView) convertView.findViewById(R.id.make_collections);

            mTimeTv = (TextView) convertView.findViewById(R.id.time);

            // This is only ever switched to visible here, so when type is not above zero the
            // layout's own visibility applies.
            if(type > 0)
            	mTimeTv.setVisibility(View.VISIBLE);

            mApprovalMainV = (LinearLayout) convertView.findViewById(R.id.approval_main);
            mApprovalNameTv = (TextView) convertView.findViewById(R.id.approval_name);
            CommonUtils.setTextMarquee(mApprovalNameTv);
            
            mAlreadMoneyV =  convertView.findViewById(R.id.already_money_main);
            mAlreadyMoneyTv = (TextView) convertView.findViewById(R.id.already_money);
            
            
        }
    }
}
