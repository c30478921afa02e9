/*
 * A slide-in filter popup for an amb finance chart, taking about 85% of the screen width. It lets
 * the user choose a project, one of the last five years, and an approval status for external
 * income and external cost. A collection toggle is also on the panel. The constructor must run
 * initView before initData, because initData fills the list view and the holders that initView
 * creates. The chosen values are stored as view tags and text. On confirm, getSureReq reads them
 * into an AmbFinanceChartReq, hands it to the OnGOPCallBack and dismisses the popup.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dranorex.finwork.R;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AmbFinanceChartReq;
import com.dranorex.finwork.model.net.GetProjectNameRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.FilterAttrsAdapterByPie;
import com.dranorex.finwork.widget.FilterPopupWindowByPie.FilterAttributeVo;
import com.dranorex.finwork.widget.ProjectListAdpter;
import com.dranorex.finwork.widget.PromptDialog;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.Calendar;

public class AmbFinancePop extends PopupWindow implements View.OnClickListener {

    private TextView mAmbNameTv;
    private View mProjectListMainLy;
    private ListView mProjectListLv;
    private TextView mTimeTv;
    private OnGOPCallBack mOnBack;
    private BaseActivity mCon;
    /**
     * Only mHeight has an initializer here; mWidth stays 0 until calWidthAndHeight runs inside
     * initView, before setWidth and the panel translation use it.
     */
    private int mWidth, mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    private CollectionHolder mCollectionHolder;
    private OftenStatisticsDialog dialog;
    private PromptDialog mPromptDialog;
    /**
     * Appended through Html.fromHtml by initItemView so that required field titles end with a red
     * asterisk before the colon.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";  // 红色星号

    //审批进度
    private static final String[] PAY_APPROVAL_PROCESS_NAMES = new String[]{"全部", "通过", "待付款"};
    /**
     * Index-aligned with the names array above: the label at position i is shown and the value at
     * position i becomes the tag that getSureReq sends.
     */
    private static final String[] PAY_APPROVAL_PROCESS_VALUES = new String[]{"ALL", "PASSED", "UNFINISHED"};
    private static final String[] INCOME_APPROVAL_PROCESS_NAMES = new String[]{"全部", "通过", "待付款"};
    private static final String[] INCOME_APPROVAL_PROCESS_VALUES = new String[]{"ALL", "PASSED", "UNFINISHED"};

    /**
     * Each holder wraps one status grid, and its mDetailTv tag holds the currently selected status
     * value.
     */
    private ViewHolder mIncomeStateHolder, mCostStateHolder;

    private View mContentView;
    /**
     * initData calls projects.size() on this, so the projects list must be non-null.
     */
    private GetProjectNameRes mProjectRes;
    /**
     * Compared with "1" and "2" in initView to hide one of the two status sections; any other
     * value leaves both visible.
     */
    private String type;

    public interface OnGOPCallBack {
        void sureData(AmbFinanceChartReq req);
    }

    public void setOnGOPCallBack(OnGOPCallBack back) {
        mOnBack = back;
    }

    public void setCollection(boolean isCo) {
        mCollectionHolder.setCollection(isCo);
    }


    /**
     * The superclass constructor is called without a context, and the content view is attached
     * later in initView.
     */
    public AmbFinancePop(BaseActivity context, GetProjectNameRes ambRes , String type) {
        super();
        mProjectRes = ambRes;
        this.type = type;
        mCon = context;
        initView();
        initData();
    }

    /**
     * Built in initView; the click listeners that call it only run after the build has assigned
     * it.
     */
    private OptionsPickerView mTimeSelectView;

    private void initView() {
        mContentView = View.inflate(mCon, R.layout.pop_amb_finance, null);

        // The returned value view shows the project name, and its tag carries the project id that
        // getSureReq sends.
        mAmbNameTv = (TextView) initItemView(R.id.project_name, "项目名称", true);

        CommonUtils.setTextMarquee(mAmbNameTv);

        mProjectListMainLy = mContentView.findViewById(R.id.project_list_main);
        mProjectListLv = (ListView) mContentView.findViewById(R.id.project_lv);

        mTimeTv = (TextView) mContentView.findViewById(R.id.year);
        // If the displayed year is found in mYears, the picker opens on it; otherwise it falls
        // back to index 0, the current year.
        mTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = mYears.indexOf(mTimeTv.getText().toString());
                if (index >= 0) {
                    mTimeSelectView.setSelectOptions(index);
                } else {
                    mTimeSelectView.setSelectOptions(0);
                }
                mTimeSelectView.show();
            }
        });

        // The list holds the current year first, then the four years before it. For current year Y
        // it is Y, Y-1, Y-2, Y-3, Y-4, kept as strings so indexOf can match the TextView text.
        for (int i = 0; i < 5; i++) {
            mYears.add(Calendar.getInstance().get(Calendar.YEAR) - i + "");
        }

        // The select listener writes the chosen year string into mTimeTv. It is fired by
        // returnData from the custom layout's right button.
        OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(mCon, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String log = mYears.get(options1);
                mTimeTv.setText(log);
            }
        }).setLayoutRes(R.layout.layout_time_select, new CustomListener() {

            @Override
            public void customLayout(View v) {
                v.findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mTimeSelectView.dismiss();
                    }
                });
                v.findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData delivers the current wheel position to the select listener
                        // before the dialog closes; with dismiss alone, the year text would not
                        // change.
                        mTimeSelectView.returnData();
                        mTimeSelectView.dismiss();
                    }
                });
            }
        }).isDialog(true);

        mTimeSelectView = pickerBuilder.build();
        mTimeSelectView.setPicker(mYears);//添加数据

        mIncomeStateHolder = new ViewHolder(mContentView.findViewById(R.id.income_status));
        mIncomeStateHolder.mNoDataTv.setText("没有外部收入审批进度数据");
        mIncomeStateHolder.mLoadDataTv.setText("正在加载外部收入审批进度数据");
        mIncomeStateHolder.mNameTv.setText("外部收入审批进度");
        mIncomeStateHolder.mErrorBtn.setText("请重试");

        mCostStateHolder = new ViewHolder(mContentView.findViewById(R.id.cost_status));
        mCostStateHolder.mNoDataTv.setText("没有外部支出审批进度数据");
        mCostStateHolder.mLoadDataTv.setText("正在加载外部支出审批进度数据");
        mCostStateHolder.mNameTv.setText("外部支出审批进度");
        mCostStateHolder.mErrorBtn.setText("请重试");

        // Collection state is only set later, through setCollection; until then the holder's view
        // shows its layout defaults.
        mCollectionHolder = new CollectionHolder(mContentView.findViewById(R.id.collection_item));

        if (TextUtils.equals(type , "1")){
            mCostStateHolder.mMainV.setVisibility(View.GONE);
        }
        if (TextUtils.equals(type , "2")){
            mIncomeStateHolder.mMainV.setVisibility(View.GONE);
        }

        mContentView.findViewById(R.id.filter_reset).setOnClickListener(this);
        mContentView.findViewById(R.id.filter_sure).setOnClickListener(this);
        mContentView.findViewById(R.id.project_name).setOnClickListener(this);
        mContentView.findViewById(R.id.back).setOnClickListener(this);

        // The width is computed before setWidth so the popup and the off-screen offset of the
        // project panel use the same value.
        this.setContentView(mContentView);
        calWidthAndHeight(mCon);
        this.setWidth(mWidth);
        this.setHeight(mHeight);
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        // Moves the project list panel fully off the right edge. The project_name click animates
        // it back to 0, and back or a selection sends it out again.
        mProjectListMainLy.setTranslationX(mWidth);
        this.setAnimationStyle(R.style.AnimationRightFade);
    }

    private void initData() {
        // With an empty project list, null is passed. initHandleAmbProject checks the size again
        // before dereferencing it.
        initHandleAmbProject(mProjectRes.projects.size() > 0 ? mProjectRes.projects.get(0) : null);
        initViewHolderData(INCOME_APPROVAL_PROCESS_NAMES, INCOME_APPROVAL_PROCESS_VALUES, false, mIncomeStateHolder);
        initViewHolderData(PAY_APPROVAL_PROCESS_NAMES, PAY_APPROVAL_PROCESS_VALUES, false, mCostStateHolder);
    }

    /**
     * As a field initializer this runs before the constructor body, so the list exists when
     * initView fills it.
     */
    ArrayList<String> mYears = new ArrayList<>();

    /**
     * Shows the given project as the default selection and builds the adapter with that id marked.
     * The callbacks keep the name text and id tag in step with later choices.
     */
    private void initHandleAmbProject(GetProjectNameRes.Project p) {
        if (mProjectRes.projects.size() > 0) {
            mAmbNameTv.setText(p.projectName);
            mAmbNameTv.setTag(p.projectId);
            final ProjectListAdpter adpter = new ProjectListAdpter(mProjectRes.projects, p.projectId);
            mProjectListLv.setAdapter(adpter);
            adpter.setBack(new ProjectListAdpter.ItemSelectClickBack() {
                @Override
                public void selectNoSameData(final GetProjectNameRes.Project p) {
                    // Choosing a different project slides the panel out and updates the displayed
                    // name and its id tag together.
                    mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
                    mAmbNameTv.setText(p.projectName);
                    mAmbNameTv.setTag(p.projectId);
                }

                @Override
                public void selectSame() {
                    mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
                }

                @Override
                public void expand(final int position, final int count) {
                    // After 500 ms the list scrolls only if the expanded item is not fully in
                    // view. For example, with position 3 and count 2, if the last visible row is
                    // below index 4, setSelection(5) moves to the end of the expanded children.
                    mProjectListLv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mProjectListLv.getLastVisiblePosition() < (position + 1)) {
                                mProjectListLv.setSelection(position + count);
                            }
                        }
                    }, 500);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_reset:
                // Reset applies a freshly constructed request, so the year and both status
                // selections take whatever values that class gives by default.
                setDefaultValue(new AmbFinanceChartReq());
                break;
            case R.id.filter_sure:
                sureData();
                break;
            case R.id.project_name:
                mProjectListMainLy.animate().translationX(0).setDuration(500).start();
                break;
            case R.id.back:
                mProjectListMainLy.animate().translationX(mWidth).setDuration(500).start();
                break;
        }
    }

    /**
     * The callback is optional; the popup is dismissed whether or not one is set.
     */
    private void sureData() {
        if (mOnBack != null) {
            mOnBack.sureData(getSureReq());
        }
        dismiss();
    }

    //收藏和非收藏改变界面
    private class CollectionHolder implements View.OnClickListener {
        private boolean isCollection;
        private CheckedTextView mNameTv;
        private ImageView iconeIv;
        private View mClickMainV;

        CollectionHolder(View mainV) {
            mNameTv = (CheckedTextView) mainV.findViewById(R.id.tv_collection_state);
            iconeIv = (ImageView) mainV.findViewById(R.id.img_collect);
            mClickMainV = mainV.findViewById(R.id.item_collection);
            mClickMainV.setOnClickListener(this);
        }

        /**
         * The flag is read by handleCollection to decide which dialog to show.
         */
        public void setCollection(boolean isCo) {
            isCollection = isCo;
            setCollectionState(isCollection);
        }

        private void setCollectionState(boolean isCo) {
            if (isCo) {
                mNameTv.setText("已收藏");
                iconeIv.setImageResource(R.mipmap.ic_collection);
            } else {
                mNameTv.setText("收藏");
                iconeIv.setImageResource(R.mipmap.ic_uncollection);
            }
        }

        @Override
        public void onClick(View v) {
            handleCollection();
        }
    }

    /**
     * When not collected, the name-entry dialog is created once and reused on later taps. When
     * collected, a confirmation prompt is shown instead.
     */
    private void handleCollection() {
        if (!mCollectionHolder.isCollection) {
            if (dialog == null) {
                dialog = new OftenStatisticsDialog(mCon);
                dialog.setListen(new OftenStatisticsDialog.AgingInfoDialogListen() {
                    @Override
                    public void getOftenStatisticsName(String name) {
                        setOftenStatistics(name);
                    }

                    @Override
                    public void dismiss() {

                    }
                });
            }
            dialog.show();
        } else {
            showDoAddProcessDialog("请确认您是否要取消当前的收藏设置?");
        }
    }

    private void setOftenStatistics(String name) {
    }

    /**
     * The prompt dialog is created once, but its texts and callback are set again on every call.
     * The right button passes null to setOftenStatistics.
     */
    private void showDoAddProcessDialog(String content) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(mCon);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                setOftenStatistics(null);
            }

            @Override
            public void onLeftButtonClick() {
            }
        });
        mPromptDialog.show();
    }


    private void handleSelectItem(ViewHolder viewHolder, FilterAttributeVo vo) {
    }


    /**
     * Builds the request from view state: status values come from the detail tags, the year from
     * mTimeTv text, and projectId from the name tag, or null when no tag is set.
     */
    private AmbFinanceChartReq getSureReq() {
        AmbFinanceChartReq param = new AmbFinanceChartReq();
        param.reqProcStatus = mCostStateHolder.mDetailTv.getTag().toString();
        param.incomeProcStatus = mIncomeStateHolder.mDetailTv.getTag().toString();
        param.time = mTimeTv.getText() + "";
        param.projectId = mAmbNameTv.getTag() != null ? mAmbNameTv.getTag().toString() : null;
        return param;
    }

    /**
     * Each section is matched by comparing item ids with the request's status value. The matching
     * item is checked, its label and id are put on the detail view, and its index becomes
     * lastIndex. When no id matches, the detail view stays cleared and no item is checked.
     */
    public void setDefaultValue(AmbFinanceChartReq param) {
        mTimeTv.setText(param.time);

        mCostStateHolder.mDetailTv.setText(null);
        mCostStateHolder.mDetailTv.setTag(null);
        for (int i = 0; i < mCostStateHolder.lists.size(); i++) {
            FilterAttributeVo vo = mCostStateHolder.lists.get(i);
            if (TextUtils.equals(vo.getGoodsAndValId(), param.reqProcStatus)) {
                vo.setChecked(true);
                mCostStateHolder.mDetailTv.setText(vo.getValue());
                mCostStateHolder.mDetailTv.setTag(vo.getGoodsAndValId());
                mCostStateHolder.lastIndex = i;
            } else {
                vo.setChecked(false);
            }
        }
        // Redraws the grid with the holder's current open state so the expand/collapse toggle is
        // kept.
        mCostStateHolder.adapter.notifyDataSetChanged(mCostStateHolder.isOpen, mCostStateHolder.lists);


        mIncomeStateHolder.mDetailTv.setText(null);
        mIncomeStateHolder.mDetailTv.setTag(null);
        for (int i = 0; i < mIncomeStateHolder.lists.size(); i++) {
            FilterAttributeVo vo = mIncomeStateHolder.lists.get(i);
            if (TextUtils.equals(vo.getGoodsAndValId(), param.incomeProcStatus)) {
                vo.setChecked(true);
                mIncomeStateHolder.mDetailTv.setText(vo.getValue());
                mIncomeStateHolder.mDetailTv.setTag(vo.getGoodsAndValId());
                mIncomeStateHolder.lastIndex = i;
            } else {
                vo.setChecked(false);
            }
        }
        mIncomeStateHolder.adapter.notifyDataSetChanged(mIncomeStateHolder.isOpen, mIncomeStateHolder.lists);
    }

    /**
     * Pairs each label with the id at the same index, so valuesIds must be at least as long as
     * values. The toggle is hidden at three items or fewer, so the three-entry arrays here never
     * show it.
     */
    private void initViewHolderData(String[] values, String[] valuesIds, boolean isOpen, ViewHolder holder) {
        ArrayList<FilterAttributeVo> list = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            String s = values[i];
            FilterAttributeVo vo = new FilterAttributeVo();
            vo.setValue(s);
            vo.setGoodsAndValId(valuesIds[i]);
            list.add(vo);
        }
        holder.mGv.setVisibility(View.VISIBLE);
        holder.isOpen = isOpen;
        holder.lists = list;
        holder.isHideUpOrDown(list.size() <= 3);
        holder.adapter.notifyDataSetChanged(isOpen, list);
    }

    /**
     * Only the width is derived from the screen: for a 1080-pixel-wide display, 1080 × 0.85 gives
     * 918 pixels.
     */
    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mWidth = (int) (outMetrics.widthPixels * 0.85);
    }

    /**
     * The alpha goes on the host activity's window. Dimming is cleared only at exactly 1 and is
     * turned on for any other value.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mCon.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            mCon.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mCon.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mCon.getWindow().setAttributes(lp);
    }


    /**
     * Binds one status section: a grid of options, a detail text showing the selection, and an
     * expand toggle. Single or multiple selection depends on isCanMutil.
     */
    private class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
        private View mMainV;
        private TextView mNoDataTv, mLoadDataTv;
        private LinearLayout mLoadMainLayout;
        private NoScrollGridview mGv;
        private TextView mNameTv, mDetailTv;
        private FrameLayout mUpOrDownBtn;
        private ImageView mDisplayUpOrDownIv;

        private boolean isOpen;
        private boolean isTwoAvg;

        private ArrayList<FilterAttributeVo> lists = new ArrayList<>();
        private boolean isCanMutil;
        /**
         * -1 means nothing selected yet. onItemClick compares it with the tapped position to
         * ignore repeat taps, and setDefaultValue updates it on a match.
         */
        private int lastIndex = -1;
        private FilterAttrsAdapterByPie adapter;
        private Button mErrorBtn;

        ViewHolder(View view) {
            mMainV = view;
            mNoDataTv = (TextView) view.findViewById(R.id.no_data_tv);
            mLoadDataTv = (TextView) view.findViewById(R.id.load_data_tv);
            mLoadMainLayout = (LinearLayout) view.findViewById(R.id.load_data_main);
            mGv = (NoScrollGridview) view.findViewById(R.id.attr_list_grid);
            mNameTv = (TextView) view.findViewById(R.id.name);
            mDetailTv = (TextView) view.findViewById(R.id.detail);
            CommonUtils.setTextMarquee(mDetailTv);
            mUpOrDownBtn = (FrameLayout) view.findViewById(R.id.btn_up_down);
            mDisplayUpOrDownIv = (ImageView) view.findViewById(R.id.attr_list_img);
            mErrorBtn = (Button) view.findViewById(R.id.error_btn);

            adapter = new FilterAttrsAdapterByPie(mCon);
            mGv.setAdapter(adapter);
            mUpOrDownBtn.setOnClickListener(this);
            mErrorBtn.setOnClickListener(this);

            mGv.setOnItemClickListener(this);
            mGv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        }

        public void setTwoAvg(boolean twoAvg) {
            this.isTwoAvg = twoAvg;
            if (isTwoAvg) {
                mGv.setNumColumns(2);
            }
        }

        void isHideUpOrDown(boolean isHide) {
            mUpOrDownBtn.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Only the expand toggle is handled; clicks on the error button fall through this
            // check with no effect.
            if (v == mUpOrDownBtn) {
                isOpen = !isOpen;
                adapter.notifyDataSetChanged(isOpen, lists);
                mDisplayUpOrDownIv.setEnabled(!isOpen);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FilterAttributeVo vo = lists.get(position);
            if (!isCanMutil) {
                // Tapping the item that is already selected returns early, so in single mode a
                // selection can be changed but not cleared.
                if (lastIndex == position) {
                    return;
                }
                lastIndex = position;
                vo.setChecked(!vo.isChecked());
                if (vo.isChecked()) {
                    mDetailTv.setText(vo.getValue());
                    mDetailTv.setTag(vo.getGoodsAndValId());
                }
                // Unchecks every other item so that at most one stays checked.
                for (int i = 0; i < lists.size(); i++) {
                    FilterAttributeVo vo1 = lists.get(i);
                    if (position != i) {
                        vo1.setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                vo.setChecked(!vo.isChecked());
                adapter.notifyDataSetChanged();

                String str = null;
                for (FilterAttributeVo vo1 : lists) {
                    if (TextUtils.isEmpty(str)) {
                        if (vo1.isChecked()) {
                            str = vo1.getValue();
                        }
                        continue;
                    }
                    if (vo1.isChecked()) {
                        str = str + "," + vo1.getValue();
                    }
                }
                mDetailTv.setText(str);
            }
            handleSelectItem(this, lists.get(position));
        }
    }

    //设置条目标题并返回其值控件
    private View initItemView(int parentId, CharSequence key, boolean isMust) {
        // Finds the title and value views inside the given row: the title becomes key plus ":"
        // (with the red asterisk when required), and the value view is returned for the caller to
        // fill.
        View v = mContentView.findViewById(parentId);
        TextView tv = (TextView) v.findViewById(R.id.tv_title);
        tv.setText(isMust ? Html.fromHtml(key + ASTERISK_COLOR + ":") : key + ":");
        View valueV = v.findViewById(R.id.tv_value);
        return valueV;
    }

    /**
     * The bounds are set to the drawable's intrinsic size, because setCompoundDrawables draws
     * using the bounds already on the drawable. A 5 dp gap is then placed between the text and the
     * icon.
     */
    private void initAddTipImage(TextView tv, int resId) {
        Drawable rightDrawable = mContentView.getResources().getDrawable(resId);
        int w = rightDrawable.getIntrinsicWidth();
        int h = rightDrawable.getIntrinsicHeight();
        rightDrawable.setBounds(new Rect(0, 0, w, h));
        tv.setCompoundDrawables(null, null, rightDrawable, null);
        int pading = (int) DensityUtils.dp2px(mContentView.getContext(), 5);
        tv.setCompoundDrawablePadding(pading);
    }


}
