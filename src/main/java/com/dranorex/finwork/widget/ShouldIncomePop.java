/*
 * Builds a filter popup that turns a date range, a single-choice status grid and, for type 2 only,
 * a number search box into a ShouldIncomeListReq. The constructor inflates the layout and wires
 * the views in initView. It then fills the status options for the given type in initData. Callers
 * register a ShouldPayCallBack and may seed the form with setDefaultData. Confirming or searching
 * reads the two date TextViews and the status id kept as the tag of the grid's detail TextView,
 * hands the request to the callback and dismisses the popup.
 */
package com.dranorex.finwork.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.model.net.ShouldIncomeListReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.FilterPopupWindowByPie.FilterAttributeVo;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ShouldIncomePop extends PopupWindow implements OnClickListener {
	// 弹出窗宽度
	private int mWidth;
	// 弹出窗高度
	private int mHeight = LayoutParams.MATCH_PARENT;
	/**
	 * Status grid section; the tag of its mDetailTv holds the selected status id, and both request
	 * paths read the status only from there.
	 */
	private ViewHolder mApprovalHolder;
	
	private View mContentV;
	/**
	 * Search section; it is created for every type because reset clears its input, though its
	 * views are made visible only for type 2.
	 */
	private SearchViewHolder viewHolder;
	private Activity mAcitivity;
	private ShouldPayCallBack payCallBack;
	private TextView mBeiginTv;
	private TextView mEndTv;
	private LinearLayout mTimeCustomLy;
	private int type;
	
	/**
	 * First request passed to setDefaultData; reset re-applies it instead of leaving an empty
	 * form.
	 */
	private ShouldIncomeListReq mDefaultReq;
	public ShouldIncomePop(Activity context,int type) {
		mAcitivity = context;
		mContentV = View.inflate(context, R.layout.pop_filter_should_pay, null);
		// type must be stored before initView and initData run, since both branch on it.
		this.type  = type;
		initView();
		initData();
	}
	public void setPayCallBack(ShouldPayCallBack payCallBack) {
		this.payCallBack = payCallBack;
	}
	private void initView() {
		// 清空时间按钮
		mContentV.findViewById(R.id.trans_clear_btn).setOnClickListener(this);
		mBeiginTv = (TextView) mContentV.findViewById(R.id.begin_time);
		// The listener attaches itself to the view in its constructor, so no reference to it needs
		// to be kept.
		new FilterTimeValueListener(mBeiginTv);
		mEndTv = (TextView) mContentV.findViewById(R.id.end_time);
		new FilterTimeValueListener(mEndTv);
		mTimeCustomLy = (LinearLayout) mContentV.findViewById(R.id.time_custom);
		for (int i = 0; i < mTimeCustomLy.getChildCount(); i++) {
			mTimeCustomLy.getChildAt(i).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The shortcut is chosen by child position: 0 sets today to today, 1 sets six
					// days back to today (seven days inclusive), and 2 sets twenty-nine days back
					// (thirty days inclusive); any other child does nothing.
					int txtIndex = mTimeCustomLy.indexOfChild(v);
					if (txtIndex == 0) {
						mBeiginTv.setText(DateUtils.getToday());
						mEndTv.setText(DateUtils.getToday());
					}else if (txtIndex ==1) {
						mBeiginTv.setText(DateUtils.getForwardDays(DateUtils.getToday(),-6));
						mEndTv.setText(DateUtils.getToday());
					}else if (txtIndex ==2 ) {
						mBeiginTv.setText(DateUtils.getForwardDays(DateUtils.getToday(),-29));
						mEndTv.setText(DateUtils.getToday());
					}
				}
			});	
		}
		((TextView) mContentV.findViewById(R.id.time_name)).setText("按应收时间");
		viewHolder = new SearchViewHolder(R.id.should_pay_search, "按序号查询","请输入应收序号搜索");
		mContentV.findViewById(R.id.approval).setVisibility(View.VISIBLE);
		if (type == 2) {
			mContentV.findViewById(R.id.should_pay_search).setVisibility(View.VISIBLE);
			mContentV.findViewById(R.id.lin_should_pay_search).setVisibility(View.VISIBLE);
		}
		mApprovalHolder = new ViewHolder(mContentV.findViewById(R.id.approval));
		mApprovalHolder.mNoDataTv.setText("没有审批进程数据");
		mApprovalHolder.mLoadDataTv.setText("正在加载审批进程数据");
		mApprovalHolder.mNameTv.setText("按本人审批的结果");
		mApprovalHolder.mErrorBtn.setText("请重试");
		// 重置按钮
		mContentV.findViewById(R.id.filter_reset).setOnClickListener(this);
		mContentV.findViewById(R.id.filter_sure).setOnClickListener(this);

		setContentView(mContentV);
		// mWidth must be computed before setWidth reads it; the height stays MATCH_PARENT.
		calWidthAndHeight(mContentV.getContext());
		setWidth(mWidth);
		setHeight(mHeight);
		setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Focusable lets the search EditText take keyboard input inside the popup.
		setFocusable(true);
		setOutsideTouchable(false);
	}
	
	private void initData() {
		if (type ==  1) {
			// Type 1 gets three options with ids "0", "1" and "2" and hides the expand button.
			// Types 0 and 2 get six options whose first id is "", so choosing it sends an empty
			// status rather than null. Any other type leaves the grid without options.
			initViewHolderData(new String[]{"全部","已确认","已驳回"}, new String[]{"0","1","2"}, false, mApprovalHolder);
			mApprovalHolder.isHideUpOrDown(true);
		}else if (type ==  2) {
			initViewHolderData(new String[]{"全部","未处理","已确认","已驳回","已作废","已结项"},  new String[]{"","0","1","2","4","5",}, false, mApprovalHolder);
			mApprovalHolder.isHideUpOrDown(false);
		}else  if(type == 0){
			initViewHolderData(new String[]{"全部","未处理","已处理","已驳回","已作废","已结项"},  new String[]{"","0","1","2","4","5",}, false, mApprovalHolder);
			mApprovalHolder.isHideUpOrDown(false);
		}

	}
	/**
	 * Only the first call is stored as the default; later calls fill the form but keep that
	 * default.
	 */
	public void setDefaultData(ShouldIncomeListReq req) {
		if (mDefaultReq == null) {
			mDefaultReq = req;
		}
		mBeiginTv.setText(req.startTime);
		mEndTv.setText(req.endTime);
		// A null status leaves the grid selection as it was. Otherwise the option whose id equals
		// status is checked and mirrored into the detail text and tag, and lastIndex is set so a
		// repeat tap is ignored. If no id matches, all options are unchecked but the earlier
		// detail tag stays.
		if (req.status != null) {
			for (int i = 0; i < mApprovalHolder.lists.size(); i++) {
				FilterAttributeVo bean = mApprovalHolder.lists.get(i);
				if (TextUtils.equals(bean.getGoodsAndValId(),req.status)) {
					bean.setChecked(true);
					mApprovalHolder.mDetailTv.setText(bean.getValue());
					mApprovalHolder.mDetailTv.setTag(bean.getGoodsAndValId());
					mApprovalHolder.lastIndex=i;
				}else {
					bean.setChecked(false);
				}
			}
			mApprovalHolder.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Pairs str[i] with val[i] into one FilterAttributeVo each, so val must be at least as long as
	 * str; the holder's list is replaced and redrawn in the isOpen state.
	 */
	private void initViewHolderData(String[] str, String[] val, boolean isOpen, ViewHolder holder) {
		ArrayList<FilterAttributeVo> lists = new ArrayList<>();
		for (int i = 0; i < str.length; i++) {
			String value = str[i];
			FilterAttributeVo vo = new FilterAttributeVo();
			vo.setValue(value);
			vo.setGoodsAndValId(val[i]);
			lists.add(vo);
		}
		holder.mGv.setVisibility(View.VISIBLE);
		holder.isOpen = isOpen;
		holder.lists = lists;
		holder.adapter.notifyDataSetChanged(isOpen, lists);
	}

	/**
	 * Search path: receivableID comes from the box, with the current dates and status added and no
	 * date-order check; the popup closes even without a callback.
	 */
	private void handle(SearchViewHolder holder, String content) {
		if (payCallBack != null) {
			ShouldIncomeListReq filterReq = new ShouldIncomeListReq();
			filterReq.receivableID = content;
            filterReq.startTime = mBeiginTv.getText().toString();
            filterReq.endTime = mEndTv.getText().toString();
            filterReq.status = (String) mApprovalHolder.mDetailTv.getTag();
			payCallBack.filterReq(filterReq);
		}
		dismiss();
	}

	/**
	 * 计算宽度
	 * 
	 * @param context
	 */
	private void calWidthAndHeight(Context context) {
		WindowManager systemService = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		systemService.getDefaultDisplay().getMetrics(outMetrics);
		// For example, a 1080 px wide screen gives 0.85 × 1080 = 918 px.
		mWidth = (int) (0.85 * outMetrics.widthPixels);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter_sure:
			// 确认
			if (payCallBack != null) {
				// Exactly one filled date shows a toast and keeps the popup open. Two filled dates
				// are parsed as yyyy-MM-dd. Two empty dates pass with empty strings.
				if (!TextUtils.isEmpty(mBeiginTv.getText())&&TextUtils.isEmpty(mEndTv.getText())) {
					App.showToast("请选择结束时间");
					return;
				}else if (!TextUtils.isEmpty(mEndTv.getText())&&TextUtils.isEmpty(mBeiginTv.getText())) {
					App.showToast("请选择开始时间");
					return;
				}else if (!TextUtils.isEmpty(mBeiginTv.getText())&&!TextUtils.isEmpty(mEndTv.getText())) {
					Date formatStrDate = DateUtils.formatStrDate(mBeiginTv.getText().toString(), "yyyy-MM-dd");
					Date formatStrDate2 = DateUtils.formatStrDate(mEndTv.getText().toString(), "yyyy-MM-dd");
					// Only a strictly later begin date is rejected, so equal dates are accepted.
					if (formatStrDate.getTime() > formatStrDate2.getTime()) {
						App.showToast("开始时间必须小于等于结束时间");
						return;
					}
				}
				ShouldIncomeListReq filterReq = new ShouldIncomeListReq();
				filterReq.startTime = mBeiginTv.getText().toString();
				filterReq.endTime = mEndTv.getText().toString();
				// The confirm path does not filter by number; only the search button sets
				// receivableID.
				filterReq.receivableID = null;
				filterReq.status = (String) mApprovalHolder.mDetailTv.getTag();
				payCallBack.filterReq(filterReq);
			}
			// Dismisses also when no callback is set.
			dismiss();
			break;
		case R.id.trans_clear_btn:
			// Clears only the dates; the status and search text stay.
			mBeiginTv.setText(null);
			mEndTv.setText(null);
			break;
		case R.id.filter_reset:
			// 重置
			mBeiginTv.setText(null);
			mEndTv.setText(null);
			viewHolder.mContentEt.setText(null);
			for (FilterAttributeVo bean : mApprovalHolder.lists) {
				bean.setChecked(false);
			}
			mApprovalHolder.mDetailTv.setText(null);
			mApprovalHolder.mDetailTv.setTag(null);
			mApprovalHolder.lastIndex = -1;
			mApprovalHolder.adapter.notifyDataSetChanged();
			// After everything is cleared, the stored default is re-applied, so reset returns to
			// the initial filter.
			setDefaultData(mDefaultReq);
			break;
		default:
			break;
		}
	}

	public void setBackgroundAlpha(float bgAlpha) {
		android.view.WindowManager.LayoutParams lp = mAcitivity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		// Exactly 1 means fully restored and removes the dim flag; any other value dims the window
		// behind.
		if (bgAlpha == 1) {
			mAcitivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			mAcitivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}

		mAcitivity.getWindow().setAttributes(lp);
	}

	private class SearchViewHolder implements View.OnClickListener {
		private EditText mContentEt;

		SearchViewHolder(int resId, String name,String hintStr) {
			View inflate = mContentV.findViewById(resId);
			TextView title = (TextView) inflate.findViewById(R.id.search_title);
			title.setText(name);
			mContentEt = (EditText) inflate.findViewById(R.id.et_keyword);
			mContentEt.setHint(hintStr);
			inflate.findViewById(R.id.search_btn).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Empty input shows a toast and sends nothing; the popup stays open.
			if (TextUtils.isEmpty(mContentEt.getText())) {
				App.showToast("请输入序号");
				return;
			}
			handle(this, mContentEt.getText().toString());
		}
	}
	 private class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {

		    private NoScrollGridview mGv;
		    private FrameLayout mUpOrDownBtn;
		    private View mMainV;
		    private ImageView mDisplayUpOrDownIv;
		    
		    private TextView mDetailTv;
		    private TextView mNameTv;
		    private TextView mNoDataTv;
		    private TextView mLoadDataTv;
		    private LinearLayout mLoadMainLayout;
		    private Button mErrorBtn;
		    /**
		     * Expanded state handed to the adapter; toggled by the up/down button.
		     */
		    private boolean isOpen;
		    private boolean isTwoAvg;
		    /**
		     * Defaults to false, which selects the single-choice branch in onItemClick.
		     */
		    private boolean isCanMutil;

		    private ArrayList<FilterAttributeVo>  lists = new ArrayList<>();
		    /**
		     * -1 means nothing is selected; otherwise it is the position of the checked option.
		     */
		    private int lastIndex = -1;
		    private FilterAttrsAdapterByPie adapter;

		    ViewHolder(View contentV) {
		        mMainV = contentV;
		        mNoDataTv = (TextView) contentV.findViewById(R.id.no_data_tv);
		        mLoadDataTv = (TextView) contentV.findViewById(R.id.load_data_tv);
		        mLoadMainLayout = (LinearLayout) contentV.findViewById(R.id.load_data_main);

		        mGv = (NoScrollGridview) contentV.findViewById(R.id.attr_list_grid);
		        mNameTv = (TextView) contentV.findViewById(R.id.name);
		        mDetailTv = (TextView) contentV.findViewById(R.id.detail);
		        CommonUtils.setTextMarquee(mDetailTv);

		        mUpOrDownBtn = (FrameLayout) contentV.findViewById(R.id.btn_up_down);
		        mDisplayUpOrDownIv = (ImageView) contentV.findViewById(R.id.attr_list_img);

		        mErrorBtn = (Button) contentV.findViewById(R.id.error_btn);
		        adapter = new FilterAttrsAdapterByPie(mAcitivity);
		        mGv.setAdapter(adapter);

		        mUpOrDownBtn.setOnClickListener(this);
		        mErrorBtn.setOnClickListener(this);
		        mGv.setOnItemClickListener(this);
		        mGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		    }


		    /**
		     * Only true changes the column count; false leaves it as it was.
		     */
		    public void setTwoAvg(boolean twoAvg) {
		        isTwoAvg = twoAvg;
		        if (twoAvg) {
		            mGv.setNumColumns(2);
		        }
		    }

		    void isHideUpOrDown(boolean isHide) {
		        mUpOrDownBtn.setVisibility(isHide ? View.GONE : View.VISIBLE);
		    }

		    @Override
		    public void onClick(View v) {
		        if (v == mUpOrDownBtn) {
		            isOpen = !isOpen;
		            adapter.notifyDataSetChanged(isOpen, lists);
		            // The arrow icon is enabled while the grid is collapsed and disabled while it
		            // is expanded.
		            mDisplayUpOrDownIv.setEnabled(!isOpen);
		        }
		    }

		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        FilterAttributeVo vo = lists.get(position);

		        if (!isCanMutil) {
		            // Tapping the selected option again does nothing, so a selection can only be
		            // changed by picking another option or cleared by reset.
		            if (lastIndex == position) {
		                return;
		            }
		            lastIndex = position;
		            // The tapped option differs from lastIndex, so it is normally unchecked;
		            // toggling checks it and copies its label and id into the detail text and tag.
		            boolean isSelected = vo.isChecked();
		            vo.setChecked(!isSelected);
		            if (vo.isChecked()) {
		                mDetailTv.setText(vo.getValue());
		                mDetailTv.setTag(vo.getGoodsAndValId());
		            }
		            for (int i = 0; i < lists.size(); i++) {
		                FilterAttributeVo vo1 = lists.get(i);
		                if(position != i){
		                    vo1.setChecked(false);
		                }
		            }
		            adapter.notifyDataSetChanged();
		        } else {
		            // Multi-choice toggles the option and joins all checked labels with commas,
		            // for example "A,B" when A and B are checked; the detail tag is not updated
		            // here.
		            boolean isSelected = vo.isChecked();
		            vo.setChecked(!isSelected);
		            adapter.notifyDataSetChanged();
		            String detail = null;
		            for (FilterAttributeVo bean : lists) {
		                if (TextUtils.isEmpty(detail)) {
		                    if (bean.isChecked()) {
		                        detail = bean.getValue();
		                    }
		                } else {
		                    if (bean.isChecked()) {
		                        detail += "," + bean.getValue();
		                    }
		                }
		            }
		            mDetailTv.setText(detail);
		        }
		        handleSelectItem(this,lists.get(position));
		    }
		}
	 private void handleSelectItem( ViewHolder holder, FilterAttributeVo bean){}
	/**
	 * Receives the request built by the confirm button or the search button.
	 */
	public  interface ShouldPayCallBack{
		void filterReq(ShouldIncomeListReq req);
	}
	class FilterTimeValueListener implements OnClickListener{
        private TextView mView;
        private FilterTimeValueListener(TextView mView) {
            this.mView = mView;
            mView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // getToday is split on "-" into year, month and day integers for the dialog.
            String[] split = DateUtils.getToday().split("-");
            DateCycleDialog dialog = new DateCycleDialog(mContentV.getContext(), Integer.parseInt(split[0]),
                    Integer.parseInt(split[1]), Integer.parseInt(split[2]),0);
            dialog.setLeftButton("取消");
            dialog.setRightButton("确定");
            // The dialog title is taken from the tag of the tapped date view.
            dialog.setTitle((String) mView.getTag());
            dialog.setCallback(new DateCycleDialog.Callback() {
                @Override
                public void onRightButtonClick(int year, int month, int date) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    // The dialog's month counts from 1 and Calendar.MONTH from 0, so month 3
                    // becomes 2.
                    calendar.set(Calendar.MONTH, month - 1);
                    calendar.set(Calendar.DAY_OF_MONTH, date);
                    // Written back as yyyy-MM-dd, the same format the confirm check parses and
                    // this dialog re-reads.
                    String f = FormatUtils.formatDate(calendar.getTime(), "yyyy-MM-dd");
                    mView.setText(f);
                }

                @Override
                public void onLeftButtonClick(int year, int month, int date) {
                }
            });
            // Opens on today when the field is empty, otherwise on the date already shown.
            if (TextUtils.isEmpty(this.mView.getText().toString())) {
                String[] split1 = DateUtils.getToday().split("-");
                dialog.setValue(Integer.parseInt(split1[0]), Integer.parseInt(split1[1]), Integer.parseInt(split1[2]));
            } else {
                String[] split1 = this.mView.getText().toString().split("-");
                dialog.setValue(Integer.parseInt(split1[0]), Integer.parseInt(split1[1]), Integer.parseInt(split1[2]));
            }
            dialog.show();
        }
    }
}
