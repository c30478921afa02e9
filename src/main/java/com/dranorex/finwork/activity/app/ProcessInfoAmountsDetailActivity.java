/*
 * Shows one expense entry read-only: category, amount, note, debit and credit subjects, and
 * summary. getLaunchIntent stores the Detail in the intent, and onCreate reads it back. initView
 * sets each labelled row's title and keeps its value view. initData fills those views only when a
 * Detail arrived. The note and summary fields are disabled, and this activity sets no result for
 * the caller.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.GetProcessRes.Detail;
import com.dranorex.finwork.model.net.SubjectRes.SubjectInfo;

import java.text.NumberFormat;
import java.util.Locale;

public class ProcessInfoAmountsDetailActivity extends BaseActivity {

	private static final String REQUEST_AMOUNTS_DETAIL_MSG = "intent_amounts_detail_msg";
	private TextView mAmountTypeView;
	private TextView mTrantAmountView;
	private TextView mTipsView;
	private TextView mDebtorTv;
	private TextView mLenderTv;
	private TextView mAbstractNumTv;
	private EditText mAbstractEt;
	private Detail mDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_process_info_amounts_detail);
		// Header height is the header dimension plus 48dp plus the px_1 dimension, the same sum
		// used by the editable list screen.
		setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int)DensityUtils.dp2px(this, 48) + getResources().getDimensionPixelSize(R.dimen.px_1));
		mDetail = (Detail) getIntent().getSerializableExtra(REQUEST_AMOUNTS_DETAIL_MSG);

		initView();
		initData();
	}

	private void initView() {
		BackHeaderHelper.init(this).setTitle("报销明细");
		// initItemView returns a plain View, so each value field is cast to TextView here.
		mAmountTypeView = (TextView)initItemView(R.id.inc_amountType, "资金分类:");
		mTrantAmountView = (TextView)initItemView(R.id.inc_trantAmount, "资金金额:");
		initItemView(R.id.remark, "备注");
		// The note's value sits in its own remark_edit row, so it is found directly instead of
		// through initItemView.
		mTipsView = (TextView) findViewById(R.id.remark_edit).findViewById(R.id.tv_value);
		mTipsView.setEnabled(false);
		mTipsView.setHint("暂无");
		mDebtorTv = (TextView)initItemView(R.id.debtor,"借方科目:");
		mDebtorTv.setHint("暂无");
		mLenderTv = (TextView)initItemView(R.id.lender,"贷方科目:");
		mLenderTv.setHint("暂无");
		// This row only gets its title; the summary text goes into mAbstractEt from the
		// inc_remark_edit row.
		mAbstractNumTv = (TextView) initItemView(R.id.inc_remark, "摘要");
		mAbstractEt = (EditText) findViewById(R.id.inc_remark_edit).findViewById(R.id.tv_value);
		mAbstractEt.setEnabled(false);
		mAbstractEt.setHint("暂无");
	}

	private void initData() {
		if(null!=mDetail){
			// With no Detail in the intent, every field keeps its "暂无" hint.
			showAmount();
		}
	}

	private void showAmount() {
		mAmountTypeView.setText(this.mDetail.name);
		Double number = Double.parseDouble(this.mDetail.money);
		NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.CHINA);
		String format = nf.format(number); 
		mTrantAmountView.setText(format.replaceAll("\uffe5", "").replaceAll(" ", "")+"元");
		mTipsView.setText(TextUtils.isEmpty(this.mDetail.tips)?"无":this.mDetail.tips);
		
		// Each subject row is filled only when its code is non-empty. The SubjectInfo tag carries
		// the code and name alongside the displayed text.
		if(!TextUtils.isEmpty(this.mDetail.debitCode)){
			mDebtorTv.setText("科目名:"+this.mDetail.debitName+",科目编号:"+this.mDetail.debitCode);
			SubjectInfo info = new SubjectInfo();
			info.code = this.mDetail.debitCode;
			info.name = this.mDetail.debitName;
			mDebtorTv.setTag(info);
		}
		if(!TextUtils.isEmpty(this.mDetail.lenderCode)){
			mLenderTv.setText("科目名:"+this.mDetail.lenderName+",科目编号:"+this.mDetail.lenderCode);
			SubjectInfo info = new SubjectInfo();
			info.code = this.mDetail.lenderCode;
			info.name = this.mDetail.lenderName;
			mLenderTv.setTag(info);
		}
		if(!TextUtils.isEmpty(this.mDetail.summary)){
			mAbstractEt.setText(this.mDetail.summary);
		}
		
	}

	/**
	 * Finds the row by id, sets its tv_title to the title parsed as HTML, and returns the row's
	 * tv_value view for the caller to cast.
	 */
	private View initItemView(int parentid, String title) {
		View view = findViewById(parentid);
		TextView tv = (TextView) view.findViewById(R.id.tv_title);
		tv.setText(Html.fromHtml(title));
		return view.findViewById(R.id.tv_value);
	}

	/**
	 * Uses the same extra key that onCreate reads the Detail from.
	 */
	public static Intent getLaunchIntent(Context context, Detail mDetail) {
		Intent intent = new Intent(context, ProcessInfoAmountsDetailActivity.class);
		intent.putExtra(REQUEST_AMOUNTS_DETAIL_MSG, mDetail);
		return intent;
	}

}
