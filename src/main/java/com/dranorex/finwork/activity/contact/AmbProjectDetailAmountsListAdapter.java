/*
 * List adapter that keeps its own copy of budget detail items and draws one row per item with four
 * title/value pairs. cycleType picks which amounts are shown. 2000 shows total budget, total
 * execute and their difference. 2001 adds the monthly budget and uses the monthly figures. The
 * activity replaces the rows through addDataList and must then call notifyDataSetChanged, and it
 * reads getMoney and getNameList for totals and names.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.text.Html;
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

public class AmbProjectDetailAmountsListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Both constructors set this, so the null checks below only matter if it is later set to null.
     */
    private List<AmountsDetailPO> mDataList;
    
    /** 预算周期类型*/
	private int cycleType;
	/** 预算月份数*/
	private int monthSpace = 1;

	public AmbProjectDetailAmountsListAdapter(Context context) {
		super();
		mDataList = new ArrayList<>();
		mContext = context;
	}

	/**
	 * Copies data, so later changes to the caller's list are not seen until addDataList is called.
	 */
	public AmbProjectDetailAmountsListAdapter(Context context, List<AmountsDetailPO> data) {
		super();
		mDataList = new ArrayList<>();
		mContext = context;
		mDataList.addAll(data);
	}

	/**
	 * Replaces the whole list rather than appending; the caller has to call notifyDataSetChanged
	 * for the rows to redraw.
	 */
	public void addDataList(List<AmountsDetailPO> record) {
		if (mDataList == null) {
			mDataList = new ArrayList<>();
		}
		mDataList.clear();
		mDataList.addAll(record);
	}

	public void addData(AmountsDetailPO record) {
		if (mDataList == null) {
			mDataList = new ArrayList<>();
		}
		mDataList.add(record);
	}

	/**
	 * 替换指定位置的预算明细
	 * 
	 * @param position
	 * @param flowPathStep
	 */
	public void reviseDataList(int position, AmountsDetailPO flowPathStep) {
		if (mDataList == null) {
			mDataList = new ArrayList<>();
		}
		// A position at or beyond the size is ignored and nothing is replaced.
		if (mDataList.size() > position) {
			mDataList.set(position, flowPathStep);
		}
	}

	public void deleteData(int position) {
		if (mDataList == null) {
			mDataList = new ArrayList<>();
		}
		// position must be within 0 to size-1, or List.remove throws IndexOutOfBoundsException.
		mDataList.remove(position);
	}

	public List<AmountsDetailPO> getDataList() {
		if (mDataList == null) {
			mDataList = new ArrayList<>();
		}
		return mDataList;
	}

	/**
	 * 计算总预算
	 * @return
	 */
	public String getMoney() {
		// Sums amountsMoneyBudget over the shown rows only. Each value must parse as a double,
		// because unlike getView there is no empty-string check here. For example, "1200.5" and
		// "300" give "1500.5", and an empty list gives "0.0".
		double money = 0;
		for (AmountsDetailPO amount : mDataList) {
			money += Double.parseDouble(amount.amountsMoneyBudget);
		}
		return String.valueOf(money);
	}

	public List<String> getNameList() {
		// Names are returned in row order, and duplicates are kept.
		List<String> name = new ArrayList<>();
		for (AmountsDetailPO amount : mDataList) {
			name.add(amount.amountsName);
		}
		return name;
	}

	/**
	 * 设置预算周期类型
	 * @param cycleType
	 */
	public void setCycleType(int cycleType) {
		this.cycleType = cycleType;
	}
	
	/**
	 * 设置时间间隔(月)
	 * @param monthSpace
	 */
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
        ViewHolder viewHolder;
        View v;
        // Views are recycled, so every view property set below has to be set again on each bind.
        if (convertView == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.item_project_add_amounts_list, parent, false);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (ViewHolder) v.getTag();
        }

        AmountsDetailPO details = getItem(position);
        
        // An empty or null amount is treated as 0 so that parsing does not fail.
        double budgetMoney = Double.parseDouble(TextUtils.isEmpty(details.amountsMoneyBudget) ? "0" : details.amountsMoneyBudget);
        double monthBudgetMoney = Double.parseDouble(TextUtils.isEmpty(details.amountsMoneyMonthBudget) ? "0" : details.amountsMoneyMonthBudget); 
        double executeMoney = 0;
        double surplusMoney = 0;
        
        // For example, with 2001, a monthly budget of 500 and a monthly execute of 650 give a
        // surplus of -150. The row then shows the tip and red surplus text. Any other cycleType
        // leaves execute and surplus at 0.
        if(2000 == cycleType){
        	executeMoney = Double.parseDouble(TextUtils.isEmpty(details.amountsMoneyExecute) ? "0" : details.amountsMoneyExecute);
			surplusMoney = budgetMoney - executeMoney;
        }else if(2001 == cycleType){
        	executeMoney = Double.parseDouble(TextUtils.isEmpty(details.amountsMoneyMonthExecute) ? "0" : details.amountsMoneyMonthExecute);
        	surplusMoney = monthBudgetMoney - executeMoney;
        }
		
		setTitle(viewHolder);
		
		viewHolder.mImageView.setImageResource(R.mipmap.ic_amounts_type);
		viewHolder.mAmountsTypeNameView.setText(details.amountsName);

		viewHolder.mAmountsTypeBudgetView.mValueView.setText(CommonUtils.formatBudget2(Double.toString(budgetMoney)) + "元");
		viewHolder.mAmountsTypeMonthBudgetView.mValueView.setText(CommonUtils.formatBudget2(Double.toString(monthBudgetMoney)) + "元");
		viewHolder.mAmountsTypeExecuteView.mValueView.setText(CommonUtils.formatBudget2(Double.toString(executeMoney)) + "元");
		viewHolder.mAmountsTypeSurplusView.mValueView.setText(CommonUtils.formatBudget2(Double.toString(surplusMoney)) + "元");
		
		// Both branches set visibility and colour, so a recycled red row turns gray again.
		if (surplusMoney < 0) {
			viewHolder.mBudgetTipsView.setVisibility(View.VISIBLE);
			viewHolder.mAmountsTypeSurplusView.mTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
			viewHolder.mAmountsTypeSurplusView.mValueView.setTextColor(ContextCompat.getColor(mContext, R.color.text_red));
		} else {
			viewHolder.mBudgetTipsView.setVisibility(View.GONE);
			viewHolder.mAmountsTypeSurplusView.mTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
			viewHolder.mAmountsTypeSurplusView.mValueView.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
		}
		
		viewHolder.mIconImageView.setVisibility(View.VISIBLE);
		CommonUtils.setTextMarquee(viewHolder.mAmountsTypeNameView);
		
        return v;
    }
	
	/**
	 * 按预算周期类型设置标题文字
	 */
	private void setTitle(ViewHolder viewHolder){
		
		// Titles are reset on every bind. For cycleType values other than 2000 and 2001, the
		// titles set in initItemView stay as they are.
		if(2000 == cycleType){ // 全周期预算
			viewHolder.mAmountsTypeBudgetView.mTitleView.setText("总预算金额:");
			viewHolder.mAmountsTypeMonthBudgetView.mTitleView.setText("月预算金额:");
			viewHolder.mAmountsTypeMonthBudgetLayout.setVisibility(View.GONE);
			viewHolder.mAmountsTypeExecuteView.mTitleView.setText("总已发生费用:");
			viewHolder.mAmountsTypeSurplusView.mTitleView.setText("总预算结余:");
		}else if(2001 == cycleType){
			viewHolder.mAmountsTypeBudgetView.mTitleView.setText("总预算金额:");
			viewHolder.mAmountsTypeMonthBudgetView.mTitleView.setText("月预算金额:");
			viewHolder.mAmountsTypeMonthBudgetLayout.setVisibility(View.VISIBLE);
			viewHolder.mAmountsTypeExecuteView.mTitleView.setText("月已发生费用:");
			viewHolder.mAmountsTypeSurplusView.mTitleView.setText("月预算结余:");
		}
	}

    class ViewHolder{
    	private ImageView mImageView;
    	private TextView mAmountsTypeNameView;
    	private TextView mBudgetTipsView;
    	private ViewHolderChild mAmountsTypeBudgetView;
    	private ViewHolderChild mAmountsTypeMonthBudgetView;
    	private View mAmountsTypeMonthBudgetLayout;
    	private ViewHolderChild mAmountsTypeExecuteView;
    	private ViewHolderChild mAmountsTypeSurplusView;
    	private ImageView mIconImageView;
	
		public ViewHolder(View v) {
			mImageView = (ImageView) v.findViewById(R.id.iv_status);
			mAmountsTypeNameView = (TextView) v.findViewById(R.id.tv_amounts_type_name);
			mAmountsTypeBudgetView = initItemView(v, R.id.inc_amountType_type_budget,
					"总预算金额:");
			mAmountsTypeMonthBudgetView = initItemView(v, R.id.inc_amountType_type_month_budget,
					"月预算金额:");
			mAmountsTypeExecuteView = initItemView(v, R.id.inc_amountType_type_execute,
					"已发生费用:");
			mAmountsTypeSurplusView = initItemView(v, R.id.inc_amountType_type_surplus,
					"预算结余:");
			mAmountsTypeMonthBudgetLayout = v.findViewById(R.id.inc_amountType_type_month_budget);
			mBudgetTipsView = (TextView) v.findViewById(R.id.tv_amounts_tips);
			mIconImageView = (ImageView) v.findViewById(R.id.icon);
		}

		/**
		 * Finds the included layout and sets its title twice; the final text is the plain string
		 * set through the holder, which replaces the Html.fromHtml version.
		 */
		private ViewHolderChild initItemView(View view, int parentid, String title) {
			View v = view.findViewById(parentid);
			TextView tv = (TextView) v.findViewById(R.id.tv_title);
			tv.setText(Html.fromHtml(title));
			ViewHolderChild holder = new ViewHolderChild(v);
			holder.mTitleView.setText(title);
			return holder;
		}
	}
	
	/**
	 * Holds the tv_title and tv_value pair found inside one included layout.
	 */
	class ViewHolderChild{
		public TextView mTitleView;
		public TextView mValueView;
		
		public ViewHolderChild(View v) {
			mTitleView = (TextView) v.findViewById(R.id.tv_title);
			mValueView = (TextView) v.findViewById(R.id.tv_value);
		}
	}
}
