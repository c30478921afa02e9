/*
 * Binds AmountsDetailPO rows to list items. Each item shows a budget item's applied amount,
 * budget, amount already incurred and remaining balance, and turns red when the balance is
 * negative. Data arrives through the constructor or the add, revise and delete helpers, and
 * getCount reports zero while no list is set. When setCanAuth turns canAuth on, each row also
 * shows the balance left after the applied amount, labelled as an overrun when it is negative.
 * ViewHolder caches a row's views, and ViewHolderChild wraps the title and value pair of one
 * included sub-layout.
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

public class  AmbProjectBudgetUsageAdapter extends BaseAdapter {

    private Context mContext;
    private List<AmountsDetailPO> mDataList;
    /**
     * Read on every getView call. Neither this setter nor the data helpers below notify the list,
     * so callers must call notifyDataSetChanged to redraw rows already shown.
     */
    private boolean canAuth;

    /**
     * Leaves mDataList null. getCount then returns 0, and each helper below creates the list the
     * first time it is needed.
     */
    public AmbProjectBudgetUsageAdapter(Context context) {
        mContext = context;
    }

    public AmbProjectBudgetUsageAdapter(Context context, List<AmountsDetailPO> list) {
        mContext = context;
        mDataList = list;
    }

    public void addDataList(List<AmountsDetailPO> list) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.addAll(list);
    }

    public void addData(AmountsDetailPO item) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.add(item);
    }

    /**
     * Replaces the item at order only when that index is below the size. A larger index is ignored
     * rather than extending the list.
     */
    public void reviseDataList(int order, AmountsDetailPO flowPathStep) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (mDataList.size() > order) {
            mDataList.set(order, flowPathStep);
        }
    }

    /**
     * Unlike reviseDataList, this does no bounds check, so order must be a valid index of the
     * current list.
     */
    public void deleteData(int order) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        mDataList.remove(order);
    }

    /**
     * Returns the live list, not a copy, so any change the caller makes alters what the adapter
     * shows.
     */
    public List<AmountsDetailPO> getDataList() {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        return mDataList;
    }

    /**
     * Sums amountsMoneyBudget over all rows and returns it through String.valueOf; for example,
     * 100.5 and 200 give "300.5". Every value must be numeric text, and mDataList must already be
     * set.
     */
    public String getMoney() {
        double countMoney = 0d;
        for (AmountsDetailPO po : mDataList) {
            countMoney = countMoney + Double.parseDouble(po.amountsMoneyBudget);
        }
        return String.valueOf(countMoney);
    }

    /**
     * Same sum as getMoney but over amountsMoneyExecute, with the same need for numeric text and a
     * set list.
     */
    public String getMoneyExecutr() {
        double countMoney = 0d;
        for (AmountsDetailPO po : mDataList) {
            countMoney = countMoney + Double.parseDouble(po.amountsMoneyExecute);
        }
        return String.valueOf(countMoney);
    }

    public List<String> getNameList() {
        List<String> list = new ArrayList<>();
        for (AmountsDetailPO po : mDataList) {
            list.add(po.amountsName);
        }
        return list;
    }

    public void setCanAuth(boolean canAuth) {
        this.canAuth = canAuth;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public AmountsDetailPO getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the recycled row and its tagged ViewHolder when the list offers one, and inflates
        // only for new rows.
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_project_add_amounts_list, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        AmountsDetailPO po = getItem(i);
        holder.mImageView.setImageResource(R.mipmap.ic_amounts_type);

        // Null or empty amounts count as 0, since TextUtils.isEmpty covers both, so a missing
        // field shows 0 instead of failing to parse.
        double amountsMoneyApply = Double.parseDouble(TextUtils.isEmpty(po.amountsMoneyApply)?"0":po.amountsMoneyApply); //申请
        double amountsMoneyBudget = Double.parseDouble(TextUtils.isEmpty(po.amountsMoneyBudget)?"0":po.amountsMoneyBudget); //预算
        double amountsMoneyExecute = Double.parseDouble(TextUtils.isEmpty(po.amountsMoneyExecute)?"0":po.amountsMoneyExecute); //已发生
        // Example: a budget of 1000, executed 800 and applied 300 give a remainder of 200 and an
        // after-application balance of -100. The remainder shows in gray, while with canAuth the
        // row shows a red overrun of -100.
        double amountsMoneyRemainder = amountsMoneyBudget - amountsMoneyExecute;  //结余
        double amountsMoneyRemainderAfer = amountsMoneyRemainder - amountsMoneyApply;  //授权后结余
        holder.mAmountsTypeNameView.setText(po.amountsName);

        // Applied amount text. The count suffix is added only when num is above 1, so a single
        // application shows just the amount.
        StringBuffer buffer = new StringBuffer();
        buffer.append(CommonUtils.formatBudget2(Double.toString(amountsMoneyApply))+"元");
        if(po.num>1) {
            buffer.append("(共" + po.num + "笔)");
        }

        holder.mAmountsTypeApplyView.mValueView.setText(buffer);
        holder.mAmountsTypeApplyLayout.setVisibility(View.VISIBLE);
        holder.mAmountsTypeBudgetView.mValueView.setText(CommonUtils.formatBudget2(Double.toString(amountsMoneyBudget))+"元");
        holder.mAmountsTypeExecuteView.mValueView.setText(CommonUtils.formatBudget2(Double.toString(amountsMoneyExecute))+"元");
        holder.mAmountsTypeSurplusView.mValueView.setText(CommonUtils.formatBudget2(Double.toString(amountsMoneyRemainder))+"元");

        // Both branches set the tip visibility and the colours because rows are recycled. Without
        // the else, a red warning from an earlier row would stay on a row with a positive balance.
        if (amountsMoneyRemainder < 0) {
            holder.mBudgetTipsView.setVisibility(View.VISIBLE);
            holder.mAmountsTypeSurplusView.mTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
            holder.mAmountsTypeSurplusView.mValueView.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
        } else {
            holder.mBudgetTipsView.setVisibility(View.GONE);
            holder.mAmountsTypeSurplusView.mTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            holder.mAmountsTypeSurplusView.mValueView.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
        }

        // Each branch rewrites the title as well as the colours, because one child view serves
        // both the overrun and the remainder labels. A balance of exactly 0 takes the gray
        // remainder branch.
        if (canAuth) {
            if (amountsMoneyRemainderAfer < 0.00) {
                holder.mAmountsTypeSoonBryoneLayout.setVisibility(View.VISIBLE);
                holder.mAmountsTypeSoonBryoneView.mTitleView.setText("授权后超支费用:");
                holder.mAmountsTypeSoonBryoneView.mValueView.setText(CommonUtils.formatBudget2(Double.toString(amountsMoneyRemainderAfer))+"元");
                holder.mAmountsTypeSoonBryoneView.mTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
                holder.mAmountsTypeSoonBryoneView.mValueView.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
            } else {
                holder.mAmountsTypeSoonBryoneLayout.setVisibility(View.VISIBLE);
                holder.mAmountsTypeSoonBryoneView.mTitleView.setText("授权后预算结余:");
                holder.mAmountsTypeSoonBryoneView.mValueView.setText(CommonUtils.formatBudget2(Double.toString(amountsMoneyRemainderAfer))+"元");
                holder.mAmountsTypeSoonBryoneView.mTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
                holder.mAmountsTypeSoonBryoneView.mValueView.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
            }
        } else {
            holder.mAmountsTypeSoonBryoneLayout.setVisibility(View.GONE);
        }
        CommonUtils.setTextMarquee(holder.mAmountsTypeNameView);
        return view;
    }

    /**
     * Looks up a row's views once, when the row is inflated. The constructor sets each child's
     * title, and getView later changes only the after-application title.
     */
    class ViewHolder {
        private ImageView mImageView;  //图标
        private TextView mAmountsTypeNameView; //预算项
        private ViewHolderChild mAmountsTypeApplyView;  //此次申请额度
        private ViewHolderChild mAmountsTypeBudgetView;  //预算金额
        private ViewHolderChild mAmountsTypeExecuteView;  //已发生费用
        private ViewHolderChild mAmountsTypeSurplusView;  //预算结余
        private ViewHolderChild mAmountsTypeSoonBryoneView;  //授权后超支费用
        private TextView mBudgetTipsView;
        private View mAmountsTypeApplyLayout;
        private View mAmountsTypeSoonBryoneLayout;

        public ViewHolder(View view) {
            mImageView = (ImageView) view.findViewById(R.id.iv_status);
            mAmountsTypeNameView = (TextView) view.findViewById(R.id.tv_amounts_type_name);
            mAmountsTypeApplyView = initItemView(view, R.id.inc_amountType_type_apply, "此次申请额度:");
            mAmountsTypeBudgetView = initItemView(view, R.id.inc_amountType_type_budget, "预算金额:");
            mAmountsTypeExecuteView = initItemView(view, R.id.inc_amountType_type_execute, "已发生费用:");
            mAmountsTypeSurplusView = initItemView(view, R.id.inc_amountType_type_surplus, "预算结余:");
            mAmountsTypeSoonBryoneView = initItemView(view, R.id.inc_amountType_type_soon_beyond, "授权后超支费用:");


            mAmountsTypeApplyLayout = view.findViewById(R.id.inc_amountType_type_apply);
            mAmountsTypeSoonBryoneLayout = view.findViewById(R.id.inc_amountType_type_soon_beyond);

            mBudgetTipsView=(TextView) view.findViewById(R.id.tv_amounts_tips);

        }

        /**
         * Finds the included sub-layout with id resId, wraps it, and sets its fixed title. The
         * include must contain tv_title and tv_value.
         */
        private ViewHolderChild initItemView(View view, int resId, String title) {
            View v = view.findViewById(resId);
            ViewHolderChild holder = new ViewHolderChild(v);
            holder.mTitleView.setText(title);
            return holder;
        }



    }

    /**
     * Holds the title and value TextViews of one included layout. Every include reuses the same
     * ids, so the lookups search only within the view passed in.
     */
    class ViewHolderChild {
        public TextView mTitleView;
        public TextView mValueView;

        public ViewHolderChild(View view) {
            mTitleView = (TextView) view.findViewById(R.id.tv_title);
            mValueView = (TextView) view.findViewById(R.id.tv_value);
        }
    }
}
