/*
 * List adapter over budget detail items that the owning screen changes in place and then
 * refreshes. Besides serving rows, it sums the items' budget strings into a total and collects
 * their names. Each row shows total budget, monthly budget, spent amount and remainder. cycleType
 * decides which stored fields feed the spent and remainder figures and which labels and blocks
 * appear. A negative remainder turns the remainder red and shows a tip line.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.R;
import com.dranorex.finwork.model.po.AmountsDetailPO;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class AmbProjectAddAmountsListAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Null until a mutator or getDataList creates it. When given through the constructor, the
     * caller's own list object is used, so changes made here appear in it too.
     */
    private List<AmountsDetailPO> mDataList;
    private int cycleType;
    private int monthSpace =1;

    public AmbProjectAddAmountsListAdapter(Context context) {
        mContext = context;
    }

    public AmbProjectAddAmountsListAdapter(Context context, List<AmountsDetailPO> dataList) {
        mContext = context;
        this.mDataList = dataList;

    }

    public void addDataList(List<AmountsDetailPO> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(dataList);
    }

    public void addData(AmountsDetailPO dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.add(dataList);
    }

    public void reviseDataList(int position, AmountsDetailPO flowPathStep) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }

        if (mDataList.size() >= position) {
            mDataList.set(position, flowPathStep);
        }
    }

    public void deleteData(int position) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.remove(position);
    }

    public List<AmountsDetailPO> getDataList() {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        return mDataList;
    }

    /**
     * Adds up amountsMoneyBudget of every item, so items "100.5" and "200" give "300.5". Each
     * value must parse as a number, because no empty-string default is applied here as it is in
     * getView.
     */
    public String getMoney() {
        double count = 0;
        for (AmountsDetailPO detailPO : mDataList) {
            count += Double.parseDouble(detailPO.amountsMoneyBudget);
        }
        return String.valueOf(count);
    }

    /**
     * Names in list order, with duplicates kept; the detail screen receives this list.
     */
    public List<String> getNameList() {
        List<String> names = new ArrayList<>();
        for (AmountsDetailPO detailPO : mDataList) {
            names.add(detailPO.amountsName);
        }
        return names;
    }

    public void setCycleType(int cycleType) {
        this.cycleType = cycleType;
    }

    public void setMonthSpace(int monthSpace) {
        this.monthSpace = monthSpace;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public AmountsDetailPO getItem(int position) {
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
        View v = convertView;
        // Rows are recycled with their holder in the tag, so every visibility and colour below is
        // set on each bind rather than only once.
        if (convertView == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_project_add_amounts_list, parent, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        AmountsDetailPO itemData = getItem(position);

        // An empty or null budget string counts as 0 instead of failing to parse.
        String budgetAll = TextUtils.isEmpty(itemData.amountsMoneyBudget) ? "0" : itemData.amountsMoneyBudget;
        double allBudget = Double.parseDouble(budgetAll);
        String budgetMonth = TextUtils.isEmpty(itemData.amountsMoneyMonthBudget) ? "0":itemData.amountsMoneyMonthBudget;
        double monthBudget = Double.parseDouble(budgetMonth);
        double executeMoney = 0;
        double surplusMoney = 0;
        // For 2000, spent is amountsMoneyExecute and remainder is total minus spent. For 2001,
        // spent is the monthly execute value and remainder is monthly budget minus spent. For
        // 2002, spent is the monthly execute value and remainder is total minus spent, and the
        // month figure shows the total. With total 1200, month 100 and monthly spent 150, 2001
        // gives -50 (red), while 2002 gives 1050 and shows 1200 as the month figure. Any other
        // cycleType leaves spent and remainder at 0.
        if (2000 == cycleType){
            String money = TextUtils.isEmpty(itemData.amountsMoneyExecute) ? "0" : itemData.amountsMoneyExecute;
            executeMoney = Double.parseDouble(money);
            surplusMoney = allBudget - executeMoney;
        }else if (2001 == cycleType){
            String month = TextUtils.isEmpty(itemData.amountsMoneyMonthExecute) ? "0" : itemData.amountsMoneyMonthExecute;
            executeMoney = Double.parseDouble(month);
            surplusMoney = monthBudget - executeMoney;

        }else if (2002 == cycleType){
            String month = TextUtils.isEmpty(itemData.amountsMoneyMonthExecute) ? "0" : itemData.amountsMoneyMonthExecute;
            executeMoney = Double.parseDouble(month);
            surplusMoney = allBudget - executeMoney;
            monthBudget = allBudget;
        }



        setTitle(holder);

        holder.mImageView.setImageResource(R.mipmap.ic_amounts_type);

        holder.mAmountsTypeNameView.setText(itemData.amountsName);
        // Double.toString turns the values into text such as "1200.0" before formatting.
        holder.mAmountsTypeBudgetView.mValueView.setText(CommonUtils.formatBudget2(Double.toString(allBudget)) + "元");
        holder.mAmountsTypeMonthBudgetView.mValueView.setText(CommonUtils.formatBudget2(Double.toString(monthBudget)) + "元");
        holder.mAmountsTypeExecuteView.mValueView.setText(CommonUtils.formatBudget2(Double.toString(executeMoney)) + "元");
        holder.mAmountsTypeSurplusView.mValueView.setText(CommonUtils.formatBudget2(Double.toString(surplusMoney)) + "元");
        // Both branches set the tip and colours, because a recycled row may keep the red state
        // from an earlier item.
        if (surplusMoney < 0) {
            holder.mBudgetTipsView.setVisibility(View.VISIBLE);
            holder.mAmountsTypeSurplusView.mTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
            holder.mAmountsTypeSurplusView.mValueView.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
        } else {
            holder.mBudgetTipsView.setVisibility(View.GONE);
            holder.mAmountsTypeSurplusView.mTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            holder.mAmountsTypeSurplusView.mValueView.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
        }

        holder.mIconImageView.setVisibility(View.VISIBLE);

        CommonUtils.setTextMarquee(holder.mAmountsTypeNameView);

        return v;
    }

    /**
     * Caches one row's views, including the two included blocks whose visibility setTitle
     * switches.
     */
    class ViewHolder {
        private ImageView mImageView;
        private TextView mAmountsTypeNameView;
        private ViewHolderChild mAmountsTypeBudgetView;
        private ViewHolderChild mAmountsTypeMonthBudgetView;
        private ViewHolderChild mAmountsTypeExecuteView;
        private ViewHolderChild mAmountsTypeSurplusView;
        private TextView mBudgetTipsView;
        private ImageView mIconImageView;
        private View mAmountsTypeBudgetLayout;
        private View mAmountsTypeMonthBudgetLayout;

        public ViewHolder(View convertView) {
            mImageView = convertView.findViewById(R.id.iv_status);
            mAmountsTypeNameView = convertView.findViewById(R.id.tv_amounts_type_name);
            mAmountsTypeBudgetView = initItemView(convertView, R.id.inc_amountType_type_budget, "总预算金额:");
            mAmountsTypeBudgetLayout = convertView.findViewById(R.id.inc_amountType_type_budget);
            mAmountsTypeMonthBudgetView = initItemView(convertView, R.id.inc_amountType_type_month_budget, "月预算金额:");
            mAmountsTypeExecuteView = initItemView(convertView, R.id.inc_amountType_type_execute, "已发生费用:");
            mAmountsTypeSurplusView = initItemView(convertView, R.id.inc_amountType_type_surplus, "预算结余:");
            mAmountsTypeMonthBudgetLayout = convertView.findViewById(R.id.inc_amountType_type_month_budget);
            mBudgetTipsView = convertView.findViewById(R.id.tv_amounts_tips);
            mIconImageView = convertView.findViewById(R.id.icon);
        }

        /**
         * Each included block holds a tv_title and a tv_value. The title set here is a default
         * that setTitle overwrites on each bind.
         */
        private ViewHolderChild initItemView(View convertView, int viewId, String title) {
            View view = convertView.findViewById(viewId);
            ViewHolderChild childHolder = new ViewHolderChild(view);
            childHolder.mTitleView.setText(title);
            return childHolder;
        }

    }

    class ViewHolderChild {
        public TextView mTitleView;
        public TextView mValueView;

        public ViewHolderChild(View convertView) {
            mTitleView = convertView.findViewById(R.id.tv_title);
            mValueView = convertView.findViewById(R.id.tv_value);
        }
    }

    /**
     * Relabels the blocks for the current cycleType. 2000 hides the month block, 2001 shows it,
     * and 2002 shows it and hides the total block.
     */
    private void setTitle(ViewHolder viewHolder) {
        if (2000 == cycleType){
            viewHolder.mAmountsTypeBudgetView.mTitleView.setText("总预算金额:");
            viewHolder.mAmountsTypeMonthBudgetView.mTitleView.setText("月预算金额:");
            viewHolder.mAmountsTypeMonthBudgetLayout.setVisibility(View.GONE);
            viewHolder.mAmountsTypeExecuteView.mTitleView.setText("总已发生费用:");
            viewHolder.mAmountsTypeSurplusView.mTitleView.setText("总预算结余:");

        }else if (2001 == cycleType){
            viewHolder.mAmountsTypeBudgetView.mTitleView.setText("总预算金额:");
            viewHolder.mAmountsTypeMonthBudgetView.mTitleView.setText("月预算金额:");
            viewHolder.mAmountsTypeMonthBudgetLayout.setVisibility(View.VISIBLE);
            viewHolder.mAmountsTypeExecuteView.mTitleView.setText("月已发生费用:");
            viewHolder.mAmountsTypeSurplusView.mTitleView.setText("月预算结余:");

        }else if (2002 == cycleType){
            viewHolder.mAmountsTypeBudgetLayout.setVisibility(View.GONE);
            viewHolder.mAmountsTypeMonthBudgetView.mTitleView.setText("月预算金额:");
            viewHolder.mAmountsTypeMonthBudgetLayout.setVisibility(View.VISIBLE);
            viewHolder.mAmountsTypeExecuteView.mTitleView.setText("月已发生费用:");
            viewHolder.mAmountsTypeSurplusView.mTitleView.setText("月预算结余:");
        }
    }
}
