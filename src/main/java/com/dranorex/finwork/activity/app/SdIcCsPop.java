/*
 * Runs a side filter panel for a customer chart query. The user picks a date range, an approval
 * status and a query type, and picks customers only when the type is "ASSIGN"; confirming packs
 * these into an SdIcCsChartReq for an OnGOPCallBack. Each ViewHolder keeps a list of
 * FilterAttributeVo items whose checked flags are the real selection state, and its detail
 * TextView shows the chosen label while its tag holds the chosen id. The constructor builds the
 * views before the option lists, and setDefaultValue and selectContent need those lists, so call
 * them only after construction. handleSelectItem ties the type choice to whether the customer
 * section is shown.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.CurrentCustomerListRes;
import com.dranorex.finwork.model.net.SdIcCsChartReq;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.widget.FilterAttrsAdapterByPie;
import com.dranorex.finwork.widget.FilterDateValueListener;
import com.dranorex.finwork.widget.FilterPopupWindowByPie;
import com.dranorex.finwork.widget.PromptDialog;
import com.filter.view.NoScrollGridview;

import java.util.ArrayList;
import java.util.Date;

public class SdIcCsPop extends PopupWindow implements View.OnClickListener {
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * Names and values are paired by index: initViewHolderData gives item i the label NAMES[i] and
     * the id VALUES[i]. Choosing "拒绝" therefore tags the detail view with "NOTPASSED", and that
     * id, not the label, ends up in the request's status.
     */
    private static final String[] APPROVAL_PROCESS_NAMES = new String[]{"全部", "通过", "拒绝", "待付款"};
    private static final String[] APPROVAL_PROCESS_VALUES = new String[]{
            "ALL",
            "PASSED",
            "NOTPASSED",
            "UNFINISHED"
    };
    /**
     * Paired by index like the approval arrays. "ASSIGN" is the one value with extra effects:
     * handleSelectItem shows the customer grid for it, and getSureReq collects customer ids only
     * for it.
     */
    private static final String[] QUERY_TYPE_NAME = new String[]{"全部往来单位", "往来单位前10", "按往来单位"};
    private static final String[] QUERY_TYPE_VALUE = new String[]{
            "ALL",
            "TOP10",
            "ASSIGN"
    };
    /**
     * Inflated once in initView; every findViewById in this class searches under this root,
     * including the ones the holders make.
     */
    private View mContentView;
    /**
     * Only mHeight is initialised here. mWidth is filled in later by calWidthAndHeight.
     */
    private int mWidth, mHeight = WindowManager.LayoutParams.MATCH_PARENT;
    private CollectionHolder mCollectionHolder;
    private ViewHolder mStatusVH;
    private ViewHolder mTypeVH;
    /**
     * Multi-choice customer grid built from mCsLists; its whole section is shown only while the
     * query type tag is "ASSIGN".
     */
    private ViewHolder mTypeDetailHolder;
    private TimeViewHolder mStaVH;
    /**
     * Created on first use by showDoAddProcessDialog and reused afterwards.
     */
    private PromptDialog mPromptDialog;
    private BaseActivity mCon;
    /**
     * May stay null; sureData then skips the callback but still dismisses the popup.
     */
    private OnGOPCallBack mOnBack;
    /**
     * Read once in initData to build the customer options; its names and ids are copied into new
     * FilterAttributeVo items.
     */
    private ArrayList<CurrentCustomerListRes.SubData> mCsLists;

    public void setOnGOPCallBack(OnGOPCallBack onBack) {
        mOnBack = onBack;
    }

    /**
     * mCsLists must be assigned before initData reads it. initView must run before initData
     * because initData fills the holders that initView creates.
     */
    public SdIcCsPop(BaseActivity con, ArrayList<CurrentCustomerListRes.SubData> gorupLists) {
        mCsLists = gorupLists;
        mCon = con;
        initView();
        initData();
    }

    /**
     * Forwards to the collection holder, which updates both its stored flag and its label and
     * icon.
     */
    public void setCollection(boolean isCollection) {
        mCollectionHolder.setCollection(isCollection);
    }

    /**
     * Binds the four filter sections to their layout blocks and sets their texts. It then wires
     * the reset and confirm buttons and configures the popup window itself.
     */
    private void initView() {
        mContentView = View.inflate(mCon, R.layout.pop_sdiccs, null);
        mStaVH = new TimeViewHolder(mContentView.findViewById(R.id.sta_time));
        mStaVH.initData("统计时间");
        // The clear link is hidden, so the dates change only through the pickers or
        // setDefaultValue.
        mStaVH.mClearTv.setVisibility(View.GONE);

        mStatusVH = new ViewHolder(mContentView.findViewById(R.id.status));
        mStatusVH.mNoDataTv.setText("没有审批进程数据");
        mStatusVH.mLoadDataTv.setText("正在加载审批进程数据");
        mStatusVH.mNameTv.setText("审批进程");
        mStatusVH.mErrorBtn.setText("请重试");

        mTypeVH = new ViewHolder(mContentView.findViewById(R.id.type));
        mTypeVH.mNoDataTv.setText("没有统计类型数据");
        mTypeVH.mLoadDataTv.setText("正在加载统计类型数据");
        mTypeVH.mNameTv.setText("统计类型");
        mTypeVH.mErrorBtn.setText("请重试");

        mTypeDetailHolder = new ViewHolder(mContentView.findViewById(R.id.type_content));
        mTypeDetailHolder.mNameTv.setText("按往来单位");
        mTypeDetailHolder.mNoDataTv.setText("没有往来单位");
        mTypeDetailHolder.mLoadDataTv.setText("正在加载往来单位");
        mTypeDetailHolder.mErrorBtn.setText("请重试");

        mCollectionHolder = new CollectionHolder(mContentView.findViewById(R.id.collection_item));

        mContentView.findViewById(R.id.filter_reset).setOnClickListener(this);
        mContentView.findViewById(R.id.filter_sure).setOnClickListener(this);
        setContentView(mContentView);
        // mWidth is still 0 until this call, so it has to come before setWidth.
        calWidthAndHeight(mCon);
        setWidth(mWidth);
        setHeight(mHeight);
        // Fully transparent background, so only the inflated layout's own drawing is visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(false);
        setAnimationStyle(R.style.AnimationRightFade);
    }

    /**
     * Fills the three choice grids. The status and type grids use the fixed arrays, and the
     * customer grid uses the names and ids from mCsLists; an empty customer list gives an empty
     * grid.
     */
    private void initData() {
        initViewHolderData(APPROVAL_PROCESS_NAMES, APPROVAL_PROCESS_VALUES, false, mStatusVH);
        initViewHolderData(QUERY_TYPE_NAME, QUERY_TYPE_VALUE, false, mTypeVH);
        int size = mCsLists.size();
        String[] cs = new String[size];
        String[] ids = new String[mCsLists.size()];
        for (int i = 0; i < size; i++) {
            CurrentCustomerListRes.SubData subData = mCsLists.get(i);
            cs[i] = subData.name;
            ids[i] = subData.id;
        }
        // Only the customer grid allows several checked items; the status and type holders keep
        // the default false and behave as single choice.
        mTypeDetailHolder.isCanMutil = true;
        initViewHolderData(cs, ids, false, mTypeDetailHolder);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_reset:
                // Reset reuses the prefill path with a freshly constructed request, so whatever
                // defaults that object carries become the panel's state.
                setDefaultValue(new SdIcCsChartReq());
                break;
            case R.id.filter_sure:
                sureData();
                break;
        }
    }

    /**
     * Both dates must be filled before the request is built. Either empty field shows a toast and
     * returns with the popup still open.
     */
    private void sureData() {
        if (TextUtils.isEmpty(mStaVH.mBeginTv.getText())) {
            App.showToast("请选择起始时间");
            return;
        }
        if (TextUtils.isEmpty(mStaVH.mEndTv.getText())) {
            App.showToast("请选择结束时间");
            return;
        }
        if (mOnBack != null) {
            mOnBack.sureData(getSureReq());
        }
        dismiss();
    }

    /**
     * Builds the request from the current UI. Status and query type come from the detail views'
     * tags, the dates come from the raw text of the date views, and the customer ids come from the
     * checked flags of the customer items, not from the displayed text.
     */
    private SdIcCsChartReq getSureReq() {
        SdIcCsChartReq sureReq = new SdIcCsChartReq();
        sureReq.status = mStatusVH.mDetailTv.getTag().toString();
        sureReq.startDate = mStaVH.mBeginTv.getText().toString();
        sureReq.endDate = mStaVH.mEndTv.getText().toString();
        sureReq.queryType = mTypeVH.mDetailTv.getTag().toString();
        if (TextUtils.equals(sureReq.queryType, "ASSIGN")) {
            for (FilterPopupWindowByPie.FilterAttributeVo list : mTypeDetailHolder.lists) {
                if (list.isChecked()) {
                    sureReq.customerId.add(list.getGoodsAndValId());
                }
            }
            // "ASSIGN" with nothing checked is sent as "ALL". For example, picking 按往来单位 but no
            // customer yields queryType "ALL" with an empty customerId.
            if (sureReq.customerId.isEmpty()) {
                sureReq.queryType = "ALL";
            }
        }
        return sureReq;
    }

    /**
     * Checks exactly the customer whose id matches and unchecks all others. The detail text
     * becomes that customer's name, or empty if no id matches.
     */
    public void selectContent(String id) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < mTypeDetailHolder.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo vo = mTypeDetailHolder.lists.get(i);
            if (TextUtils.equals(id, vo.getGoodsAndValId())) {
                vo.setChecked(true);
                buffer.append(vo.getValue());
            } else {
                vo.setChecked(false);
            }
        }
        mTypeDetailHolder.mDetailTv.setText(buffer.toString());
    }

    /**
     * Prefills every section from a request. Each single-choice list is reset and then matched by
     * id, the customer checks are rebuilt from customerId, and lastIndex is realigned so later
     * clicks compare against the restored choice.
     */
    public void setDefaultValue(SdIcCsChartReq sureReq) {
        mStaVH.mBeginTv.setText(sureReq.startDate);
        mStaVH.mEndTv.setText(sureReq.endDate);
        // The text and tag are cleared first, so a status id that matches no item leaves the
        // section blank with a null tag.
        mStatusVH.mDetailTv.setText(null);
        mStatusVH.mDetailTv.setTag(null);
        for (int i = 0; i < mStatusVH.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo vo = mStatusVH.lists.get(i);
            if (TextUtils.equals(vo.getGoodsAndValId(), sureReq.status)) {
                vo.setChecked(true);
                mStatusVH.mDetailTv.setText(vo.getValue());
                mStatusVH.mDetailTv.setTag(vo.getGoodsAndValId());
                // Keeps the single-choice repeat-click guard in onItemClick in step with the
                // prefilled item.
                mStatusVH.lastIndex = i;
            } else {
                vo.setChecked(false);
            }
        }
        mStatusVH.adapter.notifyDataSetChanged(mStatusVH.isOpen, mStatusVH.lists);
        mTypeVH.mDetailTv.setText(null);
        mTypeVH.mDetailTv.setTag(null);
        for (int i = 0; i < mTypeVH.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo vo = mTypeVH.lists.get(i);
            if (TextUtils.equals(vo.getGoodsAndValId(), sureReq.queryType)) {
                vo.setChecked(true);
                mTypeVH.mDetailTv.setText(vo.getValue());
                mTypeVH.mDetailTv.setTag(vo.getGoodsAndValId());
                mTypeVH.lastIndex = i;
                // The customer section's visibility follows the matched type. If no type id
                // matches, this is never called and the visibility stays as it was.
                handleSelectItem(mTypeVH, vo);
            } else {
                vo.setChecked(false);
            }
        }
        mTypeVH.adapter.notifyDataSetChanged(mTypeVH.isOpen, mTypeVH.lists);
        // All customer checks are cleared first, so ids from an earlier selection never survive a
        // prefill.
        mTypeDetailHolder.mDetailTv.setText(null);
        for (int i = 0; i < mTypeDetailHolder.lists.size(); i++) {
            FilterPopupWindowByPie.FilterAttributeVo vo = mTypeDetailHolder.lists.get(i);
            vo.setChecked(false);
        }
        mTypeDetailHolder.adapter.notifyDataSetChanged();
        // Customers are restored only when ids are present and the section is visible, which the
        // type step above has just decided. The names are joined with commas in the order of
        // customerId. For example, ids ["b","a"] give "nameB,nameA", and unknown ids are skipped.
        if (sureReq.customerId != null && sureReq.customerId.size() != 0 && mTypeDetailHolder.mMainV.getVisibility() == View.VISIBLE) {
            StringBuffer buffer = new StringBuffer();
            for (String id : sureReq.customerId) {
                for (int i = 0; i < mTypeDetailHolder.lists.size(); i++) {
                    FilterPopupWindowByPie.FilterAttributeVo vo = mTypeDetailHolder.lists.get(i);
                    if (TextUtils.equals(id, vo.getGoodsAndValId())) {
                        vo.setChecked(true);
                        if (TextUtils.isEmpty(buffer)) {
                            buffer.append(vo.getValue());
                        } else {
                            buffer.append("," + vo.getValue());
                        }
                        // Each id checks at most the first item carrying it.
                        break;
                    }
                }
            }
            mTypeDetailHolder.mDetailTv.setText(buffer.toString());
            mTypeDetailHolder.adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化 VH 信息
     */
    private void initViewHolderData(String[] Prolects, String[] ProlectsIds, boolean islook, ViewHolder viewHolder) {
        // Builds one FilterAttributeVo per label, taking the id at the same index. ProlectsIds
        // must be at least as long as Prolects, and new items start unchecked.
        ArrayList<FilterPopupWindowByPie.FilterAttributeVo> list = new ArrayList<>();
        for (int i = 0; i < Prolects.length; i++) {
            String item = Prolects[i];
            FilterPopupWindowByPie.FilterAttributeVo attr;
            attr = new FilterPopupWindowByPie.FilterAttributeVo();
            attr.setValue(item);
            attr.setGoodsAndValId(ProlectsIds[i]);
            list.add(attr);
        }
        viewHolder.mGv.setVisibility(View.VISIBLE);
        viewHolder.isOpen = islook;
        viewHolder.lists = list;
        // The expand toggle is shown only for more than three items. The four-item status grid
        // gets it, while the three-item type grid does not.
        viewHolder.isHideUpOrDown(list.size() <= 3);
        viewHolder.adapter.notifyDataSetChanged(islook, list);
    }

    /**
     * Only the width is computed: 85% of the screen width, truncated. A 1080-pixel-wide screen
     * gives 918.
     */
    private void calWidthAndHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mWidth = (int) (outMetrics.widthPixels * 0.85);
    }

    /**
     * Sets the activity window's alpha. Exactly 1 clears the dim flag, and any other value such as
     * 0.5 adds it; the attributes are written back at the end for the change to take effect.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams attributes = mCon.getWindow().getAttributes();
        attributes.alpha = bgAlpha;//0.0-1.0
        if (bgAlpha == 1) {
            mCon.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mCon.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mCon.getWindow().setAttributes(attributes);
    }

    /**
     * 给每个条目设置文字及点击监听
     *
     * @param mainCl
     * @param title
     * @param isMust 是否必填
     * @return
     */
    private View initItemView(int mainCl, CharSequence title, boolean isMust) {
        View mainV = mContentView.findViewById(mainCl);
        TextView titleTv = (TextView) mainV.findViewById(R.id.tv_title);
        if (isMust) {
            titleTv.setText(Html.fromHtml(title + ASTERISK_COLOR + ":"));
        } else {
            titleTv.setText(title + ":");
        }
        return mainV.findViewById(R.id.tv_value);
    }

    /**
     * 初始化所有条目值都加图标
     *
     * @param mTitleView
     * @param icoRedId
     */
    private void initAddTipImage(TextView mTitleView, int icoRedId) {
        Drawable drawable = mContentView.getResources().getDrawable(icoRedId);
        drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        mTitleView.setCompoundDrawables(null, null, drawable, null);
        mTitleView.setCompoundDrawablePadding((int) DensityUtils.dp2px(mContentView.getContext(), 5f));
    }

    // 处理选中相应的事件
    private void handleSelectItem(ViewHolder viewHolder, FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo) {
        // Only a choice in the type grid matters here; calls from the other holders do nothing.
        // The tag, not the passed item, decides the outcome, so it must already be set, as
        // onItemClick and setDefaultValue both do before calling.
        if (mTypeVH == viewHolder) {
            String filterAttributeId = mTypeVH.mDetailTv.getTag() == null ? null : mTypeVH.mDetailTv.getTag().toString();
            if (TextUtils.equals(filterAttributeId, "ASSIGN")) {
                // Choosing "ASSIGN" shows the customer grid with all checks and text cleared, so
                // every switch to it starts with no customers.
                mTypeDetailHolder.mMainV.setVisibility(View.VISIBLE);
                mTypeDetailHolder.mDetailTv.setText(null);
                for (int i = 0; i < mTypeDetailHolder.lists.size(); i++) {
                    mTypeDetailHolder.lists.get(i).setChecked(false);
                }
                mTypeDetailHolder.adapter.notifyDataSetChanged();
            } else {
                mTypeDetailHolder.mMainV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 收藏按钮的初始化
     */
    private class CollectionHolder implements View.OnClickListener {
        private ImageView iconeIv;
        private CheckedTextView mNameTv;
        private View mClickMainV;
        private boolean isCollection;

        /**
         * Finds the label, icon and clickable row inside the given block; a click on the row goes
         * to handleCollection.
         */
        CollectionHolder(View collectionV) {
            mNameTv = (CheckedTextView) collectionV.findViewById(R.id.tv_collection_state);
            iconeIv = (ImageView) collectionV.findViewById(R.id.img_collect);
            mClickMainV = collectionV.findViewById(R.id.item_collection);
            mClickMainV.setOnClickListener(this);
        }

        /**
         * Stores the flag that handleCollection reads, then refreshes the label and icon to match.
         */
        public void setCollection(boolean collection) {
            isCollection = collection;
            setCollectionState(isCollection);
        }

        private void setCollectionState(boolean isCollection) {
            if (isCollection) {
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

    private OftenStatisticsDialog dialog;

    /**
     * Acts on the stored flag. When not collected, it shows a naming dialog whose entered name
     * goes to setOftenStatistics. When collected, it asks for confirmation, and confirming passes
     * null to setOftenStatistics.
     */
    private void handleCollection() {
        if (!mCollectionHolder.isCollection) {
            // The naming dialog and its listener are built once and then shown again on later
            // clicks.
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

    /**
     * Reuses one PromptDialog and resets its title, message, buttons and callback on every call,
     * so the latest caller's callback is the one in effect.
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

    // 根据统计周期类型推算结束时间
    private void hanldeStaticEndTime(String value, ViewHolder holder) {
        String type = holder.mDetailTv.getTag().toString();
        String endDay;
        if (TextUtils.equals(type, "0")) {
            endDay = DateUtils.getTodayLastMonth(value, mStaVH.mEndTv.getText().toString(), DateUtils.getToday(), 11);
        } else if (TextUtils.equals(type, "1")) {
            endDay = DateUtils.getTodayLastMonth(value, mStaVH.mEndTv.getText().toString(), DateUtils.getToday(), 33);
        } else {
            endDay = DateUtils.getTodayLastYear(value, mStaVH.mEndTv.getText().toString(), DateUtils.getToday(), 11);
        }
        mStaVH.mEndTv.setText(DateUtils.getDateEndDay(endDay, "yyyy-MM-dd"));
    }

    // 根据统计周期类型推算起始时间
    private void hanldeStaticFirstTime(String value, ViewHolder holder) {
        String type = holder.mDetailTv.getTag().toString();
        String firstDay;
        if (TextUtils.equals(type, "0")) {
            firstDay = DateUtils.getTodayLastMonth(value, mStaVH.mBeginTv.getText().toString(), "2000-01-01", -11);
        } else if (TextUtils.equals(type, "1")) {
            firstDay = DateUtils.getTodayLastMonth(value, mStaVH.mBeginTv.getText().toString(), "2000-01-01", -33);
        } else {
            firstDay = DateUtils.getTodayLastYear(value, mStaVH.mBeginTv.getText().toString(), "2000-01-01", -11);
        }
        mStaVH.mBeginTv.setText(DateUtils.getDateFirstDay(firstDay, "yyyy-MM-dd"));
    }

    private void setOftenStatistics(String name) {
        //todo
    }

    /**
     * Holds the begin and end date views and attaches date pickers to them. Each picker refuses a
     * date that would put the start after the end.
     */
    private class TimeViewHolder {
        private TextView mTitleTv, mBeginTv, mEndTv, mClearTv;

        TimeViewHolder(View staTimeV) {
            mTitleTv = (TextView) staTimeV.findViewById(R.id.tip);
            mBeginTv = (TextView) staTimeV.findViewById(R.id.begin_time);
            mEndTv = (TextView) staTimeV.findViewById(R.id.end_time);
            mClearTv = (TextView) staTimeV.findViewById(R.id.clean);
            // Blanks only the fields that have text, so a click with empty fields changes nothing.
            mClearTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(mBeginTv.getText())) {
                        mBeginTv.setText(null);
                    }
                    if (!TextUtils.isEmpty(mEndTv.getText())) {
                        mEndTv.setText(null);
                    }
                }
            });
            // Start-date picker, given today's date string from DateUtils.getToday(). The chosen
            // start is compared against the current end text as yyyy-MM-dd dates.
            new FilterDateValueListener(mBeginTv, "起始时间", DateUtils.getToday(), new FilterDateValueListener.OnDateListen() {
                @Override
                public void selectData(String content, View ob) {
                    Date stamills = DateUtils.formatStrDate(mEndTv.getText().toString(), "yyyy-MM-dd");
                    Date curMills = DateUtils.formatStrDate(content, "yyyy-MM-dd");
                    // A start later than the end is rejected with a toast and the old start is
                    // kept. Equal dates are accepted.
                    if (curMills.getTime() > stamills.getTime()) {
                        App.showToast("起始时间不能超过结束时间");
                    } else {
                        ((TextView) ob).setText(content);
                    }
                }
            });
            // End-date picker, mirroring the start picker but with the check reversed.
            new FilterDateValueListener(mEndTv, "结束时间", DateUtils.getToday(), new FilterDateValueListener.OnDateListen() {
                @Override
                public void selectData(String content, View ob) {
                    Date curMills = DateUtils.formatStrDate(content, "yyyy-MM-dd");
                    Date stamills = DateUtils.formatStrDate(mBeginTv.getText().toString(), "yyyy-MM-dd");
                    // An end earlier than the current start is rejected; an end on the same day as
                    // the start is accepted.
                    if (stamills.getTime() > curMills.getTime()) {
                        App.showToast("起始时间不能超过结束时间");
                    } else {
                        ((TextView) ob).setText(content);
                    }
                }
            });
        }

        void initData(String title) {
            mTitleTv.setText(title);
        }
    }

    /**
     * 过滤器里面 单个过滤项的 封装容器
     */
    private class ViewHolder implements View.OnClickListener, AdapterView.OnItemClickListener {
        /**
         * One filter section: a title, a detail line showing the selection, a grid of choices, and
         * an expand toggle. The lists field holds the items, and their checked flags are what the
         * rest of the popup reads.
         */
        private View mMainV;
        /**
         * isOpen is the expanded state passed to the adapter. isCanMutil switches onItemClick
         * between single and multiple choice.
         */
        private boolean isOpen, isTwoAvg, isCanMutil;
        private ArrayList<FilterPopupWindowByPie.FilterAttributeVo> lists = new ArrayList<>();
        private ImageView mDisplayUpOrDownIv;
        private FrameLayout mUpOrDownBtn;
        private LinearLayout mLoadMainLayout;
        private TextView mNoDataTv, mLoadDataTv, mNameTv, mDetailTv;
        private Button mErrorBtn;
        private NoScrollGridview mGv;
        private FilterAttrsAdapterByPie adapter;
        /**
         * Position of the last single-choice pick; -1 means none yet, so the first click is never
         * ignored.
         */
        private int lastIndex = -1;

        /**
         * Looks up the section's views, attaches a fresh adapter, and routes toggle and grid
         * clicks to this holder.
         */
        ViewHolder(View mainV) {
            mMainV = mainV;
            // 没有数据的时候的样式
            mNoDataTv = (TextView) mainV.findViewById(R.id.no_data_tv);
            // 加载数据的时候显示的文本
            mLoadDataTv = (TextView) mainV.findViewById(R.id.load_data_tv);
            // 加载数据 view
            mLoadMainLayout = (LinearLayout) mainV.findViewById(R.id.load_data_main);
            // 列表数据的gridview
            mGv = (NoScrollGridview) mainV.findViewById(R.id.attr_list_grid);
            // 当前过滤器的名字
            mNameTv = (TextView) mainV.findViewById(R.id.name);
            // 过滤器详情
            mDetailTv = (TextView) mainV.findViewById(R.id.detail);
            CommonUtils.setTextMarquee(mDetailTv);
            // up down main layout
            mUpOrDownBtn = (FrameLayout) mainV.findViewById(R.id.btn_up_down);
            // for display up or down
            mDisplayUpOrDownIv = (ImageView) mainV.findViewById(R.id.attr_list_img);
            // 错误按钮
            mErrorBtn = (Button) mainV.findViewById(R.id.error_btn);
            // init adapter
            adapter = new FilterAttrsAdapterByPie(mCon);
            mGv.setAdapter(adapter);
            //  事件
            mUpOrDownBtn.setOnClickListener(this);
            mErrorBtn.setOnClickListener(this);
            mGv.setOnItemClickListener(this);
            // A transparent selector hides the grid's default press highlight.
            mGv.setSelector(new ColorDrawable(0x00000000));
        }

        public void setTwoAvg(boolean isTwoAvg) {
            this.isTwoAvg = isTwoAvg;
            if (isTwoAvg) {
                mGv.setNumColumns(2);
            }
        }

        /**
         * GONE rather than INVISIBLE, so a hidden toggle takes up no space.
         */
        void isHideUpOrDown(boolean isHide) {
            mUpOrDownBtn.setVisibility(isHide ? View.GONE : View.VISIBLE);
        }

        /**
         * Only the toggle reacts. It flips isOpen, redraws the grid with the new state, and sets
         * the arrow image enabled only while collapsed.
         */
        @Override
        public void onClick(View v) {
            if (v == mUpOrDownBtn) {
                isOpen = !isOpen;
                adapter.notifyDataSetChanged(isOpen, lists);
                mDisplayUpOrDownIv.setEnabled(!isOpen);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In single choice, clicking the current pick returns at once. Otherwise the clicked
            // item is toggled to checked, becomes the detail text and tag, and all other items are
            // unchecked. For example, in the status grid with lastIndex 0, clicking position 2
            // shows "拒绝" with tag "NOTPASSED". In multiple choice, the clicked item is toggled and
            // the detail text is rebuilt from every checked item.
            FilterPopupWindowByPie.FilterAttributeVo filterAttributeVo = lists.get(position);
            if (!isCanMutil) {
                if (lastIndex == position) { //屏蔽单选框的重复点击
                    return;
                }
                lastIndex = position;
                filterAttributeVo.setChecked(!filterAttributeVo.isChecked());
                if (filterAttributeVo.isChecked()) {
                    mDetailTv.setText(filterAttributeVo.getValue());
                    mDetailTv.setTag(filterAttributeVo.getGoodsAndValId());
                }
                for (int i = 0; i < lists.size(); i++) {
                    FilterPopupWindowByPie.FilterAttributeVo attr = lists.get(i);
                    if (position == i) {
                        continue;
                    } else {
                        attr.setChecked(false);
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                //选中当前被点击的对象
                filterAttributeVo.setChecked(!filterAttributeVo.isChecked());
                adapter.notifyDataSetChanged();
                // Starts as null, so unchecking every item leaves the detail text null. Checked
                // items are joined with commas in list order; checking the third item and then the
                // first gives "first,third".
                String text = null;
                for (FilterPopupWindowByPie.FilterAttributeVo item : lists) {
                    if (TextUtils.isEmpty(text)) {
                        if (item.isChecked()) {
                            text = item.getValue();
                        }
                    } else {
                        if (item.isChecked()) {
                            text = text + "," + item.getValue();
                        }
                    }
                }
                mDetailTv.setText(text);
            }
            // Runs after the text and tag are updated, so the type grid's new tag is already in
            // place when handleSelectItem reads it.
            handleSelectItem(this, lists.get(position));
        }
    }

    // 确定后 会回调
    public interface OnGOPCallBack {
        /**
         * Receives the request built on confirm, just before the popup dismisses itself.
         */
        void sureData(SdIcCsChartReq req);
    }
}
