/*
 * Shows a filter popup, 85% of the screen wide and full height, with start and end date fields, a
 * single-choice approval-state grid and, only when type is 0, a serial-number search box. Tapping
 * a date field opens a DateCycleDialog that writes the picked day back as yyyy-MM-dd text. Confirm
 * checks the dates, then packs them with the selected state into an AMBPALIReq for the
 * ShouldPayCallBack; the selected state is kept as the tag of the holder's detail TextView. The
 * search button sends the same request with the entered id added. setDefaultData must run before
 * reset is tapped, because reset reapplies the first request it recorded.
 */
package com.dranorex.finwork.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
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
import com.dranorex.finwork.model.net.AMBPALIReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.FilterPopupWindowByPie.FilterAttributeVo;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 弹出框
 */
public class AmbPayPop extends PopupWindow implements View.OnClickListener {

    /**
     * Host activity, used to build the grid adapter and to dim its window in setBackgroundAlpha.
     */
    private Activity mAcitivity;

    /**
     * Set once from the display width in calWidthAndHeight during initView.
     */
    private int mWidth;

    /**
     * Never recalculated, so it stays MATCH_PARENT and the popup takes the full height.
     */
    private int mHeight = WindowManager.LayoutParams.MATCH_PARENT;

    /**
     * Chooses the variant: 0 reveals the search box, 0 and 1 load the six-state list with the
     * expand toggle, and 3 loads a three-state list without the toggle.
     */
    private int type;
	
	/**
	 * Receives the built filter request; when null, confirm and search only dismiss the popup.
	 */
	private ShouldPayCallBack payCallBack;

	/**
	 * 开始时间
	 */
	private TextView mBeiginTv;
	/**
	 * 结束时间
	 */
	private TextView mEndTv;

	/**
	 * Must be set before the user confirms, since the date checks and the request are both skipped
	 * without a callback.
	 */
	public void setPayCallBack(ShouldPayCallBack payCallBack) {
		this.payCallBack = payCallBack;
	}

	/**
     * 审批进度选择项
     */
    private ViewHolder  mApprovalHolder;

    /**
     * 整个弹出框的视图
     */
    private View        mContentV;
	/**
     * 按序号查询holder
     */
    private SearchViewHolder viewHolder;

    /**
     * The layout is inflated before initView because initView and every holder look their views up
     * in mContentV.
     */
    public AmbPayPop(Activity context, int type) {
		super();
		mAcitivity = context;
		mContentV = View.inflate(context, R.layout.pop_filter_amb_pay, null);
		this.type = type;
		initView();
		initData();
	}

    private void initView() {
        // 清空
        mContentV.findViewById(R.id.trans_clear_btn).setOnClickListener(this);
        // 开始时间
        mBeiginTv = (TextView) mContentV.findViewById(R.id.begin_time);
        // The listener registers itself on the view in its constructor, so the instance needs no
        // field.
        new FilterTimeValueListener(mBeiginTv);
        // 结束时间
        mEndTv = (TextView) mContentV.findViewById(R.id.end_time);
        new FilterTimeValueListener(mEndTv);
		// Built for every type so reset can clear its text; the section only becomes visible for
		// type 0.
		viewHolder = new SearchViewHolder(R.id.should_pay_search, "按序号查询", "请输入费用分摊序号搜索");
		if (type == 0) {
			mContentV.findViewById(R.id.should_pay_search).setVisibility(View.VISIBLE);
			mContentV.findViewById(R.id.lin_should_pay_search).setVisibility(View.VISIBLE);
		}
        // 审批进度
		mApprovalHolder = new ViewHolder(mContentV.findViewById(R.id.approval));
        mApprovalHolder.mNoDataTv.setText("没有审批进程数据");
        mApprovalHolder.mLoadDataTv.setText("正在加载审批进程数据");
		mApprovalHolder.mNameTv.setText("按本人审批的结果");
        mApprovalHolder.mErrorBtn.setText("请重试");
        // 重置，确定
        mContentV.findViewById(R.id.filter_reset).setOnClickListener(this);
        mContentV.findViewById(R.id.filter_sure).setOnClickListener(this);

        // 样式
        setContentView(mContentV);
        // Only the width is computed, and it must run before setWidth below reads mWidth.
        calWidthAndHeight(mContentV.getContext());
        setWidth(mWidth);
        setHeight(mHeight);

        // A transparent background drawable makes the popup draw no frame of its own around the
        // content.
        setBackgroundDrawable(new ColorDrawable(0));
        // Focus lets the search EditText take keyboard input inside the popup.
        setFocusable(true);
        setOutsideTouchable(false);
    }

    /**
     * Names and ids are paired by index; any type other than 0, 1 or 3 leaves the grid's list as
     * the holder's initial empty list.
     */
    private void initData() {
        switch (type) {
            case 0:
            case 1:
                initViewHolderData(new String[]{ "全部","待审批", "已通过", "已驳回", "已作废", "已撤回" }, new String[]{ "", "0", "1", "2", "3", "4" }, false, mApprovalHolder);
				// Types 0 and 1 show the expand/collapse button, while type 3's short list hides
				// it.
				mApprovalHolder.isHideUpOrDown(false);
                break;
            case 3:
                initViewHolderData(new String[]{ "全部","已通过", "已驳回" }, new String[]{ "", "1", "2" }, false, mApprovalHolder);
				mApprovalHolder.isHideUpOrDown(true);
                break;
        }
    }

	/**
	 * Marks the item whose id equals req.state as checked. It shows that item's name in the detail
	 * view, stores its id as the tag that confirm and search read, and moves lastIndex to it so
	 * tapping it again is ignored. If no id matches, every item is unchecked and the detail text
	 * and tag keep their old values. Only the first request passed in is remembered for reset.
	 * Example: state "2" on the type 0 list checks index 3, "已驳回".
	 */
	public void setDefaultData(AMBPALIReq req) {
		if (mDefaultReq == null) {
			mDefaultReq = req;
		}
		mBeiginTv.setText(req.startDate);
		mEndTv.setText(req.endDate);
	    // 审批进度
		String cardName = req.state;
		List<FilterAttributeVo> cardLists = mApprovalHolder.lists;
		int ii = 0;
		for (FilterAttributeVo vo : cardLists) {
			if (TextUtils.equals(vo.getGoodsAndValId(), cardName)) {
				vo.setChecked(true);
				mApprovalHolder.mDetailTv.setText(vo.getValue());
				mApprovalHolder.mDetailTv.setTag(vo.getGoodsAndValId());
				mApprovalHolder.lastIndex = ii;
			} else {
				vo.setChecked(false);
			}
			ii++;
		}
		mApprovalHolder.adapter.notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds the holder's list from parallel arrays, so ids must be at least as long as names;
	 * isOpen decides whether the adapter starts expanded.
	 */
	private void initViewHolderData(String[] names, String[] ids, boolean isOpen, ViewHolder holder) {
        ArrayList<FilterAttributeVo> lists = new ArrayList<>();
        FilterAttributeVo vo = null;
        String name = null;
        for (int i = 0; i < names.length; i++) {
            name = names[i];
            vo = new FilterAttributeVo();
            vo.setValue(name);
            vo.setGoodsAndValId(ids[i]);
            lists.add(vo);
        }
        holder.mGv.setVisibility(View.VISIBLE);
        holder.isOpen = isOpen;
        holder.lists = lists;
        holder.adapter.notifyDataSetChanged(isOpen, lists);
    }

    private void handleSelectItem(ViewHolder viewHolder, FilterAttributeVo vo) {

    }

    private AMBPALIReq mDefaultReq ;

    /**
     * Builds the same request as confirm plus the typed id, but skips the date checks, and
     * dismisses whether or not a callback is set.
     */
    private void handle(SearchViewHolder vo, String id) {
        if (payCallBack != null) {
			AMBPALIReq req = new AMBPALIReq();
			req.id = id;
			req.startDate = mBeiginTv.getText().toString();
			req.endDate = mEndTv.getText().toString();
			req.state = (String) mApprovalHolder.mDetailTv.getTag();
			payCallBack.filterReq(req);
        }
        dismiss();
    }

    /**
     * Example: a 1080-pixel-wide display gives a popup width of 918 pixels.
     */
    private void calWidthAndHeight(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mWidth = (int) (outMetrics.widthPixels * 0.85);
    }

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_sure:
                if (payCallBack != null) {
					
					// Both dates must be filled or both left empty; a lone date stops here with a
					// toast and keeps the popup open.
					if (!TextUtils.isEmpty(mBeiginTv.getText()) && TextUtils.isEmpty(mEndTv.getText())) {
						App.showToast("请选择结束时间");
						return;
					} else if (!TextUtils.isEmpty(mEndTv.getText()) && TextUtils.isEmpty(mBeiginTv.getText())) {
						App.showToast("请选择开始时间");
						return;
					}
					
					// Dates are parsed with the same yyyy-MM-dd pattern the picker writes. Equal
					// days pass, while a start one day after the end is refused.
					if (!TextUtils.isEmpty(mBeiginTv.getText()) && !TextUtils.isEmpty(mEndTv.getText())) {
						Date begin = DateUtils.formatStrDate(mBeiginTv.getText().toString(), "yyyy-MM-dd");
						Date end = DateUtils.formatStrDate(mEndTv.getText().toString(), "yyyy-MM-dd");
						if (begin.getTime() > end.getTime()) {
							App.showToast("开始时间必须小于等于结束时间");
							return;
						}
					}
					
					AMBPALIReq req = new AMBPALIReq();
					req.startDate = mBeiginTv.getText().toString();
					req.endDate = mEndTv.getText().toString();
					// The tag stays null until setDefaultData or a grid tap has set it.
					req.state = (String) mApprovalHolder.mDetailTv.getTag();
					payCallBack.filterReq(req);
                }
                // Dismisses even without a callback, since the checks above only run when one is
                // set.
                dismiss();
                break;
                // 重置
            case R.id.filter_reset:
                // The dates are cleared, then setDefaultData overwrites them and the state
                // selection from the first recorded request. That call reads mDefaultReq's fields,
                // so setDefaultData must have run before reset is tapped.
                mBeiginTv.setText(null);
                mEndTv.setText(null);
				viewHolder.mContentEt.setText(null);
                setDefaultData(mDefaultReq);
                break;
            // Clears only the dates; the state selection and the search text stay as they are.
            case R.id.trans_clear_btn:
                mBeiginTv.setText(null);
                mEndTv.setText(null);
                break;
        }

    }
	
	/**
	 * Sets the host window's alpha. Exactly 1f removes the dim-behind flag and any other value
	 * adds it, and the changed attributes are applied last.
	 */
	public void setBackgroundAlpha(float a)
	{
		Window window = mAcitivity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = a;
		if (a == 1f) {
			mAcitivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			mAcitivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		mAcitivity.getWindow().setAttributes(lp);
	}

    /**
     * Binds one choice section: a title, a detail TextView showing the current pick, and a grid of
     * FilterAttributeVo items that the adapter shows expanded or collapsed depending on isOpen.
     */
    private class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {

        private View          mMainV;
		private TextView	mNoDataTv;
		private TextView	mLoadDataTv;
		private LinearLayout	mLoadMainLayout;
		private NoScrollGridview	mGv;
		private TextView	mNameTv;
		private TextView	mDetailTv;
		private FrameLayout	mUpOrDownBtn;
		private ImageView	mDisplayUpOrDownIv;
		private Button	mErrorBtn;
        private FilterAttrsAdapterByPie adapter;
        private ArrayList<FilterAttributeVo> lists;
        private boolean                                            isOpen;
        private boolean                                            isTwoAvg;
        private boolean                                            isCanMutil;
        /**
         * Index of the selected item in single-choice mode, or -1 while nothing has been picked.
         */
        private int                                                lastIndex = -1;

        ViewHolder(View mainV) {
            lists = new ArrayList<FilterAttributeVo>();
            mMainV = mainV;
            mNoDataTv = (TextView) mainV.findViewById(R.id.no_data_tv);
            mLoadDataTv = (TextView) mainV.findViewById(R.id.load_data_tv);
            mLoadMainLayout = (LinearLayout) mainV.findViewById(R.id.load_data_main);
            mGv = (NoScrollGridview) mainV.findViewById(R.id.attr_list_grid);
            mNameTv = (TextView) mainV.findViewById(R.id.name);
            mDetailTv = (TextView) mainV.findViewById(R.id.detail);
            CommonUtils.setTextMarquee(mDetailTv);
            mUpOrDownBtn = (FrameLayout) mainV.findViewById(R.id.btn_up_down);
            mDisplayUpOrDownIv = (ImageView) mainV.findViewById(R.id.attr_list_img);
            mErrorBtn = (Button) mainV.findViewById(R.id.error_btn);

            adapter = new FilterAttrsAdapterByPie(mAcitivity);
            mGv.setAdapter(adapter);
            mUpOrDownBtn.setOnClickListener(this);
            mErrorBtn.setOnClickListener(this);
            mGv.setOnItemClickListener(this);
            mGv.setSelector(new ColorDrawable(0));
        }

        /**
         * Switches the grid to two columns; passing false keeps whatever column count is already
         * set.
         */
        public void setTwoAvg(boolean twoAvg) {
            this.isTwoAvg = twoAvg;
            if (twoAvg) {
                mGv.setNumColumns(2);
            }
        }

        void isHideUpOrDown(boolean isHide) {
            mUpOrDownBtn.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Toggles expansion and redraws the list; the arrow image is enabled only while
            // collapsed.
            if (v == mUpOrDownBtn) {// 展开
                isOpen = !isOpen;
                adapter.notifyDataSetChanged(isOpen, lists);
                mDisplayUpOrDownIv.setEnabled(!isOpen);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FilterAttributeVo vo = lists.get(position);
            if (!isCanMutil) {
                if (lastIndex == position) {
                    return;
                }
                lastIndex = position;
                vo.setChecked(!vo.isChecked());
                if (vo.isChecked()) {
                    mDetailTv.setText(vo.getValue());
                    mDetailTv.setTag(vo.getGoodsAndValId());
                }
                for (int i = 0; i < lists.size(); i++) {
                    FilterAttributeVo vo2 = lists.get(i);
                    if (position != i) {
                        vo2.setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                vo.setChecked(!vo.isChecked());
                adapter.notifyDataSetChanged();
                String str = null;
                Iterator<FilterAttributeVo> it = lists.iterator();
                while (it.hasNext()) {
                    FilterAttributeVo vo2 = it.next();
                    if (TextUtils.isEmpty(str)) {
                        if (vo2.isChecked()) {
                            str = vo2.getValue();
                        }
                    } else {
                        if (vo2.isChecked()) {
                            str += "," + vo2.getValue();
                        }
                    }
                }
                mDetailTv.setText(str);
            }
            handleSelectItem(this, lists.get(position));
        }

    }

    // 日期选择
    class FilterTimeValueListener implements View.OnClickListener {
        private TextView mView;

        private FilterTimeValueListener(TextView value) {
            this.mView = value;
            mView.setOnClickListener(this);
        }

        /**
         * Opens a date dialog titled with the view's tag and seeded with the field's current
         * yyyy-MM-dd text, or with today's date when the field is empty. The field only changes
         * when the right button is pressed.
         */
        public void onClick(View v) {
            String[] today = DateUtils.getToday().split("-");
            DateCycleDialog cycleDialog = new DateCycleDialog(mContentV.getContext(), Integer.parseInt(today[0]), Integer.parseInt(today[1]), Integer.parseInt(today[2]), 0);
            cycleDialog.setLeftButton("取消");
            cycleDialog.setRightButton("确定");
            cycleDialog.setTitle((String) mView.getTag());
            cycleDialog.setCallback(new DateCycleDialog.Callback() {

                @Override
                public void onRightButtonClick(int curYear, int curMonth, int curDay) {
                    Calendar c = Calendar.getInstance();
                    c.set(Calendar.YEAR, curYear);
                    // The dialog counts months from 1 while Calendar counts from 0, so month 3
                    // becomes index 2.
                    c.set(Calendar.MONTH, curMonth - 1);
                    c.set(Calendar.DAY_OF_MONTH, curDay);
                    String day = FormatUtils.formatDate(c.getTime(), "yyyy-MM-dd");
                    mView.setText(day);
                }

                @Override
                public void onLeftButtonClick(int year, int month, int day) {

                }
            });
            if (!TextUtils.isEmpty(mView.getText().toString())) {
                // Expects exactly yyyy-MM-dd text, whose three parts become the year, month and
                // day.
                String[] startDays = mView.getText().toString().split("-");
                cycleDialog.setValue(Integer.parseInt(startDays[0]), Integer.parseInt(startDays[1]), Integer.parseInt(startDays[2]));
            } else {
                String[] todays = DateUtils.getToday().split("-");
                cycleDialog.setValue(Integer.parseInt(todays[0]), Integer.parseInt(todays[1]), Integer.parseInt(todays[2]));
            }
            cycleDialog.show();
        }
    }

	/**
	 * Sets the search row's title and hint. The search button passes non-empty input to handle,
	 * and empty input only shows a toast.
	 */
	private class SearchViewHolder implements View.OnClickListener {
		private EditText mContentEt;

		SearchViewHolder(int rId, String titleStr, String hintStr) {
			View mMainView = mContentV.findViewById(rId);
			TextView titleTv = (TextView) mMainView.findViewById(R.id.search_title);
			titleTv.setText(titleStr);
			mContentEt = (EditText) mMainView.findViewById(R.id.et_keyword);
			mContentEt.setHint(hintStr);
			mMainView.findViewById(R.id.search_btn).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(mContentEt.getText())) {
				App.showToast("请输入序号");
				return;
			}
			handle(this, mContentEt.getText().toString());
		}
	}

    /**
     * Receives each request built by confirm or search; only search sets id.
     */
    public interface ShouldPayCallBack {
        void filterReq(AMBPALIReq filterReq);
    }
}
