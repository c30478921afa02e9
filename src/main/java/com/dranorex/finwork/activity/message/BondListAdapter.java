/*
 * Renders the shared BondData list with two view types: header rows and entry rows. An entry row
 * switches among a search form, a search result with a confirm button, and a finished result,
 * depending on its flags. Type choice and server lookup go back to the activity through
 * OnBondStateListen. Confirming the payment entry at row 1 reveals the return entry at row 3 with
 * the opposite type, and binding reads row 3 directly to decide what row 1 allows.
 */
package com.dranorex.finwork.activity.message;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class BondListAdapter extends RecyclerView.Adapter {
	/**
	 * Holds the caller's list itself, so changes the activity makes to entries appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<BondData> mLists = new ArrayList<>();
	private OnBondStateListen mListen;
	public BondListAdapter(ArrayList<BondData> lists){
		if(lists != null) {
			mLists = lists;
		}
	}
	public void setListen(OnBondStateListen listen) {
		this.mListen = listen;
	}

	/**
	 * View type 0 is a header row and 1 is an entry row; onCreateViewHolder maps them to the two
	 * holder classes.
	 */
	@Override
	public int getItemViewType(int position) {
		BondData data = mLists.get(position);
		if(data .isTop){//如果用的是顶部的布局
			return 0;
		}else{//如果用的是中部的布局
			return 1;
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view;
		if(viewType == 0){
			view = inflater.inflate(R.layout.item_pay_plan_top, parent, false);
			return new TopViewHolder(view);
		}else{
			view = inflater.inflate(R.layout.item_pay_plan_content, parent, false);
			return new ContentViewHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		BondData data = mLists.get(position);
		if(holder instanceof TopViewHolder){
			TopViewHolder newH = (TopViewHolder) holder;
			newH.mTopTv.setText(data.topText);
		}else{
			ContentViewHolder newH = (ContentViewHolder) holder;
			newH.initData(data,position);
		}

	}

	@Override
	public int getItemCount() {
		return mLists.size();
	}
	/**
	 * Indexed by BondData.type, so a type outside 0 to 1 throws when the row is bound.
	 */
	private static final String[] TYPES = new String[]{
			"支出",
			"收入"
	};



	private class TopViewHolder extends RecyclerView.ViewHolder {

		private TextView mTopTv;

		TopViewHolder(View itemView) {
			super(itemView);
			mTopTv = (TextView) itemView.findViewById(R.id.top);
		}


	}

	private class ContentViewHolder extends RecyclerView.ViewHolder {
		private Button mSureBtn;
		private Button mSearchBtn;
		private EditText mNumEt;
		private TextView mTransTimeTv;
		private TextView mApplyPersonTv;
		private TextView mApplyTimeTv;
		private TextView mTransMoneyTv;
		private TextView mIdTv;
		private TextView mTypeTv;
		private View mMainV;
		private View mContentV;
		private View mSearchV;
		private TextView mSearchTypeTv;

		ContentViewHolder(View itemView) {
			super(itemView);

			mMainV =itemView.findViewById(R.id.main);
			mSearchV = itemView.findViewById(R.id.search);
			mSearchTypeTv = (TextView) itemView.findViewById(R.id.search_type);
			mNumEt = (EditText)itemView.findViewById(R.id.num);
			mSearchBtn = (Button)itemView.findViewById(R.id.btn_ok);


			mContentV = itemView.findViewById(R.id.content);
			mIdTv = (TextView) itemView.findViewById(R.id.xuhao);
			mTypeTv = (TextView) itemView.findViewById(R.id.type);
			mTransMoneyTv = (TextView)itemView.findViewById(R.id.trans_money);
			mTransTimeTv = (TextView)itemView.findViewById(R.id.trans_time);
			mApplyPersonTv = (TextView)itemView.findViewById(R.id.apply_person);
			mApplyTimeTv = (TextView)itemView.findViewById(R.id.apply_time);
			mSureBtn = (Button) itemView.findViewById(R.id.sure);

			CommonUtils.setTextMarquee(mApplyTimeTv);
			CommonUtils.setTextMarquee(mTransTimeTv);
			CommonUtils.setTextMarquee(mApplyPersonTv);
		}


		/**
		 * States in order: hidden collapses the row; finished shows only the result; searched
		 * shows the form, the result and the confirm button; otherwise only the search form is
		 * shown.
		 */
		private void initData(final BondData data,final int position) {
			if(data.isHide){
				mMainV.setVisibility(View.GONE);
				return;
			}else{
				mMainV.setVisibility(View.VISIBLE);
			}
			// The dropdown arrow appears only on the payment entry, and only while neither entry
			// is finished.
			if(position == 1) {
				BondData otherInfo = mLists.get(3);
				if(!data.isFinish && !otherInfo.isFinish){
					Drawable drawableRight = mSearchTypeTv.getContext().getResources().getDrawable(R.mipmap.ic_arrow_down);
					drawableRight.setBounds(new Rect(0,0, drawableRight.getIntrinsicWidth(),drawableRight.getIntrinsicHeight()));
					mSearchTypeTv.setCompoundDrawables(null, null, drawableRight, null);
				}else{
					mSearchTypeTv.setCompoundDrawables(null, null, null, null);
				}
			}else {
				mSearchTypeTv.setCompoundDrawables(null, null, null, null);
			}
			if(data.isFinish  || data.isSearchData) {
				if(data.isFinish) {
					mSearchV.setVisibility(View.GONE);
					mContentV.setVisibility(View.VISIBLE);
					mSureBtn.setVisibility(View.GONE);
				}else{
					mSearchV.setVisibility(View.VISIBLE);
					mContentV.setVisibility(View.VISIBLE);
					mSureBtn.setVisibility(View.VISIBLE);
					mSearchTypeTv.setText(TYPES[data.type]);
					mNumEt.setText(data.searchId);
				}
				mTypeTv.setText(TYPES[data.type]);
				mIdTv.setText(data.id);
				mTransMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(data.money) + "元");
				mTransTimeTv.setText(data.tranDate);
				mApplyPersonTv.setText(data.applyPerson);
				mApplyTimeTv.setText(data.applyTime);
			} else {
				mSearchV.setVisibility(View.VISIBLE);
				mContentV.setVisibility(View.GONE);
				mSearchTypeTv.setText(TYPES[data.type]);
				mNumEt.setText(data.searchId);
			}
			// The type picker is wired only on the payment entry while the return entry is hidden.
			// The click re-checks this because the state can change after binding, and other rows
			// get a null listener so a recycled view keeps no stale handler.
			if(position == 1) {
				BondData otherInfo = mLists.get(3);
				if(otherInfo.isHide){
					mSearchTypeTv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(position == 1) {
								BondData otherInfo = mLists.get(3);
								if(otherInfo.isHide) {
									if (mListen != null) {
										mListen.showDropType(mSearchTypeTv, data);
									}
								}
							}

						}
					});
				}
			}else{
				mSearchTypeTv.setOnClickListener(null);
			}

			mSearchBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both the type text and the serial number must be non-empty, and the serial
					// is stored in searchId before the query so it survives rebinding.
					if(TextUtils.isEmpty(mSearchTypeTv.getText())){
						App.showToast("请选择凭证类型");
						return;
					}
					if(TextUtils.isEmpty(mNumEt.getText())){
						App.showToast("请输入序号");
						return;
					}
					if(mListen != null){
						data.searchId = mNumEt.getText().toString();
						mListen.findData(data);
					}
				}
			});
			mSureBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks the entry finished and drops the search result state, so the next bind
					// shows only the result layout.
					data.isFinish = true;
					data.isSearchData = false;
					if(position == 1){
						//隐藏了 那么就显示  ＝ 收入－　支出
						BondData otherInfo = mLists.get(3);
						if(!otherInfo.isFinish) {
							// The return entry takes the opposite type, so payment type 0 makes it
							// 1 and 1 makes it 0.
							otherInfo.type = data.type == 0?1:0;
							otherInfo.isHide = false;

							if(otherInfo.isSearchData){
								//并且如果第二项是查询过数据的,那么第二项也要恢复初始状态
								otherInfo.id = null;
								otherInfo.applyTime = null;
								otherInfo.applyPerson = null;
								otherInfo.tranDate = null;
								otherInfo.money = null;
								otherInfo.searchId = null;
								otherInfo.isSearchData = false;
							}
						}else{
							if(mListen != null){
								mListen.setUpFirst();
							}
						}
					}
					notifyDataSetChanged();
				}
			});

		}
	}

	/**
	 * Serializable because whole lists travel in intent extras, both at launch and as the activity
	 * result.
	 */
	public static class BondData  implements Serializable {
		public boolean isFinish;//是否编辑完成,对某一项是否从搜索数据的布局转为显示结果的布局

		public boolean isTop;//是否是顶部item
		public String topText;//顶部item文字

		public boolean isHide;//是否不显示


		/**
		 * 搜索数据用到的字段
		 */
		public boolean isSearchData;//是否显示搜索到数据的布局
		public int type;//类型下标: 0 支出, 1 收入
		/**
		 * Serial number typed by the user and sent as the lookup id.
		 */
		public String searchId;


		/**
		 * 显示内容用到的字段
		 */
		public String id;
		public String money;
		public String tranDate;
		public String applyPerson;
		public String applyTime;

	}

	/**
	 * findData runs the server lookup, showDropType opens the type picker anchored to the given
	 * view, and setUpFirst is called when the payment entry is confirmed after the return entry is
	 * already finished.
	 */
	public interface OnBondStateListen{
		void findData(BondData data);
		void showDropType(TextView tv, BondData data);
		void setUpFirst();
	}
}
