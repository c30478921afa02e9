/*
 * Lets the user compose and submit one of three virtual settlement forms: an income allocation, a
 * cost apportionment, or an internal trade between two amoeba units. One draft request per form
 * lives in a three-slot BaseRequest array kept as the tag of the segment control, and controlType
 * picks the live slot. Switching segments copies the views into the old slot with saveData and
 * repaints them from the new slot with restoreData. Submitting validates the views, compresses any
 * pictures, asks for confirmation (with a data-usage warning on mobile networks), then either
 * uploads files together with the request through a progress dialog or sends the request directly
 * from doAddReq. Both paths build the request from getReq.
 */
package com.dranorex.finwork.activity.message;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.weldera.widget.NestedGridView;
import com.weldera.widget.NestedListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.LargeBitmapImagePageActivity;
import com.dranorex.finwork.activity.app.PictureDisplayAdpter;
import com.dranorex.finwork.activity.app.PictureListActivity;
import com.dranorex.finwork.activity.app.ProcessAddAttachmentGridAdapter;
import com.dranorex.finwork.activity.app.SelectProjectNameListActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.ImageUtil;
import com.dranorex.finwork.function.attachment.AttachmentListActivity;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.model.net.AMBInTraINRes;
import com.dranorex.finwork.model.net.AMBTraINRes;
import com.dranorex.finwork.model.net.AdInTraReq;
import com.dranorex.finwork.model.net.NewIncomeListRes;
import com.dranorex.finwork.model.net.QueryProcessPageListRes;
import com.dranorex.finwork.model.net.SeQuVirBalLiRes;
import com.dranorex.finwork.model.net.SharePlanListRes;
import com.dranorex.finwork.model.net.TradeIncomeReq;
import com.dranorex.finwork.model.net.TradeIncomeRes;
import com.dranorex.finwork.model.net.TradePayReq;
import com.dranorex.finwork.model.net.TradePayRes;
import com.dranorex.finwork.model.net.TradeReq;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ConvertUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.ProcessAddAttachProgressDialog;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.SegmentControl;
import com.dranorex.finwork.widget.TradeDialog;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 阿米巴交易发起（默认是收入）
 */

public class TradeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PictureDisplayAdpter.OnDeleteListen, ProcessAddAttachmentGridAdapter.DeleteAttachCallback,
        View.OnClickListener, ImageUtil.ImageCompassToModle {

    /**
     * Root layout that CommonUtils.rootLyFocs receives before segment switches and clicks, so
     * focus leaves any field being edited before its value is read or the form is repainted.
     */
    private View mMainLy;

    private BackHeaderHelper mHelper;

    private NestedScrollView mScrollView;

    /**
     * Widgets of the internal-trade form (segment index 2). They are bound once in
     * initMain2Content and are read by saveData, isHasData and setDataInTraReq. Each picker row
     * keeps the display name in its text and the chosen id in its view tag.
     */
    private EditText mTradeEt;
    private EditText mTradeContentEt;
    private TextView mCostAmbTv;
    private TextView mCostTypeTv;
    private TextView mIncomeAmbTv;
    private TextView mIncomeTypeTv;

    /**
     * Container for the income/cost form (segments 0 and 1). The two modes share the same widgets,
     * and restoreData retitles the rows for each mode. The ids of chosen items are kept in view
     * tags, for example the source id on mChooseTv and the project id on mTotalMoneyTv.
     */
    private LinearLayout mMain1V;

    private TextView mTradeTypeTv;
    private TextView mChooseTv;
    private EditText mShareNameEt;
    private View mTotalMoneyV;
    private TextView mTotalMoneyTv;
    private View mAlreadyMontyV;
    private TextView mAlreadyMoneyTv;
    private View mClassTypeV;
    private TextView mClassTypeTv;
    private View mVirtualMainV;
    private EditText mVirtualMoneyEt;
    private TextView mSharePlanTv;
    private TextView mShareMehodTv;
    private TextView mConfirmMethodTv;
    private TextView mShareStateTv;
    private NestedListView mStateInfoLv;
    private ImageButton mAddSateBtn;
    private ToggleButton mSateSaveBtn;
    private EditText mSharePlanNameEt;
    private TextView mBackImageTv;
    private View mSharePlanNameV;
    private View mStateSaveMainV;
    private LinearLayout mMain2V;

    /**
     * Remark editor and its counter label. Both are shared by all three forms, and restoreData
     * refills them from the active request.
     */
    private EditText mRemarkEt;
    private TextView mRemarkTipTv;

    // 附件信息保存
    private ArrayList<String> mSelectPics = new ArrayList<>(); // 需要上传的图片
    private ArrayList<FileNamePO> mAttachmentList = new ArrayList<>(); // 添加的附件
    /**
     * Segment control for choosing the form. Its tag holds the BaseRequest[3] of drafts: slot 0 is
     * TradeIncomeReq, slot 1 is TradePayReq and slot 2 is AdInTraReq. When the screen opens from a
     * previous record, the control is hidden and only the relevant slot is filled.
     */
    private SegmentControl mControl;

    /**
     * Adapter of the allocation list. It holds no data of its own and always reads the list stored
     * as the tag of mStateInfoLv, so replacing that tag and notifying the adapter swaps the whole
     * list.
     */
    private TradeInfoAdpter mAdpter;

    private ProcessAddAttachmentGridAdapter mAttachmentAdapter; // 附件列表适配器
    private PictureDisplayAdpter mPicAdapter; // 图片列表适配器

    private BankCardTypeChoosePopWindow mTypePop;

    private PromptDialog mPromptDialog;

    /**
     * Intent extra key under which getLaunchIntent stores a previous response. onCreate reads it
     * back and tells the two accepted response types apart by their exact class.
     */
    private static final String AMB_TRADE_RES = "amb_trade_res";
    /**
     * HTML fragment that initItemView appends to a title to draw a red asterisk on required rows.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int REQUEST_SELECT_IMAGES = 1000; // 选择图片
    private static final int REQUEST_FILE = 1001; // 选择附件
    private static final int REQUEST_PROJECT_NAME = 1002; // 阿米巴名称
    private static final int REQUEST_PIC_REAPPLY = 1003; // 图片列表
    private static final int REQUEST_SHARE_PLAN = 1004; // 分配方案
    private static final int REQUSET_COST_TYPE = 1005; // 资金分类
    private static final int REQUSET_INCOME_TYPE = 1006; // 资金分类
    private static final int REQUSET_COST_AMB = 1007; // 阿米巴
    private static final int REQUSET_INCOME_AMB = 1008; // 阿米巴
    /**
     * Type codes given to the pop-up list. The shared callback in showTypePop uses them to decide
     * which field the picked item updates.
     */
    private static final int SHARETYPE = 2000; // 收入/费用类型
    private static final int SHAREMETHOD = 2001; // 分配方式

    private static final int CONFIRMMETHOD = 2002; // 确认方式

    /**
     * Type codes given to showPrompt. onRightButtonClick uses them to decide what a confirmed
     * dialog does.
     */
    private static final int PROMPT_SHARE_METHOD = 3000; // 切换分配方式
    private static final int PROMPT_ADD = 3001; // 添加提示
    private static final int PROMPT_BACK = 3002; // 返回提示
    private static final int PROMPT_REMOVE = 3003; // 清空提示
    private static final int PROMPT_CHOOSE = 3004; // 切换收入类型
    private static final int PROMPT_OVERMONEY = 3005; // 分配金额超过可用金额

    /**
     * Option labels for the pop-up lists. The position of each label is its id: showTypePopData
     * uses the index as the item id, and restoreData turns stored ids back into labels with
     * Integer.parseInt. So a stored type of "1" shows the second label.
     */
    private static final String[] SHARETYPEPAYS = new String[]{
            "实际经营外部费用", "内部阿米巴费用分配"
    };
    private static final String[] SHARETYPEINCOMES = new String[]{
            "实际经营外部收入", "内部阿米巴收入分配"
    };
    private static final String[] SHAREMETHODS = new String[]{
            "按金额分配", "按比例分配"
    };
    private static final String[] CONFIRMMETHODS = new String[]{
            "会签(所有人都审批)", "或签(某个人审批)"
    };

    /**
     * Prepares one included row and returns its value widget. The title gets a trailing colon,
     * plus the red asterisk when isMust is true. The row's tv_value child is returned when it
     * exists; otherwise its btn_toggle child is returned. Because the same view object comes back
     * on every call, restoreData can call this again just to retitle rows.
     */
    private View initItemView(int viewId, CharSequence title, boolean isMust) {
        View view = findViewById(viewId);
        final TextView tvTitle = view.findViewById(R.id.tv_title);
        // Html.fromHtml is needed only for required rows, because only the asterisk carries
        // markup.
        tvTitle.setText(isMust ? Html.fromHtml(title + ASTERISK_COLOR + ":") : title + ":");
        return view.findViewById(view.findViewById(R.id.tv_value) == null ? R.id.btn_toggle
                : R.id.tv_value);
    }

    /**
     * At most one of these is set, from the launch extra. tempRes marks a resubmitted income/cost
     * record and inRes marks a resubmitted internal trade. Both stay null for a fresh form, and
     * several methods branch on which one is non-null.
     */
    private AMBTraINRes tempRes;
    private AMBInTraINRes inRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The keyboard stays hidden when the screen opens, and the window resizes rather than pans
        // when the keyboard does appear, so the scroll view can still reach the lower fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_trade);

        // Only AMBTraINRes or AMBInTraINRes is taken from the extra. The exact-class check means a
        // subclass of either is ignored and the form opens blank.
        Serializable data = getIntent().getSerializableExtra(AMB_TRADE_RES);
        if (data != null) {
            if (data.getClass() == AMBTraINRes.class) {
                this.tempRes = (AMBTraINRes) data;
            } else if (data.getClass() == AMBInTraINRes.class) {
                this.inRes = (AMBInTraINRes) data;
            }
        }

        // initView must run before initData. initData calls restoreData, which needs the bound
        // widgets, the adapters and the segment control that holds the draft array.
        initView();
        initData();
    }

    /**
     * Binds both forms, the header, the picture and attachment grids, and the segment switcher.
     * Both forms are bound up front because switching segments only toggles the visibility of
     * mMain1V and mMain2V.
     */
    private void initView() {
        initMain1Content();
        initMain2Content();

        mMainLy = findViewById(R.id.main);
        // The header's right button clears the current form. The click reaches onClick as
        // header_right_button, which asks for confirmation before resetting the draft.
        mHelper = BackHeaderHelper.init(this).setTitle("阿米巴虚拟结算发起").setRightButton("清空", this);
        mScrollView = (NestedScrollView) findViewById(R.id.scrollView);

        // Picture summary row. It stays hidden unless the screen was opened from a previous
        // record. In that case initData hides the picture grid and shows this row, and clicking it
        // opens PictureListActivity.
        mBackImageTv = (TextView) initItemView(R.id.inc_pics, "图片列表", false);
        mBackImageTv.setTextColor(ContextCompat.getColor(this, R.color.text_theme_color));

        findViewById(R.id.inc_pics).setOnClickListener(this);
        mRemarkTipTv = (TextView) initItemView(R.id.remark, "备注", false);
        mRemarkTipTv.setText("0/400");
        mRemarkEt = findViewById(R.id.remark_edit).findViewById(R.id.tv_value);
        mRemarkEt.setHint("请输入备注");
        mRemarkEt.setFilters(new InputFilter[]{CommonUtils.inputFilter("备注")});
        // Limits the remark to 400 characters and keeps the counter label (for example "12/400")
        // in step with the text.
        CommonUtils.generalEditTextChangedListentWithTv(mRemarkEt, 400, "资金备注填写过长", null, null, false, mRemarkTipTv);

        // Picture grid. Its adapter shares the mSelectPics list. The grid's last cell is the add
        // button, which onItemClick detects as position == getCount() - 1.
        NestedGridView gvPic = (NestedGridView) findViewById(R.id.gv_pic);
        mPicAdapter = new PictureDisplayAdpter(mSelectPics, false);
        gvPic.setAdapter(mPicAdapter);
        gvPic.setOnItemClickListener(this);
        mPicAdapter.setDeleteListen(this);

        // Attachment grid. As with pictures, the last cell opens the attachment picker and any
        // other cell opens the file.
        NestedGridView gvAttachment = (NestedGridView) findViewById(R.id.gv_attachment);
        mAttachmentAdapter = new ProcessAddAttachmentGridAdapter(gvAttachment, this);
        gvAttachment.setAdapter(mAttachmentAdapter);
        gvAttachment.setOnItemClickListener(this);

        mAttachmentAdapter.setDeleteAttachCallback(this);

        findViewById(R.id.btn_ok).setOnClickListener(this);

        mControl = (SegmentControl) findViewById(R.id.segment_control);
        // Tapping the segment that is already active is ignored. Otherwise focus is cleared so
        // pending edits are committed, and then changeData saves the old form and repaints the new
        // one.
        mControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {

            @Override
            public void onSegmentControlClick(int index) {
                if (controlType == index) {
                    return;
                }
                CommonUtils.rootLyFocs(mMainLy);
                changeData(index);
            }
        });
    }

    /**
     * The order matters. saveData must read the views while controlType still names the old slot,
     * and restoreData then fills the same views from the new slot. Swapping the steps would write
     * the new form's contents into the wrong draft.
     */
    private void changeData(int index) {
        saveData(controlType);
        controlType = index;
        restoreData(controlType);
    }

    /**
     * Repaints the visible form from the draft in slot index. It switches mMain1V and mMain2V,
     * retitles the rows for income or cost wording, copies every stored field into its view text
     * and tag, and reloads the allocation list, remark and pictures. It is also called after
     * clearing or changing the trade type, with a fresh draft in the slot.
     */
    private void restoreData(int index) {
        BaseRequest[] reqs = (BaseRequest[]) mControl.getTag();
        if (index == 0 || index == 1) {
            mMain1V.setVisibility(View.VISIBLE);
            mMain2V.setVisibility(View.GONE);
            // Slots 0 and 1 both hold TradeReq subclasses, so the shared fields are restored after
            // the branch through this base-typed reference.
            TradeReq req = (TradeReq) reqs[index];
            if (index == 0) {
                // The same row views are fetched again here only to swap their titles between
                // income wording and cost wording. The filters and length listeners are then
                // reapplied with the matching names and limits: 20 characters for the plan name
                // and 15 for the allocation name.
                mTradeTypeTv = (TextView) initItemView(R.id.trade_type, "选择收入类型", true);
                mChooseTv = (TextView) initItemView(R.id.choose, "选择收入来源", true);
                mShareNameEt = (EditText) initItemView(R.id.share_name, "分配名称", true);
                mAlreadyMoneyTv = (TextView) initItemView(R.id.already_money, "收入已分配金额", false);
                mTotalMoneyTv = (TextView) initItemView(R.id.total_money, "收入总金额", false);
                mVirtualMoneyEt = (EditText) initItemView(R.id.virtual_money, "本次分配金额", true);
                mVirtualMoneyEt.setHint("输入金额(不超过总金额-已分配金额)");
                mClassTypeTv = (TextView) initItemView(R.id.class_type, "收入资金分类", false);
                mSharePlanTv = (TextView) initItemView(R.id.share_plan, "分配方案", false);
                mShareMehodTv = (TextView) initItemView(R.id.share_method, "分配方式", true);
                mShareStateTv = (TextView) initItemView(R.id.share_state, "分配情况", false);
                mSateSaveBtn = (ToggleButton) initItemView(R.id.save, "保存分配方案", false);
                mSharePlanNameEt = (EditText) initItemView(R.id.share_plan_name, "分配方案名称", true);

                mSharePlanNameEt.setFilters(new InputFilter[]{CommonUtils.inputFilter("分配方案名称")});
                mShareNameEt.setFilters(new InputFilter[]{CommonUtils.inputFilter("分配名称")});
                CommonUtils.generalEditTextChangedListent(mSharePlanNameEt, 20, "分配方案名称填写过长", null, null, false);
                CommonUtils.generalEditTextChangedListent(mShareNameEt, 15, "分配名称填写过长", null, null, false);

                TradeIncomeReq incomeReq = (TradeIncomeReq) req;
                mChooseTv.setText(incomeReq.incomeName);
                mChooseTv.setTag(incomeReq.incomeId);

                // type is used directly as an index into the label array, so it must be "0" or
                // "1". For example, "1" shows the internal-allocation income label.
                mTradeTypeTv.setText(SHARETYPEINCOMES[Integer.parseInt(incomeReq.type)]);
                mTradeTypeTv.setTag(incomeReq.type);
                showClassType(incomeReq.incomeTypeId, incomeReq.incomeTypeName);

                // The total and already-allocated rows appear only after a source has been chosen.
                // A draft with no source name hides them.
                if (!TextUtils.isEmpty(incomeReq.incomeName)) {
                    mTotalMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(incomeReq.money)) + "元");
                    mTotalMoneyV.setVisibility(View.VISIBLE);
                    mAlreadyMontyV.setVisibility(View.VISIBLE);

                    // An already-allocated value of "-" is shown as is, instead of being formatted
                    // as money. The submit check in onClick also skips the remaining-amount limit
                    // when it sees "-".
                    if (TextUtils.equals("-", incomeReq.alreadyMoney)) {
                        mAlreadyMoneyTv.setText("-");
                    } else {
                        mAlreadyMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(incomeReq.alreadyMoney)) + "元");
                    }

                    mTotalMoneyTv.setTag(incomeReq.projectId);
                } else {
                    mTotalMoneyV.setVisibility(View.GONE);
                    mAlreadyMontyV.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(incomeReq.incomeTypeId)) {
                    mClassTypeV.setVisibility(View.VISIBLE);
                    mClassTypeTv.setText(incomeReq.incomeTypeName);
                } else {
                    mClassTypeV.setVisibility(View.GONE);
                }
            } else if (index == 1) {
                mTradeTypeTv = (TextView) initItemView(R.id.trade_type, "选择费用类型", true);
                mChooseTv = (TextView) initItemView(R.id.choose, "选择费用来源", true);
                mShareNameEt = (EditText) initItemView(R.id.share_name, "分摊名称", true);
                mAlreadyMoneyTv = (TextView) initItemView(R.id.already_money, "费用已分摊金额", false);
                mTotalMoneyTv = (TextView) initItemView(R.id.total_money, "费用总金额", false);
                mVirtualMoneyEt = (EditText) initItemView(R.id.virtual_money, "本次分摊金额", true);
                mVirtualMoneyEt.setHint("输入金额(不超过总金额-已分摊金额)");
                mClassTypeTv = (TextView) initItemView(R.id.class_type, "费用资金分类", false);
                mSharePlanTv = (TextView) initItemView(R.id.share_plan, "分摊方案", false);
                mShareMehodTv = (TextView) initItemView(R.id.share_method, "分摊方式", true);
                mShareStateTv = (TextView) initItemView(R.id.share_state, "分摊情况", false);
                mSateSaveBtn = (ToggleButton) initItemView(R.id.save, "保存分摊方案", false);
                mSharePlanNameEt = (EditText) initItemView(R.id.share_plan_name, "分摊方案名字", true);

                mSharePlanNameEt.setFilters(new InputFilter[]{CommonUtils.inputFilter("分摊方案名称")});
                mShareNameEt.setFilters(new InputFilter[]{CommonUtils.inputFilter("分摊名称")});
                CommonUtils.generalEditTextChangedListent(mSharePlanNameEt, 20, "分摊方案名称填写过长", null, null, false);
                CommonUtils.generalEditTextChangedListent(mShareNameEt, 15, "分摊名称填写过长", null, null, false);

                TradePayReq payReq = (TradePayReq) req;
                mChooseTv.setText(payReq.cosetName);
                mChooseTv.setTag(payReq.costId);

                mTradeTypeTv.setText(SHARETYPEPAYS[Integer.parseInt(payReq.type)]);
                mTradeTypeTv.setTag(payReq.type);
                showClassType(payReq.costTypeId, payReq.costTypeName);
                if (!TextUtils.isEmpty(payReq.cosetName)) {
                    mTotalMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(payReq.money)) + "元");
                    mTotalMoneyV.setVisibility(View.VISIBLE);
                    mAlreadyMontyV.setVisibility(View.VISIBLE);

                    if (TextUtils.equals("-", payReq.alreadyMoney)) {
                        mAlreadyMoneyTv.setText("-");
                    } else {
                        mAlreadyMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(payReq.alreadyMoney)) + "元");
                    }

                    mTotalMoneyTv.setTag(payReq.projectId);
                } else {
                    mTotalMoneyV.setVisibility(View.GONE);
                    mAlreadyMontyV.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(payReq.costTypeId)) {
                    mClassTypeV.setVisibility(View.VISIBLE);
                    mClassTypeTv.setText(payReq.costTypeName);
                } else {
                    mClassTypeV.setVisibility(View.GONE);
                }
            }
            // From here the fields shared by income and cost drafts are restored, whichever branch
            // ran above.
            mShareNameEt.setText(req.name);
            mVirtualMoneyEt.setText(TextUtils.isEmpty(req.apportionMoney) ? null : FormatUtils
                    .saveTwoDecimalPlaces(CommonUtils.getRealMoney(req.apportionMoney)) + "元");
            mSharePlanTv.setText(req.chooseApportionName);
            mSharePlanTv.setTag(req.apportionId);

            // Choosing a stored plan hides the save-as-plan row and unchecks it, because a plan
            // that already exists is not saved again. Without a plan the row shows and the toggle
            // follows isSave ("1" means checked), and the plan name is restored only when it was
            // checked.
            if (!TextUtils.isEmpty(req.apportionId)) {
                if (mStateSaveMainV.getVisibility() == View.VISIBLE) {
                    mStateSaveMainV.setVisibility(View.GONE);
                    mSateSaveBtn.setChecked(false);
                }
            } else {
                if (mStateSaveMainV.getVisibility() == View.GONE) {
                    mStateSaveMainV.setVisibility(View.VISIBLE);
                }
                boolean isSave = TextUtils.equals("1", req.isSave);
                mSateSaveBtn.setChecked(isSave);
                if (isSave) {
                    mSharePlanNameEt.setText(req.apportionName);
                }
            }

            // apportionType and confirmType are indexes into their label arrays. For example, an
            // apportionType of "1" shows the by-ratio label, and the raw string is kept as the tag
            // that the submit checks compare against "0".
            mShareMehodTv.setText(SHAREMETHODS[Integer.parseInt(req.apportionType)]);
            mShareMehodTv.setTag(req.apportionType);

            mConfirmMethodTv.setText(CONFIRMMETHODS[Integer.parseInt(req.confirmType)]);
            mConfirmMethodTv.setTag(req.confirmType);

            // The list object stored as the list view's tag is refilled in place rather than
            // replaced, so the adapter keeps reading the same instance. The count label then
            // shows, for example, "已添加3项" for three entries, or nothing when the list is empty.
            ArrayList<TradeReq.ApportionInfo> temps = (ArrayList<TradeReq.ApportionInfo>)
                    mStateInfoLv.getTag();
            temps.clear();
            temps.addAll(req.apportionCase);
            mAdpter.notifyDataSetChanged();
            if (req.apportionCase.size() == 0) {
                mShareStateTv.setText(null);
            } else {
                mShareStateTv.setText("已添加" + req.apportionCase.size() + "项");
            }

            // Recomputes the remark counter from the stored text. For example, a 25-character
            // remark shows "25/400".
            mRemarkTipTv.setText(TextUtils.isEmpty(req.remark) ? "0/400" :
                    req.remark.length() + "/" + 400);
            mRemarkEt.setText(req.remark);

            // The shared picture list is refilled in place, so the grid adapter and the list it
            // was given stay the same object.
            mSelectPics.clear();
            mSelectPics.addAll(req.mSelectPics);
            mPicAdapter.setPicList(mSelectPics);

            // The picture summary row is filled only in resubmit mode, where imageUrls holds
            // pictures already on the server. It shows, for example, "2张图片", or "无图片" when there
            // are none.
            if (tempRes != null) {
                if (req.imageUrls.size() > 0) {
                    mBackImageTv.setText(req.imageUrls.size() + "张图片");
                } else {
                    mBackImageTv.setText("无图片");
                }
            }

        } else if (index == 2) {
            // Internal-trade form. Every picker row gets its name as text and its id as tag, which
            // is how saveData and setDataInTraReq read them back.
            mMain1V.setVisibility(View.GONE);
            mMain2V.setVisibility(View.VISIBLE);
            AdInTraReq req = (AdInTraReq) reqs[index];
            mTradeEt.setText(TextUtils.isEmpty(req.tradingMoney) ? null : FormatUtils
                    .saveTwoDecimalPlaces(CommonUtils.getRealMoney(req.tradingMoney)) + "元");
            mTradeContentEt.setText(req.tradingContent);
            mCostAmbTv.setText(req.projectName);
            mCostAmbTv.setTag(req.projectId);
            mCostTypeTv.setText(req.buyersMoneyClassName);
            mCostTypeTv.setTag(req.buyersMoneyClassId);
            mIncomeAmbTv.setText(req.sellProjectName);
            mIncomeAmbTv.setTag(req.sellProjectId);
            mIncomeTypeTv.setText(req.sellMoneyClassName);
            mIncomeTypeTv.setTag(req.sellMoneyClassId);

            mRemarkTipTv.setText(TextUtils.isEmpty(req.remark) ? "0/400" : req.remark.length() +
                    "/" + 400);
            mRemarkEt.setText(req.remark);

            mSelectPics.clear();
            mSelectPics.addAll(req.mSelectPics);
            mPicAdapter.setPicList(mSelectPics);

            // Only this form restores attachments into the grid. The income/cost branch above
            // leaves mAttachmentList as it is.
            mAttachmentList.clear();
            mAttachmentList.addAll(req.mAttachmentList);
            mAttachmentAdapter.addDataList(mAttachmentList);
            mAttachmentAdapter.notifyDataSetInvalidated();

            if (inRes != null) {
                if (req.imageUrls.size() > 0) {
                    mBackImageTv.setText(req.imageUrls.size() + "张图片");
                } else {
                    mBackImageTv.setText("无图片");
                }
            }
        }
    }

    /**
     * Shows the fund-class row and stores its id only when an id exists. It never hides the row;
     * the later checks in restoreData do that.
     */
    private void showClassType(String costTypeId, String costTypeName) {
        if (!TextUtils.isEmpty(costTypeId)) {
            mClassTypeV.setVisibility(View.VISIBLE);
            mClassTypeTv.setText(costTypeName);
            mClassTypeTv.setTag(costTypeId);
        }
    }

    /**
     * Binds the income/cost form with the income wording and defaults. The trade type starts at
     * index "0", the method at by-amount "0" and the confirm method at index 0. The allocation
     * list starts as an empty ArrayList stored as the tag of the list view.
     */
    private void initMain1Content() {
        mMain1V = (LinearLayout) findViewById(R.id.main1);

        mTradeTypeTv = (TextView) initItemView(R.id.trade_type, "选择收入类型", true);
        findViewById(R.id.trade_type).setOnClickListener(this);
        mTradeTypeTv.setText(SHARETYPEINCOMES[0]);
        // View tags hold the chosen ids as strings. Later code reads them with getTag().toString()
        // and compares them against "0".
        mTradeTypeTv.setTag("0");

        mChooseTv = (TextView) initItemView(R.id.choose, "选择收入来源", true);
        findViewById(R.id.choose).setOnClickListener(this);
        CommonUtils.setTextMarquee(mChooseTv);

        mTotalMoneyV = findViewById(R.id.total_money);
        mShareNameEt = (EditText) initItemView(R.id.share_name, "分配名称", true);
        mTotalMoneyTv = (TextView) initItemView(R.id.total_money, "收入总金额", false);
        mTotalMoneyTv.setTextColor(ContextCompat.getColor(this, R.color.red_normal));
        mAlreadyMontyV = findViewById(R.id.already_money);
        mAlreadyMoneyTv = (TextView) initItemView(R.id.already_money, "收入已分配金额", false);
        mAlreadyMoneyTv.setTextColor(ContextCompat.getColor(this, R.color.red_normal));
        mClassTypeV = findViewById(R.id.class_type);
        mClassTypeTv = (TextView) initItemView(R.id.class_type, "收入资金分类", false);
        mClassTypeTv.setTextColor(ContextCompat.getColor(this, R.color.red_normal));

        mVirtualMainV = findViewById(R.id.virtual_money);
        mVirtualMoneyEt = (EditText) initItemView(R.id.virtual_money, "本次分配金额", true);
        mVirtualMoneyEt.setHint("输入金额(不超过总金额-已分配金额)");
        mSharePlanTv = (TextView) initItemView(R.id.share_plan, "分配方案", false);
        findViewById(R.id.share_plan).setOnClickListener(this);
        CommonUtils.setTextMarquee(mSharePlanTv);
        mShareMehodTv = (TextView) initItemView(R.id.share_method, "分配方式", true);
        findViewById(R.id.share_method).setOnClickListener(this);
        mShareMehodTv.setText(SHAREMETHODS[0]);
        mShareMehodTv.setTag("0");

        mConfirmMethodTv = (TextView) initItemView(R.id.confirm_method, "确认方式", true);
        findViewById(R.id.confirm_method).setOnClickListener(this);
        mConfirmMethodTv.setText(CONFIRMMETHODS[0]);
        // This tag is an Integer, unlike the string tags elsewhere. Readers call toString(), so it
        // still yields "0".
        mConfirmMethodTv.setTag(0);

        mShareStateTv = (TextView) initItemView(R.id.share_state, "分配情况", false);
        mStateInfoLv = (NestedListView) findViewById(R.id.state_info);
        // The allocation list lives in this tag rather than in a field. The adapter, the dialogs,
        // the validation and the request builders all fetch it from here.
        mStateInfoLv.setTag(new ArrayList<TradeReq.ApportionInfo>());
        mStateInfoLv.setOnItemClickListener(this);
        mAdpter = new TradeInfoAdpter();
        mStateInfoLv.setAdapter(mAdpter);
        mAddSateBtn = (ImageButton) findViewById(R.id.add_state);
        mSateSaveBtn = (ToggleButton) initItemView(R.id.save, "保存分摊方案", false);
        mStateSaveMainV = findViewById(R.id.save);

        // Toggling save-as-plan shows or hides the plan-name row and always clears the name. So
        // unchecking and then re-checking starts the name empty.
        mSateSaveBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSharePlanNameV.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                mSharePlanNameEt.setText(null);
            }
        });
        mSharePlanNameV = findViewById(R.id.share_plan_name);
        mSharePlanNameEt = (EditText) initItemView(R.id.share_plan_name, "分摊方案名称", true);
        mAddSateBtn.setOnClickListener(this);

        // Money editors get the shared amount formatting listener. Their text is later passed
        // through CommonUtils.getRealMoney before being parsed as a number.
        CommonUtils.trantAmountTextWithMoneyChangedListener(mVirtualMoneyEt);
        mSharePlanNameEt.setFilters(new InputFilter[]{CommonUtils.inputFilter("分配方案名称")});
        mShareNameEt.setFilters(new InputFilter[]{CommonUtils.inputFilter("分配名称")});
        CommonUtils.generalEditTextChangedListent(mSharePlanNameEt, 20, "分配方案名称填写过长", null, null, false);
        CommonUtils.generalEditTextChangedListent(mShareNameEt, 15, "分配名称填写过长", null, null, false);
    }

    /**
     * Binds the internal-trade form. Its four picker rows open selection screens through onClick,
     * and the results come back in onActivityResult.
     */
    private void initMain2Content() {
        mMain2V = (LinearLayout) findViewById(R.id.main2);
        mTradeEt = (EditText) initItemView(R.id.trade_money, "交易金额(元)", true);
        mTradeContentEt = (EditText) initItemView(R.id.trade_content, "交易内容", true);
        mCostAmbTv = (TextView) initItemView(R.id.cost_amb, "购买方阿米巴", true);
        mCostTypeTv = (TextView) initItemView(R.id.cost_type, "购买方资金分类", true);
        mIncomeAmbTv = (TextView) initItemView(R.id.income_amb, "售出方阿米巴", true);
        mIncomeTypeTv = (TextView) initItemView(R.id.income_type, "售出方资金分类", true);

        // Trade content is limited to 15 characters, with the warning shown when the text gets
        // longer.
        CommonUtils.generalEditTextChangedListent(mTradeContentEt, 15, "名称填写过长", null, null, false);

        CommonUtils.trantAmountTextWithMoneyChangedListener(mTradeEt);
        findViewById(R.id.cost_amb).setOnClickListener(this);
        findViewById(R.id.cost_type).setOnClickListener(this);
        findViewById(R.id.income_amb).setOnClickListener(this);
        findViewById(R.id.income_type).setOnClickListener(this);
    }

    // 控制发起类型
    private int controlType;

    /**
     * Creates the draft array. A fresh form gets one empty draft per slot. A resubmission gets
     * only the slot matching the record, hides the segment control so the mode cannot change,
     * swaps the picture grid for the summary row, and paints the form at once.
     */
    private void initData() {
        // For a fresh form no restoreData call is needed, because initMain1Content has already set
        // the defaults for slot 0 and controlType starts at 0.
        if (tempRes == null && inRes == null) {
            BaseRequest[] reqs = new BaseRequest[3];
            reqs[0] = new TradeIncomeReq();
            reqs[1] = new TradePayReq();
            reqs[2] = new AdInTraReq();

            mControl.setTag(reqs);
        } else if (tempRes != null) {
            mControl.setVisibility(View.GONE);
            BaseRequest[] reqs = new BaseRequest[3];
            mControl.setTag(reqs);
            // A record of type 1 opens the income form in slot 0, and type 0 opens the cost form
            // in slot 1. Any other type leaves controlType at 0 with slot 0 empty.
            if (tempRes.type == 1) { // 收入
                controlType = 0;
                reqs[0] = ConvertUtils.reshangeTraReq(tempRes);
            } else if (tempRes.type == 0) { // 费用
                controlType = 1;
                reqs[1] = ConvertUtils.reshangeTraReq(tempRes);
            }
            // The add-picture label and grid are hidden in resubmit mode. Pictures are managed
            // through the summary row instead, which opens PictureListActivity with the existing
            // image URLs.
            findViewById(R.id.tv_add_pic).setVisibility(View.GONE);
            findViewById(R.id.gv_pic).setVisibility(View.GONE);
            findViewById(R.id.inc_pics).setVisibility(View.VISIBLE);
            restoreData(controlType);
        } else if (inRes != null) { // 内部交易
            mControl.setVisibility(View.GONE);
            BaseRequest[] reqs = new BaseRequest[3];
            mControl.setTag(reqs);
            reqs[2] = ConvertUtils.reshangeAdInTraReq(inRes);
            controlType = 2;
            findViewById(R.id.tv_add_pic).setVisibility(View.GONE);
            findViewById(R.id.gv_pic).setVisibility(View.GONE);
            findViewById(R.id.inc_pics).setVisibility(View.VISIBLE);
            restoreData(controlType);
        }
    }

    /**
     * Handles taps in three lists, told apart by the parent view id. For pictures and attachments,
     * the last cell adds items and the other cells show the item. A tap on an allocation entry
     * opens the edit dialog, but only after the allocation amount is non-empty and non-zero.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gv_pic) {
            // Opens the picker with a limit of 30 pictures and the current selection. The result
            // comes back as REQUEST_SELECT_IMAGES.
            if (position == mPicAdapter.getCount() - 1) { // 选择图片
                startActivityForResult(
                        PictureChooseActivity.getLaunchIntent(this, 30, mSelectPics, 1),
                        REQUEST_SELECT_IMAGES);
            } else {
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, mSelectPics, position));
            }
        } else if (parent.getId() == R.id.gv_attachment) { // 附件
            if (position == mAttachmentAdapter.getCount() - 1) { // 添加附件
                // At 30 attachments the picker is not opened. Otherwise it receives the current
                // file paths, so it can show them as already selected.
                if (mAttachmentList.size() >= 30) {
                    App.showToast("最多只能上传30个附件,当前已选30个");
                } else {
                    ArrayList<String> filePaths = new ArrayList<>();
                    for (FileNamePO item : mAttachmentList) {
                        filePaths.add(item.filepath);
                    }
                    startActivityForResult(AttachmentListActivity.getLaunchIntent(this, filePaths, 30),
                            REQUEST_FILE);
                }
            } else {
                // Any cell other than the last one opens the attachment file directly from its
                // local path.
                FileNamePO item = mAttachmentAdapter.getItem(position);
                CommonUtils.openFile(new File(item.filepath));
            }
        } else if (parent.getId() == R.id.state_info) {
            // Editing an entry needs the allocation amount, because showTradeDialog computes what
            // is left from it. The amount is parsed only after this empty check.
            if (TextUtils.isEmpty(mVirtualMoneyEt.getText())) {
                if (controlType == 0) {
                    App.showToast("分配金额不能为空");
                } else {
                    App.showToast("分摊金额不能为空");
                }
                return;
            }
            // A parsed value of exactly zero is rejected. For example, "0.00" parses to 0.0 and
            // shows the cannot-be-zero toast.
            double money = Double.parseDouble(CommonUtils.getRealMoney(mVirtualMoneyEt.getText().toString()));
            if (money == 0) {
                if (controlType == 0) {
                    App.showToast("分配金额不能为0");
                } else {
                    App.showToast("分摊金额不能为0");
                }
                return;
            }
            // The tapped position indexes the tag list directly, because the adapter shows that
            // same list in order.
            ArrayList<TradeReq.ApportionInfo> temps = (ArrayList<TradeReq.ApportionInfo>)
                    mStateInfoLv.getTag();
            showTradeDialog(temps.get(position));
        }
    }

    /**
     * Applies results from the pickers this screen starts. Only RESULT_OK results are handled, and
     * the request code selects which fields receive the returned data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Results under code 6000 carry either a cost record or an income record. Either one
            // fills the source row (its id goes to the choose tag and the project or transaction
            // id to the total tag), shows the total and already-allocated rows, and shows or hides
            // the fund-class row.
            if (requestCode == 6000) {
                Serializable obj = data.getSerializableExtra("trade_info_process");
                Serializable income = data.getSerializableExtra("trade_info_income");
                if (obj != null) {
                    QueryProcessPageListRes.List p = (QueryProcessPageListRes.List) obj;
                    // The source label prefix depends on the trade type tag. "0" uses the cost or
                    // income serial wording, and any other value uses the virtual-settlement
                    // serial wording.
                    if (TextUtils.equals("0", mTradeTypeTv.getTag().toString())) {
                        mChooseTv.setText("费用序号:" + p.authid);
                    } else {
                        mChooseTv.setText("虚拟结算序号:" + p.authid);
                    }
                    mChooseTv.setTag(p.authid);
                    mTotalMoneyTv.setTag(p.transId);
                    mTotalMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(p.transAmount)) + "元");
                    mAlreadyMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(p.virtualCurrency)) + "元");
                    if (mTotalMoneyV.getVisibility() == View.GONE) {
                        mTotalMoneyV.setVisibility(View.VISIBLE);
                        mAlreadyMontyV.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(p.typeId)) {
                        mClassTypeTv.setText(p.typeName);
                        mClassTypeTv.setTag(p.typeId);
                        mClassTypeV.setVisibility(View.VISIBLE);
                    } else {
                        mClassTypeTv.setText(null);
                        mClassTypeTv.setTag(null);
                        mClassTypeV.setVisibility(View.GONE);
                    }
                } else if (income != null) {
                    NewIncomeListRes.ListInfo p = (NewIncomeListRes.ListInfo) income;
                    if (TextUtils.equals("0", mTradeTypeTv.getTag().toString())) {
                        mChooseTv.setText("收入序号:" + p.id);
                    } else {
                        mChooseTv.setText("虚拟结算序号:" + p.id);
                    }
                    mChooseTv.setTag(p.id);
                    mTotalMoneyTv.setTag(p.projectId);
                    // The income total is formatted to four decimals here, where every other money
                    // value uses two.
                    mTotalMoneyTv.setText(FormatUtils.saveFourDecimalPlaces(CommonUtils.getRealMoney(p.amount)) + "元");
                    // A missing virtualCurrency counts as "0", so the already-allocated row shows
                    // the formatted zero instead of failing on an empty value.
                    mAlreadyMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(TextUtils.isEmpty(p
                            .virtualCurrency) ? "0" : p.virtualCurrency)) + "元");
                    if (mTotalMoneyV.getVisibility() == View.GONE) {
                        mTotalMoneyV.setVisibility(View.VISIBLE);
                        mAlreadyMontyV.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.isEmpty(p.incomeTypeId)) {
                        mClassTypeTv.setText(p.incomeTypeName);
                        mClassTypeTv.setTag(p.incomeTypeId);
                        mClassTypeV.setVisibility(View.VISIBLE);
                    } else {
                        mClassTypeTv.setText(null);
                        mClassTypeTv.setTag(null);
                        mClassTypeV.setVisibility(View.GONE);
                    }
                }
            } else {
                // Each picker result writes the display name into the view text and the id into
                // the view tag. For the amoeba pickers the id comes from amountType.
                switch (requestCode) {
                    case REQUSET_INCOME_TYPE:
                        Serializable objIncome = data.getSerializableExtra("income_type_dada");
                        if (objIncome != null) {
                            SeQuVirBalLiRes.List temp = (SeQuVirBalLiRes.List) objIncome;
                            mIncomeTypeTv.setText(temp.amountDesc);
                            mIncomeTypeTv.setTag(temp.id);
                        }
                        break;
                    case REQUSET_COST_AMB:
                        SelectProjectNameListActivity.IntentResult pjIntent = (SelectProjectNameListActivity.IntentResult) data.getSerializableExtra("result_data");
                        mCostAmbTv.setText(pjIntent.amountDesc);
                        mCostAmbTv.setTag(pjIntent.amountType);
                        break;
                    case REQUSET_INCOME_AMB:
                        SelectProjectNameListActivity.IntentResult projectIntent = (SelectProjectNameListActivity.IntentResult) data.getSerializableExtra("result_data");
                        mIncomeAmbTv.setText(projectIntent.amountDesc);
                        mIncomeAmbTv.setTag(projectIntent.amountType);
                        break;
                    case REQUSET_COST_TYPE:
                        Serializable objCost = data.getSerializableExtra("income_type_dada");
                        if (objCost != null) {
                            SeQuVirBalLiRes.List temp = (SeQuVirBalLiRes.List) objCost;
                            mCostTypeTv.setText(temp.amountDesc);
                            mCostTypeTv.setTag(temp.id);
                        }
                        break;
                    // The picker returns the full new selection. It replaces the list reference,
                    // and the adapter is given the new list.
                    case REQUEST_SELECT_IMAGES: // 选择图片返回
                        mSelectPics = data.getStringArrayListExtra("select_ok_imgs");
                        mPicAdapter.setPicList(mSelectPics);
                        ArrayList<String> tempRemoves = data.getStringArrayListExtra("need_remove_images");
                        if (tempRemoves != null) {
                            // Paths the picker reports for removal are collected here.
                            // removeImages deletes them only when the screen is left or the upload
                            // succeeds.
                            removeImages.addAll(tempRemoves);
                        }
                        break;
                    // The attachment list is rebuilt from the picker's full path list. Entries
                    // that are only local are dropped first, new FileNamePO entries are added for
                    // each non-empty path, and entries carrying a server id survive.
                    case REQUEST_FILE: // 选择附件返回
                        ArrayList<String> filePaths = data.getStringArrayListExtra("result_data");
                        clearAttachmentList(mAttachmentList);
                        for (String filePath : filePaths) {
                            if (TextUtils.isEmpty(filePath))
                                continue;
                            FileNamePO file = new FileNamePO();
                            file.id = "";
                            file.realName = CommonUtils.getFileName(filePath);
                            // Each file's virtual name comes from its real name and the list built
                            // so far, so files that share a real name can be told apart.
                            file.virtualName = CommonUtils.getReFileName(file.realName, 0, mAttachmentList);
                            file.filepath = filePath;
                            mAttachmentList.add(file);
                        }
                        mAttachmentAdapter.addDataList(mAttachmentList);
                        mAttachmentAdapter.notifyDataSetInvalidated();
                        break;
                    // An amoeba picked for an allocation entry goes into the open allocation
                    // dialog, so mTradeDialog must still refer to the dialog that requested it.
                    case REQUEST_PROJECT_NAME:
                        SelectProjectNameListActivity.IntentResult result = (SelectProjectNameListActivity.IntentResult) data.getSerializableExtra("result_data");
                        mTradeDialog.setAmbName(result.amountDesc, result.amountType);
                        break;
                    // The picture list screen returns both the remaining server URLs and the new
                    // local pictures. The summary label counts both: for example, 2 URLs and 1 new
                    // picture show "3张图片".
                    case REQUEST_PIC_REAPPLY:
                        mSelectPics = data.getStringArrayListExtra("request_select_image");
                        BaseRequest[] reqs = (BaseRequest[]) mControl.getTag();
                        // The slot type decides the cast. Income and cost drafts are TradeReq; the
                        // internal-trade draft is AdInTraReq.
                        if (reqs[controlType] instanceof TradeReq) {
                            TradeReq req = (TradeReq) reqs[controlType];
                            req.imageUrls = data.getStringArrayListExtra("request_image_urls");
                            mBackImageTv.setText((req.imageUrls.size() + mSelectPics.size()) + "张图片");
                        } else {
                            AdInTraReq req = (AdInTraReq) reqs[controlType];
                            req.imageUrls = data.getStringArrayListExtra("request_image_urls");
                            mBackImageTv.setText((req.imageUrls.size() + mSelectPics.size()) + "张图片");
                        }

                        ArrayList<String> removes = data.getStringArrayListExtra("need_remove_images");
                        if (removes != null) {
                            removeImages.addAll(removes);
                        }
                        break;
                    // A chosen plan replaces the allocation list with a new tag list, hides and
                    // unchecks save-as-plan, and copies the plan's method. A null result means the
                    // plan was deselected and resets the form to no plan and by-amount. If no plan
                    // was shown, there is nothing to reset.
                    case REQUEST_SHARE_PLAN:
                        Object sharePlanObj = data.getSerializableExtra(CSPLActivity.SHARE_PLAN_DATA);
                        if (sharePlanObj != null) {
                            SharePlanListRes.SharePlanData p = (SharePlanListRes.SharePlanData) sharePlanObj;
                            mSharePlanTv.setText(p.apportionName);
                            mSateSaveBtn.setChecked(false);
                            mStateSaveMainV.setVisibility(View.GONE);
                            mSharePlanTv.setTag(p.id);
                            ArrayList<TradeReq.ApportionInfo> res = new ArrayList<>();
                            // "0" 为按金额分配
                            final boolean isByMoney = TextUtils.equals(p.apportionType, "0");
                            // For a by-amount plan each entry starts at money "0" with no percent,
                            // so the user enters amounts. For a by-ratio plan the plan's percent
                            // is copied and money stays null, which is the field the adapter falls
                            // back to for display.
                            for (SharePlanListRes.SharePlanInfo info : p.apportionCase) {
                                TradeReq.ApportionInfo item = new TradeReq.ApportionInfo();
                                if (isByMoney) {
                                    item.money = "0";
                                    item.percent = null;
                                } else {
                                    item.money = null;
                                    item.percent = info.percent;
                                }
                                item.projectId = info.projectId;
                                item.projectName = info.projectName;
                                res.add(item);
                            }
                            // Assigning a new tag replaces the list the adapter reads, so the
                            // following notify call shows the plan's entries.
                            mStateInfoLv.setTag(res);
                            mAdpter.notifyDataSetChanged();
                            // An empty apportionType falls back to the first label, by amount. The
                            // tag, however, keeps the raw value.
                            mShareMehodTv.setText(SHAREMETHODS[TextUtils.isEmpty(p.apportionType) ?
                                    0 : Integer.parseInt(p.apportionType)]);
                            mShareMehodTv.setTag(p.apportionType);
                            mShareStateTv.setText("已添加" + res.size() + "项");
                        }
                        if (sharePlanObj == null) {
                            if (TextUtils.isEmpty(mSharePlanTv.getText())) {
                                return;
                            }
                            mSharePlanTv.setText(null);
                            mSharePlanTv.setTag(null);
                            mSateSaveBtn.setChecked(false);
                            mStateSaveMainV.setVisibility(View.VISIBLE);
                            mStateInfoLv.setTag(new ArrayList<TradeReq.ApportionInfo>());
                            mAdpter.notifyDataSetChanged();
                            mShareMehodTv.setText(SHAREMETHODS[0]);
                            mShareMehodTv.setTag("0");
                            mShareStateTv.setText(null);
                        }
                        break;
                }
            }
        }
    }

    // 清除无用附件
    private void clearAttachmentList(ArrayList<FileNamePO> attachments) {
        // Removes attachments that have a local path but no server id, stepping i back after each
        // removal so the next element is not skipped. For example, with [server file, local A,
        // local B], both local entries are removed and the server file is kept. Entries with an
        // empty path are kept.
        for (int i = 0; i < attachments.size(); i++) {
            if (TextUtils.isEmpty(attachments.get(i).filepath)) {
                continue;
            } else {
                if (!TextUtils.isEmpty(attachments.get(i).id)) {
                    continue;
                } else {
                    attachments.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Callback from the attachment adapter. The list is edited here and then handed back to the
     * adapter in full.
     */
    @Override
    public void deleteAttachPosition(int saveposition) {
        mAttachmentList.remove(saveposition);
        mAttachmentAdapter.addDataList(mAttachmentList);
        mAttachmentAdapter.notifyDataSetInvalidated();
    }

    /**
     * Picture deletion removes the first occurrence of the path from the shared list that the grid
     * adapter displays.
     */
    @Override
    public void delete(String str, PictureDisplayAdpter adp) {
        mSelectPics.remove(str);
        mPicAdapter.notifyDataSetChanged();
    }

    /**
     * Central click handler for the header, the rows and the buttons. Focus is cleared first, so
     * field edits are committed before they are read.
     */
    @Override
    public void onClick(View v) {
        CommonUtils.rootLyFocs(mMainLy);
        switch (v.getId()) {
            // Opens the picture list with the existing server URLs from the active draft and the
            // new local pictures. The draft is cast as TradeReq in income/cost resubmit mode and
            // as AdInTraReq for an internal trade.
            case R.id.inc_pics:
                BaseRequest[] reqs = (BaseRequest[]) mControl.getTag();
                if (tempRes != null) {
                    startActivityForResult(PictureListActivity.getLaunchIntent(this, ((TradeReq) reqs[controlType])
                                    .imageUrls, mSelectPics),
                            REQUEST_PIC_REAPPLY);
                } else if (inRes != null) {
                    startActivityForResult(PictureListActivity.getLaunchIntent(this, ((AdInTraReq) reqs[controlType]).imageUrls,
                                    mSelectPics),
                            REQUEST_PIC_REAPPLY);
                }
                break;
            case R.id.header_right_button:
                // 清空事件
                if (!isHasData()) {
                    App.showToast("没有修改，不用清空");
                    return;
                }
                // The confirm text follows controlType. Confirming resets only the active slot to
                // a new draft and repaints it, so drafts in the other segments survive.
                String message = null;
                switch (controlType) {
                    case 0:
                        message = "您确定要清空收入分配? ";
                        break;
                    case 1:
                        message = "您确定要清空费用分摊? ";
                        break;
                    case 2:
                        message = "您确定要清空内部交易? ";
                        break;
                    default:
                        break;
                }
                showPrompt(message, PROMPT_REMOVE, null);
                break;
            // Submit runs the checks for the active form in order and stops at the first failure
            // with a toast. It then either compresses pictures first, with imagesCompass
            // continuing the flow, or goes straight to the confirmation prompt.
            case R.id.btn_ok: // 提交按钮
                if (controlType == 0 || controlType == 1) {
                    // 检验数据
                    if (TextUtils.isEmpty(mChooseTv.getText())) {
                        if (controlType == 0) {
                            App.showToast("请选择收入");
                        } else {
                            App.showToast("请选择费用");
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(mShareNameEt.getText())) {
                        if (controlType == 0) {
                            App.showToast("请输入收入名字");
                        } else {
                            App.showToast("请输入分摊名字");
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(mVirtualMoneyEt.getText())) {
                        App.showToast("请输入虚拟分配金额");
                        return;
                    } else {
                        // BigDecimal is used so that amounts compare exactly. A value such as
                        // "0.00" counts as zero because compareTo ignores scale, whereas equals
                        // does not.
                        BigDecimal money = new BigDecimal(CommonUtils.getRealMoney(mVirtualMoneyEt.getText()
                                .toString()));
                        if (money.compareTo(new BigDecimal(0)) == 0) {
                            App.showToast("虚拟分配金额不能为0");
                            return;
                        }
                        // The limit applies only when an already-allocated amount is known.
                        // compareTo returning 1 means the amount is larger. For example, with
                        // total 1000 and 300 already allocated, an entry of 800 exceeds 700 and is
                        // rejected, while 700 passes.
                        if (!TextUtils.equals("-", mAlreadyMoneyTv.getText())) {
                            BigDecimal total = new BigDecimal(CommonUtils.getRealMoney(mTotalMoneyTv
                                    .getText()
                                    .toString()));
                            BigDecimal already = new BigDecimal(CommonUtils.getRealMoney(mAlreadyMoneyTv
                                    .getText()
                                    .toString()));
                            if (money.compareTo(total.subtract(already)) == 1) {
                                if (controlType == 0) {
                                    App.showToast("本次分配金额不能超过总金额-已分摊金额");
                                } else {
                                    App.showToast("本次分摊金额不能超过总金额-已分配金额");
                                }
                                return;
                            }
                        }
                    }
                    // The allocation list must be non-empty. Its sum must then match the chosen
                    // method: the amounts must equal the allocation amount exactly, or the
                    // percents must total exactly 100.
                    ArrayList<TradeReq.ApportionInfo> infos = (ArrayList<TradeReq.ApportionInfo>) mStateInfoLv
                            .getTag();
                    if (infos.size() == 0) {
                        App.showToast("分摊情况不能为空");
                        return;
                    }
                    BigDecimal all = new BigDecimal("0");
                    // By-amount check. For example, an allocation of 1000 split as 600 and 400
                    // sums to 1000 and passes, while 600 and 300 fails. Saving as a plan
                    // additionally needs a plan name.
                    if (TextUtils.equals("0", mShareMehodTv.getTag().toString())) {
                        // 按金额
                        for (TradeReq.ApportionInfo item : infos) {
                            all = all.add(new BigDecimal(CommonUtils.getRealMoney(item.money)));
                        }
                        if (all.compareTo(new BigDecimal(CommonUtils.getRealMoney(mVirtualMoneyEt.getText()
                                .toString()))) != 0) {
                            if (controlType == 0) {
                                App.showToast("分配情况所有金额的总和必须等于本次分配金额");
                            } else {
                                App.showToast("分摊情况所有金额的总和必须等于本次分摊金额");
                            }
                            return;
                        }
                        if (mSateSaveBtn.isChecked()) {
                            if (TextUtils.isEmpty(mSharePlanNameEt.getText())) {
                                App.showToast("请输入分摊方案名称");
                                return;
                            }
                        }
                    } else {
                        // 按比例
                        for (TradeReq.ApportionInfo item : infos) {
                            all = all.add(new BigDecimal(CommonUtils.getRealMoney(item.percent)));
                        }
                        // By-ratio check. For example, 60 and 40 total 100 and pass, while 60 and
                        // 30 fail. The values pass through getRealMoney before BigDecimal parses
                        // them.
                        if (all.compareTo(new BigDecimal("100")) != 0) {
                            if (controlType == 0) {
                                App.showToast("分配情况所有比例的总和必须等于100");
                            } else {
                                App.showToast("分摊情况所有比例的总和必须等于100");
                            }
                            return;
                        }
                        if (mSateSaveBtn.isChecked()) {
                            if (TextUtils.isEmpty(mSharePlanNameEt.getText())) {
                                App.showToast("请输入分摊方案名称");
                                return;
                            }
                        }
                    }
                } else if (controlType == 2) {
                    // 检验数据
                    if (TextUtils.isEmpty(mTradeEt.getText())) {
                        App.showToast("请输入交易金额");
                        return;
                    }
                    // The trade amount is parsed as a double and rejected at exactly zero. The
                    // picker rows are then checked by their displayed text, not by their tags.
                    if (Double.parseDouble(CommonUtils.getRealMoney(mTradeEt.getText().toString())) == 0) {
                        App.showToast("交易金额不能为0");
                        return;
                    }
                    if (TextUtils.isEmpty(mTradeContentEt.getText())) {
                        App.showToast("请输入交易内容");
                        return;
                    }
                    if (TextUtils.isEmpty(mCostAmbTv.getText())) {
                        App.showToast("请选择购买方阿米巴");
                        return;
                    }
                    if (TextUtils.isEmpty(mCostTypeTv.getText())) {
                        App.showToast("请选择购买方资金分类");
                        return;
                    }
                    if (TextUtils.isEmpty(mIncomeAmbTv.getText())) {
                        App.showToast("请选择售出方阿米巴");
                        return;
                    }
                    if (TextUtils.isEmpty(mIncomeTypeTv.getText())) {
                        App.showToast("请选择售出方资金分类");
                        return;
                    }
                }
                // With pictures, the clear button is disabled and compression starts.
                // imagesCompass receives the encoded files and puts the clear button back.
                if (mSelectPics.size() > 0) {
                    showProgress2("正在压缩图片请稍等");
                    mHelper.setRightButtonEnable("清空");
                    picUtil = new ImageUtil();
                    picUtil.compressImagsByQualityLuban(100, mSelectPics, App.getInstance(), this);
                } else {
                    // With no pictures, earlier compression output is discarded so that the upload
                    // list built on confirmation holds only attachments.
                    fileModles.clear();
                    String title = "确定提交该内部交易吗？";
                    // A true result from getNetworkType gives a plain confirmation. Otherwise the
                    // attachment sizes are summed, and when the total is above zero the prompt
                    // warns how much mobile data the upload will use.
                    if(CommonUtils.getNetworkType(this)) {
                        switch (controlType) {
                            case 0:
                                title = "确定提交该收入分配吗？";
                                break;
                            case 1:
                                title = "确定提交该费用分摊吗？";
                                break;
                            case 2:
                                title = "确定提交该内部交易吗？";
                                break;
                            default:
                        }
                        showPrompt(title, PROMPT_ADD, null);
                    }else {
                        StringBuffer stringBuffer = new StringBuffer();
                        long fileTotalSize = 0;
                        if (mAttachmentList.size() > 0) {
                            for (FileNamePO filePath : mAttachmentList) {
                                fileTotalSize += CommonUtils.getFileSize(filePath.filepath);
                            }
                        }
                        if(fileTotalSize > 0) {
                            stringBuffer.append("当前使用的是流量，"); //流量提示
                            stringBuffer.append("所有文件总共需要耗用" + CommonUtils.getFileSizeUnit(fileTotalSize) + "流量，"); //总大小
                            stringBuffer.append("是否确定要上传？");
                        }else{
                            switch (controlType) {
                                case 0:
                                    title = "确定提交该收入分配吗？";
                                    break;
                                case 1:
                                    title = "确定提交该费用分摊吗？";
                                    break;
                                case 2:
                                    title = "确定提交该内部交易吗？";
                                    break;
                                default:
                            }
                            stringBuffer.append(title);
                        }
                        showPrompt(stringBuffer.toString(), PROMPT_ADD, null);
                    }

                }
                break;
            // The trade-type list offers income labels for segment 0 and cost labels for segment
            // 1. Segment 2 has no such row in use.
            case R.id.trade_type:
                if (controlType == 0) {
                    showTypePopData(R.id.trade_type, SHARETYPEINCOMES, SHARETYPE);
                } else if (controlType == 1) {
                    showTypePopData(R.id.trade_type, SHARETYPEPAYS, SHARETYPE);
                }
                break;
            // Opens the project list with the current user and a mode number (4 for income, 3 for
            // cost), passing the trade type tag so the list can filter by it.
            case R.id.choose:
                if (controlType == 0) {
                    startActivity(SelectProjectNameListActivity.getLaunchIntent(getSelf(), "阿米巴项目列表",
                            App.getInstance().mSession.userId, 4,
                            mTradeTypeTv.getTag().toString()));
                } else if (controlType == 1) {
                    startActivity(SelectProjectNameListActivity.getLaunchIntent(getSelf(), "阿米巴项目列表",
                            App.getInstance().mSession.userId, 3,
                            mTradeTypeTv.getTag().toString()));
                }
                break;
            // The plan picker is given 1 for income and 0 for cost. Its result comes back as
            // REQUEST_SHARE_PLAN.
            case R.id.share_plan:
                startActivityForResult(
                        CSPLActivity.getLaunchIntent(this, controlType == 0 ? 1 : 0), REQUEST_SHARE_PLAN);
                break;
            case R.id.share_method:
                showTypePopData(R.id.share_method, SHAREMETHODS, SHAREMETHOD);
                break;
            case R.id.confirm_method:
                showTypePopData(R.id.confirm_method, CONFIRMMETHODS, CONFIRMMETHOD);
                break;
            // Adding an entry needs a chosen source and a non-zero allocation amount.
            // showTradeDialog(null) then opens the dialog in add mode.
            case R.id.add_state:
                if (TextUtils.isEmpty(mChooseTv.getText())) {
                    if (controlType == 0) {
                        App.showToast("请选择收入来源");
                    } else if (controlType == 1) {
                        App.showToast("请选择费用来源");
                    }
                    return;
                }
                if (TextUtils.isEmpty(mVirtualMoneyEt.getText())) {
                    if (controlType == 0) {
                        App.showToast("分配金额不能为空");
                    } else {
                        App.showToast("分摊金额不能为空");
                    }
                    return;
                }
                double money = Double.parseDouble(CommonUtils.getRealMoney(mVirtualMoneyEt.getText().toString()));
                if (money == 0) {
                    if (controlType == 0) {
                        App.showToast("分配金额不能为0");
                    } else {
                        App.showToast("分摊金额不能为0");
                    }
                    return;
                }
                showTradeDialog(null);
                break;
            case R.id.cost_amb:
                // 购买方阿米巴
                ArrayList<String> ids = new ArrayList<>();
                // The amoeba already chosen on the other side of the trade is passed to the picker
                // in an id list, which keeps the buyer and seller lists aware of each other's
                // choice.
                if (mIncomeAmbTv.getTag() != null) {
                    ids.add(mIncomeAmbTv.getTag().toString());
                }
                startActivityForResult(SelectProjectNameListActivity.getLaunchIntent(this, "项目名称",
                        App.getInstance().mSession.userId, "1", ids, true), REQUSET_COST_AMB);
                break;
            case R.id.income_amb:
                // 售出方阿米巴
                ids = new ArrayList<>();
                if (mCostAmbTv.getTag() != null) {
                    ids.add(mCostAmbTv.getTag().toString());
                }
                startActivityForResult(SelectProjectNameListActivity.getLaunchIntent(this, "项目名称",
                        App.getInstance().mSession.userId, "1", ids, true), REQUSET_INCOME_AMB);
                break;
            case R.id.cost_type:
                // 选择购买方资金分类
                startActivityForResult(SeVirBalTyLiActivity.getLaunchIntent(this), REQUSET_COST_TYPE);
                break;
            case R.id.income_type:
                startActivityForResult(SeVirBalTyLiActivity.getLaunchIntent(this), REQUSET_INCOME_TYPE);
                break;
            default:
                break;
        }
    }

    /**
     * Reports whether the active form has user input, which drives the clear check and the back
     * prompt. For income/cost it checks the source, the name, the remark, the save toggle,
     * pictures and attachments. For an internal trade it checks every field, pictures and
     * attachments.
     */
    private boolean isHasData() {
        boolean isHasData = false;
        if (controlType == 0 || controlType == 1) {
            // 收入/费用
            isHasData = !TextUtils.isEmpty(mChooseTv.getText())
                    || !TextUtils.isEmpty(mShareNameEt.getText())
                    || !TextUtils.isEmpty(mRemarkEt.getText())
                    || mSateSaveBtn.isChecked()
                    || mSelectPics.size() > 0
                    || mAttachmentList.size() > 0;
        } else if (controlType == 2) {
            // 内部交易
            isHasData = !TextUtils.isEmpty(mTradeEt.getText()) ||
                    !TextUtils.isEmpty(mTradeContentEt.getText()) ||
                    !TextUtils.isEmpty(mCostAmbTv.getText()) ||
                    !TextUtils.isEmpty(mCostTypeTv.getText()) ||
                    !TextUtils.isEmpty(mIncomeAmbTv.getText()) ||
                    !TextUtils.isEmpty(mIncomeTypeTv.getText()) ||
                    !TextUtils.isEmpty(mRemarkEt.getText()) ||
                    mSelectPics.size() > 0 || mAttachmentList.size() > 0;
        }
        return isHasData;
    }

    /**
     * Turns a label array into pop-up items whose id is the label's index as a string ("0", "1").
     * The pop-up is sized to the row and shown below it.
     */
    private void showTypePopData(int resId, String[] temps, int type) {
        ArrayList<BankCardTypeHolderPO> pop = new ArrayList<>();
        for (int i = 0; i < temps.length; i++) {
            pop.add(new BankCardTypeHolderPO(temps[i], i + ""));
        }
        showTypePop(pop, findViewById(resId), type);
    }

    /**
     * Reuses one pop-up window. The callback is replaced on every show, and the type code decides
     * which field the picked item updates.
     */
    private void showTypePop(final ArrayList<BankCardTypeHolderPO> pops, View
            inputView, final int type) {

        if (mTypePop == null) {
            mTypePop = new BankCardTypeChoosePopWindow(this);
        }

        mTypePop.setCallback(new BankCardTypeChoosePopWindow.Callback() {

            @Override
            public void onItemClick(BankCardTypeHolderPO po) {
                switch (po.type) {
                    // Picking the current trade type does nothing. When a source is already
                    // chosen, the change needs confirmation (PROMPT_CHOOSE), because the source
                    // depends on the type. Otherwise the type is set directly.
                    case SHARETYPE:
                        if (TextUtils.equals(mTradeTypeTv.getTag()
                                .toString(), po.id)) {
                            return;
                        }
                        if (!TextUtils.isEmpty(mChooseTv.getText())) {
                            String message = null;
                            switch (controlType) {
                                case 0:
                                    message = "切换收入类型，将重新选择收入来源? ";
                                    break;
                                case 1:
                                    message = "切换费用类型，将重新选择费用来源? ";
                                    break;
                                default:
                            }
                            showPrompt(message, PROMPT_CHOOSE, po);
                        } else {
                            mTradeTypeTv.setText(po.name);
                            mTradeTypeTv.setTag(po.id);
                        }
                        break;
                    // Switching the method while entries exist needs confirmation, because
                    // PROMPT_SHARE_METHOD resets every entry's value. With an empty list the
                    // method is changed directly.
                    case SHAREMETHOD:
                        if (TextUtils.equals(mShareMehodTv.getTag()
                                .toString(), po.id)) {
                            return;
                        }
                        ArrayList<TradeReq.ApportionInfo> temps = (ArrayList<TradeReq.ApportionInfo>) mStateInfoLv
                                .getTag();
                        if (temps.size() > 0) {
                            if (controlType == 0) {
                                showPrompt("切换分配方式，会分配情况的值会清空，是否同意？",
                                        PROMPT_SHARE_METHOD, po);
                            } else {
                                showPrompt("切换分摊方式，会分摊情况的值会清空，是否同意？",
                                        PROMPT_SHARE_METHOD, po);
                            }
                            return;
                        }
                        mShareMehodTv.setText(po.name);
                        mShareMehodTv.setTag(po.id);
                        break;
                    case CONFIRMMETHOD:
                        if (TextUtils.equals(mConfirmMethodTv.getTag()
                                .toString(), po.id)) {
                            return;
                        }

                        mConfirmMethodTv.setText(po.name);
                        mConfirmMethodTv.setTag(po.id);

                        break;
                }
            }
        });
        // The type code is set on the pop-up before the items. The picked item passed to the
        // callback carries po.type, which the switch above reads.
        mTypePop.setType(type);
        mTypePop.setWidth(inputView.getWidth());
        mTypePop.refreshData(pops, 0);
        mTypePop.setCustom(1);
        mTypePop.showAsDropDown(inputView);
    }

    /**
     * Reuses one prompt dialog and replaces its callback on each call. Only the right button acts:
     * the type code picks the action, and object carries any context, such as the picked pop-up
     * item or the failed response.
     */
    private void showPrompt(String title, final int type, final Object object) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {

            @Override
            public void onRightButtonClick() {
                // Confirmed submit. With files, an upload list is built and the progress dialog
                // uploads the files and then sends the request. Without files, doAddReq sends the
                // request alone.
                if (type == PROMPT_ADD) {
                    // 判断是否有附件
                    if (mAttachmentList.size() > 0 || mSelectPics.size() > 0) {
                        dismissProgress();
                        // Compressed pictures become FileNamePO entries with type "0" and carry
                        // their encoded data. Attachments are then marked type "1" and appended,
                        // so pictures come first. For example, 2 pictures and 1 attachment give 3
                        // files and the progress text "1/3".
                        mTotalFiles.clear();
                        for (ImageUtil.ImageFileModle file : fileModles) {
                            FileNamePO po = new FileNamePO();
                            po.realName = file.fileName;
                            po.type = "0";
                            po.encode = file.imageEncode;
                            po.size = file.fileSize;
                            po.fileType = file.fileType;
                            mTotalFiles.add(po);
                        }
                        for (FileNamePO po : mAttachmentList) {
                            po.type = "1";
                        }
                        mTotalFiles.addAll(mAttachmentList);
                        showAddPrgBarDialog("正在上传附件/图片...", "1/" +
                                mTotalFiles.size(), mTotalFiles.size(), -1);
                    } else {
                        doAddReq();
                    }
                } else if (type == PROMPT_BACK) {
                    removeImages();
                    finish();
                } else if (type == PROMPT_REMOVE) {
                    // Clearing replaces only the active slot with a new draft and repaints from
                    // it. The pictures and attachments are also restored from the new draft's
                    // empty lists.
                    BaseRequest[] reqs = (BaseRequest[]) mControl.getTag();
                    switch (controlType) {
                        case 0:
                            reqs[0] = new TradeIncomeReq();
                            break;
                        case 1:
                            reqs[1] = new TradePayReq();
                            break;
                        case 2:
                            reqs[2] = new AdInTraReq();
                            break;
                        default:
                            break;
                    }
                    restoreData(controlType);
                } else if (type == PROMPT_CHOOSE) {
                    // Changing the trade type builds a new draft of the same kind that keeps the
                    // user's other inputs (name, plan, method, save option, allocations, remark,
                    // pictures and attachments). Only the source and amount fields come back
                    // empty, because the source depends on the type.
                    BankCardTypeHolderPO obj = (BankCardTypeHolderPO) object;
                    mTradeTypeTv.setText(obj.name);
                    mTradeTypeTv.setTag(obj.id);
                    BaseRequest[] reqs = (BaseRequest[]) mControl.getTag();
                    TradeReq newReq = null;
                    if (controlType == 0) {
                        newReq = new TradeIncomeReq();
                    } else if (controlType == 1) {
                        newReq = new TradePayReq();
                    }
                    newReq.type = obj.id;
                    reqs[controlType] = newReq;
                    newReq.name = mShareNameEt.getText().toString();
                    newReq.chooseApportionName = mSharePlanTv.getText().toString();
                    newReq.apportionId = mSharePlanTv.getTag() == null ? "" : mSharePlanTv
                            .getTag().toString();
                    newReq.apportionType = mShareMehodTv.getTag().toString();
                    newReq.isSave = mSateSaveBtn.isChecked() ? "1" : "0";
                    newReq.apportionName = mSharePlanNameEt.getText().toString();
                    ArrayList<TradeReq.ApportionInfo> infos = (ArrayList<TradeReq.ApportionInfo>) mStateInfoLv
                            .getTag();
                    newReq.apportionCase.addAll(infos);
                    newReq.remark = mRemarkEt.getText().toString();
                    newReq.mSelectPics.clear();
                    newReq.mSelectPics.addAll(mSelectPics);
                    newReq.mAttachmentList.clear();
                    newReq.mAttachmentList.addAll(mAttachmentList);
                    restoreData(controlType);
                } else if (type == PROMPT_SHARE_METHOD) {
                    // Every allocation entry keeps its project but has its value reset for the new
                    // method: money "0" and no percent for by-amount, percent "0" and no money for
                    // by-ratio. The save-as-plan row is hidden and unchecked.
                    BankCardTypeHolderPO obj = (BankCardTypeHolderPO) object;
                    mShareMehodTv.setText(obj.name);
                    mShareMehodTv.setTag(obj.id);
                    ArrayList<TradeReq.ApportionInfo> infos = (ArrayList<TradeReq.ApportionInfo>) mStateInfoLv
                            .getTag();
                    for (TradeReq.ApportionInfo info : infos) {
                        if (TextUtils.equals(obj.id, "0")) {
                            info.money = "0";
                            info.percent = null;
                        } else {
                            info.percent = "0";
                            info.money = null;
                        }
                    }
                    if (mAddSateBtn.getVisibility() == View.GONE) {
                        mAddSateBtn.setVisibility(View.VISIBLE);
                    }

                    if (mStateSaveMainV.getVisibility() == View.VISIBLE) {
                        mStateSaveMainV.setVisibility(View.GONE);
                        mSateSaveBtn.setChecked(false);
                    }
                    mAdpter.notifyDataSetChanged();
                } else if (type == PROMPT_OVERMONEY) {
                    // After a server refusal for exceeding the usable amount, confirming clears
                    // the allocation amount and shows the server's assessedAmount as the
                    // already-allocated value. The object's exact class chooses the response type.
                    if (object != null) {
                        if (object.getClass() == TradeIncomeRes.class) {
                            TradeIncomeRes data = (TradeIncomeRes) object;
                            mVirtualMoneyEt.setText(null);
                            mAlreadyMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(data
                                    .data.assessedAmount)) + "元");
                        } else if (object.getClass() == TradePayRes.class) {
                            TradePayRes data = (TradePayRes) object;
                            mVirtualMoneyEt.setText(null);
                            mAlreadyMoneyTv.setText(FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(data
                                    .data.assessedAmount)) + "元");
                        }
                    }
                }
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.setMessage(title);
        mPromptDialog.show();
    }

    /**
     * Builds and shows a non-cancelable upload dialog over mTotalFiles. The dialog is given the
     * upload path, the app id and the request from getReq, and it starts uploading before its
     * callbacks are set. Success deletes the pending local images and closes the screen with
     * RESULT_OK.
     */
    private void showAddPrgBarDialog(String title, String process, int maxProgress, int
            progress) {

        ProcessAddAttachProgressDialog dialog = new ProcessAddAttachProgressDialog(this);
        dialog.setmDialog(dialog);
        dialog.setCancelable(false);
        dialog.setMessage(title);
        dialog.setUploadNum(process);
        dialog.setProgressMax(maxProgress);
        dialog.setProgress(progress);
        dialog.setmAttachmentList(mTotalFiles);
        dialog.setFileId("");
        dialog.setUrl("/AppIncome/uploadFile/");
        dialog.setAppId("0x1503");
        dialog.setGeneralReq(getReq());
        dialog.uploadAttachment();
        dialog.setCallback(new ProcessAddAttachProgressDialog.Callback() {

            @Override
            public void onFail() {
                mTotalFiles.clear();
                fileModles.clear();
            }

            @Override
            public void onSuccess(BaseResponse res) {
                removeImages();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onCancel() {
                mTotalFiles.clear();
                fileModles.clear();
            }
        });

        // On a failed request, the 90007 return code is handled like doAddReq's. Otherwise the
        // error message is shown in a toast. The upload lists are cleared in every case, so a
        // retry rebuilds them.
        dialog.setErrorBack(new ProcessAddAttachProgressDialog.ErrorBack() {

            @Override
            public void onFail(BaseResponse res) {
                mTotalFiles.clear();
                fileModles.clear();
                // The response is cast to the income or cost response type by controlType. The
                // prompt appears only when both usableAmount and assessedAmount are non-empty.
                if (TextUtils.equals("90007", res.returnCode)) {
                    // 金额不足
                    if (controlType == 0) {
                        TradeIncomeRes data = (TradeIncomeRes) res;
                        if (!TextUtils.isEmpty(data.data.usableAmount) && !TextUtils.isEmpty
                                (data.data.assessedAmount)) {
                            String message ="发起收入分配失败"+"本次分配金额大于可用金额:" + FormatUtils.saveTwoDecimalPlaces(CommonUtils
                                    .getRealMoney(data.data.usableAmount)) + "元,"+"是否修改已分配金额和清除本次分配金额";
                            showPrompt(message, PROMPT_OVERMONEY,
                                    data);
                        }
                    } else if (controlType == 1) {
                        TradePayRes data = (TradePayRes) res;

                        if (!TextUtils.isEmpty(data.data.usableAmount) && !TextUtils.isEmpty
                                (data.data.assessedAmount)) {
                            String message = "发起费用分摊失败"+"本次分摊金额大于可用金额:" + FormatUtils.saveTwoDecimalPlaces(CommonUtils
                                    .getRealMoney(data.data.usableAmount)) + "元,"+"是否修改已分摊金额和清除本次分摊金额";
                            showPrompt(message, PROMPT_OVERMONEY,
                                    data);
                        }
                    }
                } else {
                    String message = res.getErrMsg();
                    App.showToast(message);
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends the request with no files. The clear button is disabled until the response arrives,
     * and then restored whatever the outcome.
     */
    private void doAddReq() {
        mHelper.setRightButtonEnable("清空");
        showProgress2(R.string.waiting);
        BaseRequest req = getReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {

            @Override
            public void onCompleted(BaseResponse res) {
                mHelper.setRightButton("清空", TradeActivity.this);
                dismissProgress();
                // Success shows a mode-specific toast and finishes with RESULT_OK. Unlike the
                // upload path, it does not call removeImages here.
                if (res.isSuccess()) {
                    switch (controlType) {
                        case 0:
                            App.showToast("添加收入分配成功");
                            break;
                        case 1:
                            App.showToast("添加费用分摊成功");
                            break;
                        case 2:
                            App.showToast("添加内部交易成功");
                            break;
                    }
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Same handling of return code 90007 as the upload dialog's error callback:
                    // the prompt offers to refresh the already-allocated amount and clear the
                    // entry.
                    if (TextUtils.equals("90007", res.returnCode)) {
                        // 金额不足
                        if (controlType == 0) {
                            TradeIncomeRes data = (TradeIncomeRes) res;
                            if (!TextUtils.isEmpty(data.data.usableAmount) && !TextUtils.isEmpty
                                    (data.data.assessedAmount)) {
                                String message =
                                        "发起收入分配失败"+"本次分配金额大于可用金额:" + FormatUtils.saveTwoDecimalPlaces(CommonUtils
                                                .getRealMoney(data.data.usableAmount)) + "元,"+"是否修改已分配金额和清除本次分配金额";
                                showPrompt(message, PROMPT_OVERMONEY,
                                        data);
                            }
                        } else if (controlType == 1) {
                            TradePayRes data = (TradePayRes) res;

                            if (!TextUtils.isEmpty(data.data.usableAmount) && !TextUtils.isEmpty
                                    (data.data.assessedAmount)) {
                                String message =
                                        "发起费用分摊失败"+"本次分摊金额大于可用金额:" + FormatUtils.saveTwoDecimalPlaces(CommonUtils
                                                .getRealMoney(data.data.usableAmount)) + "元,"+"是否修改已分摊金额和清除本次分摊金额";
                                showPrompt(message, PROMPT_OVERMONEY,
                                        data);
                            }
                        }
                    } else {
                        String message = res.getErrMsg();
                        App.showToast(message);
                        // 无权限时重新登录
                        if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
                            CommonUtils.doLogin();
                        }
                    }
                }
            }

        });
    }

    /**
     * Dialog currently adding or editing an allocation entry. It is kept in a field so that the
     * REQUEST_PROJECT_NAME result can set its amoeba.
     */
    private TradeDialog mTradeDialog;

    /**
     * Opens the add/edit dialog with the remaining budget. The sum leaves out the entry being
     * edited, identified by reference, so its own value counts as available. With po null a new
     * entry is appended on confirm; otherwise po is updated in place.
     */
    private void showTradeDialog(TradeReq.ApportionInfo po) {
        ArrayList<TradeReq.ApportionInfo> infos = (ArrayList<TradeReq.ApportionInfo>) mStateInfoLv
                .getTag();
        String leaft;
        String rightTip;
        // By amount: the remaining amount is the allocation amount minus the other entries. For
        // example, an amount of 1000 with entries 300 and 200, while editing the 200 entry, gives
        // used 300 and unused 700.
        if (TextUtils.equals(mShareMehodTv.getTag().toString(), "0")) {
            // 按金额
            BigDecimal sum = new BigDecimal(0);
            for (TradeReq.ApportionInfo temp : infos) {
                if (po != null && po == temp) {
                    continue;
                }
                // Entry money is parsed as BigDecimal without getRealMoney, so each stored money
                // must be a plain decimal string such as "0" or "300".
                sum = sum.add(new BigDecimal(temp.money));
            }
            leaft = "" + new BigDecimal(CommonUtils.getRealMoney(mVirtualMoneyEt.getText()
                    .toString())).subtract
                    (sum);
            StringBuffer sb = new StringBuffer();
            sb.append("总金额:" + FormatUtils.saveTwoDecimalPlaces(CommonUtils
                    .getRealMoney(mVirtualMoneyEt.getText()
                            .toString())) + "元,");
            sb.append("已使用:" + FormatUtils.saveTwoDecimalPlaces(sum) + "元,");
            sb.append("未使用:" + FormatUtils.saveTwoDecimalPlaces(leaft) + "元" + "。");
            rightTip = sb.toString();
        } else {
            // 按比例
            int percent = 0;
            // By ratio: percents are parsed as integers, and what remains is 100 minus the others.
            // For example, entries 40 and 30 in add mode leave 30%.
            for (TradeReq.ApportionInfo temp : infos) {
                if (po != null && po == temp) {
                    continue;
                }
                percent += Integer.parseInt(temp.percent);
            }
            leaft = "" + (100 - percent);
            StringBuffer sb = new StringBuffer();
            sb.append("总比例:100%,");
            sb.append("已使用:" + percent + "%,");
            sb.append("未使用:" + leaft + "%" + "。");
            rightTip = sb.toString();
        }

        // The method tag, parsed as an int, tells the dialog whether to edit an amount (0) or a
        // ratio.
        mTradeDialog = new TradeDialog(this, Integer.parseInt(mShareMehodTv.getTag().toString
                ()), po, leaft, rightTip);
        mTradeDialog.setOnTradeInfoListen(new TradeDialog.OnTradeInfoListen() {

            @Override
            public void sureData(TradeReq.ApportionInfo info) {
                ArrayList<TradeReq.ApportionInfo> temps = (ArrayList<TradeReq.ApportionInfo>)
                        mStateInfoLv.getTag();
                // An edit copies the returned values into the existing entry, so the list keeps
                // its order. An add appends the returned entry. Both refresh the list and the
                // count label.
                if (po != null) {
                    po.percent = info.percent;
                    po.money = info.money;
                    po.projectName = info.projectName;
                    po.projectId = info.projectId;
                    mAdpter.notifyDataSetChanged();
                } else {
                    temps.add(info);
                    mAdpter.notifyDataSetChanged();
                }
                mShareStateTv.setText("已添加" + temps.size() + "项");
            }

            @Override
            public void jumpAmbName(String poid) {
                // 跳转到选择阿米巴名字列表
                ArrayList<String> ids = new ArrayList<>();
                // Ids of the other entries are passed to the project picker. The entry being
                // edited (poid) is left out, so the same amoeba is not offered twice while the
                // current choice is still available.
                ArrayList<TradeReq.ApportionInfo> temps = (ArrayList<TradeReq
                        .ApportionInfo>) mStateInfoLv.getTag();
                for (TradeReq.ApportionInfo temp : temps) {
                    if (TextUtils.equals(poid, temp.projectId)) {
                        continue;
                    } else {
                        ids.add(temp.projectId);
                    }
                }
                startActivityForResult(
                        SelectProjectNameListActivity.getLaunchIntent(TradeActivity.this, "项目名称", App
                                .getInstance().mSession.userId, "1", ids, true),
                        REQUEST_PROJECT_NAME);
            }
        });
        mTradeDialog.show();
    }

    /**
     * List adapter for the allocation entries, read straight from the list view's tag on every
     * call.
     */
    private class TradeInfoAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return ((ArrayList<TradeReq.ApportionInfo>) mStateInfoLv.getTag()).size();
        }

        @Override
        public TradeReq.ApportionInfo getItem(int position) {
            return ((ArrayList<TradeReq.ApportionInfo>) mStateInfoLv.getTag()).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through a holder stored in the row's tag. The delete listener is set
         * on every bind, so it always removes the position now shown rather than the one from when
         * the row was created.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_trade_info, null);
                convertView.setTag(new TradeInfoViewHolder(convertView));
            }
            TradeInfoViewHolder holder = (TradeInfoViewHolder) convertView.getTag();
            holder.setData(getItem(position));
            holder.mDeleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 删除分摊情况项
                    deleteTradeInfo(position);
                }
            });
            return convertView;
        }

        private class TradeInfoViewHolder {
            private TextView mAmbNameTv;
            private TextView mValueTv;
            private ImageButton mDeleteBtn;

            TradeInfoViewHolder(View convertView) {
                mAmbNameTv = (TextView) convertView.findViewById(R.id.name);
                mValueTv = (TextView) convertView.findViewById(R.id.money);
                mDeleteBtn = (ImageButton) convertView.findViewById(R.id.remove);
                CommonUtils.setTextMarquee(mAmbNameTv);
            }

            /**
             * Shows the percent followed by "%" when a percent exists. Otherwise it shows the
             * money formatted to two decimals followed by "元".
             */
            @SuppressLint("SetTextI18n")
            private void setData(TradeReq.ApportionInfo info) {
                mAmbNameTv.setText(info.projectName);
                if (!TextUtils.isEmpty(info.percent)) {
                    mValueTv.setText(info.percent + "%");
                } else {
                    mValueTv.setText(FormatUtils.saveTwoDecimalPlaces(info.money) + "元");
                }
            }
        }
    }

    /**
     * Combined upload list built on confirmation (compressed pictures, then attachments). It is
     * cleared when the upload fails or is cancelled.
     */
    private ArrayList<FileNamePO> mTotalFiles = new ArrayList<>();

    /**
     * Compressed pictures produced by ImageUtil, copied in by imagesCompass and turned into upload
     * entries when the user confirms.
     */
    private ArrayList<ImageUtil.ImageFileModle> fileModles = new ArrayList<>();

    private ImageUtil picUtil;

    /**
     * Callback from ImageUtil once the pictures are compressed. It stores the encoded files,
     * restores the clear button and asks for confirmation, adding the data-usage warning on mobile
     * networks.
     */
    @Override
    public void imagesCompass(ArrayList<ImageUtil.ImageFileModle> imageEncodes, long picsSize, ImageUtil util) {

        // Compression finishes asynchronously, so a result that arrives after the activity is
        // destroyed is dropped instead of showing dialogs on a dead window.
        if(isDestroyed()) return;

        String confirmTitle = "确定提交该内部交易吗？";
        switch (controlType) {
            case 0:
                confirmTitle = "确定提交该收入分配吗？";
                break;
            case 1:
                confirmTitle = "确定提交该费用分摊吗？";
                break;
            case 2:
                confirmTitle = "确定提交该内部交易吗？";
                break;
            default:
        }

        fileModles.clear();
        fileModles.addAll(imageEncodes);
        dismissProgress();
        mHelper.setRightButton("清空", this);
        // 非移动流量时直接确认提交
        if (CommonUtils.getNetworkType(this)) {
            showPrompt(confirmTitle, PROMPT_ADD, null);
        } else {

            StringBuffer stringBuffer = new StringBuffer();
            long fileTotalSize = 0L;
            if (mAttachmentList.size() > 0) { //附件集合
                for (FileNamePO file : mAttachmentList) {
                    fileTotalSize += CommonUtils.getFileSize(file.filepath);
                }
            }

            // Here the warning size counts the compressed picture bytes reported by ImageUtil plus
            // the attachment files. For example, 300 KB of attachments and 700 KB of pictures give
            // about 1000 KB.
            fileTotalSize += picsSize;

            if (fileTotalSize > 0) {
                stringBuffer.append("当前使用的是流量，"); //流量提示
                stringBuffer.append("所有文件总共需要耗用" + CommonUtils.getFileSizeUnit(fileTotalSize) + "流量，"); //总大小
                stringBuffer.append("是否确定要上传？");
            } else {
                stringBuffer.append(confirmTitle);
            }

            showPrompt(stringBuffer.toString(), PROMPT_ADD, null);
        }
    }

    /**
     * Removes one entry from the tag list and refreshes the count label. For example, removing one
     * of three entries leaves "已添加2项", and removing the last clears the label.
     */
    private void deleteTradeInfo(int position) {
        ArrayList<TradeReq.ApportionInfo> infos = (ArrayList<TradeReq.ApportionInfo>) mStateInfoLv
                .getTag();
        infos.remove(position);
        mAdpter.notifyDataSetChanged();
        if (infos.size() == 0) {
            mShareStateTv.setText(null);
        } else {
            mShareStateTv.setText("已添加" + infos.size() + "项");
        }
    }

    /**
     * Copies the visible form into slot index before a segment switch. Ids come from view tags
     * (null when unset) and names from view text.
     */
    private void saveData(int index) {
        BaseRequest[] reqs = (BaseRequest[]) mControl.getTag();
        if (index == 0 || index == 1) { // 收入或费用
            TradeReq req = (TradeReq) reqs[index];
            if (index == 0) {
                TradeIncomeReq incomeReq = (TradeIncomeReq) req;
                incomeReq.incomeId = mChooseTv.getTag() == null ? null : mChooseTv.getTag()
                        .toString();
                incomeReq.incomeName = mChooseTv.getText().toString();
                incomeReq.incomeTypeId = mClassTypeTv.getTag() != null ? mClassTypeTv.getTag()
                        .toString() : null;
                incomeReq.incomeTypeName = mClassTypeTv.getText().toString();
            } else if (index == 1) {
                TradePayReq payReq = (TradePayReq) req;
                payReq.costId = mChooseTv.getTag() == null ? null : mChooseTv.getTag()
                        .toString();
                payReq.cosetName = mChooseTv.getText().toString();
                payReq.costTypeId = mClassTypeTv.getTag() != null ? mClassTypeTv.getTag()
                        .toString() : null;
                payReq.costTypeName = mClassTypeTv.getText().toString();
            }

            // The fields shared by income and cost are written by setDataTradeReq. Its list copies
            // (allocations and pictures) are refilled in place.
            setDataTradeReq(req);
        } else if (index == 2) {
            // For the internal-trade slot, the trade amount is stored after getRealMoney, and
            // restoreData formats it again for display.
            AdInTraReq req = (AdInTraReq) reqs[2];
            req.tradingMoney = CommonUtils.getRealMoney(mTradeEt.getText().toString());
            req.tradingContent = mTradeContentEt.getText().toString();
            req.projectId = mCostAmbTv.getTag() != null ? mCostAmbTv.getTag().toString() : null;
            req.projectName = mCostAmbTv.getText().toString();
            req.buyersMoneyClassName = mCostTypeTv.getText().toString();
            req.buyersMoneyClassId = mCostTypeTv.getTag() != null ? mCostTypeTv.getTag().toString
                    () : null;
            req.sellProjectId = mIncomeAmbTv.getTag() != null ? mIncomeAmbTv.getTag().toString
                    () : null;
            req.sellProjectName = mIncomeAmbTv.getText().toString();
            req.sellMoneyClassName = mIncomeTypeTv.getText().toString();
            req.sellMoneyClassId = mIncomeTypeTv.getTag() != null ? mIncomeTypeTv.getTag()
                    .toString() : null;

            req.remark = mRemarkEt.getText().toString();
            req.mSelectPics.clear();
            req.mSelectPics.addAll(mSelectPics);
            req.mAttachmentList.clear();
            req.mAttachmentList.addAll(mAttachmentList);
        }
    }

    /**
     * Builds the request to submit as a new object filled from the views, rather than sending the
     * stored draft. Only the server-side image URLs (turned into attachment ids) and ossUrl come
     * from the stored draft in the active slot.
     */
    private BaseRequest getReq() {
        BaseRequest req = null;
        if (controlType == 0 || controlType == 1) {
            // 收入/费用
            TradeReq tReq;
            if (controlType == 0) {
                tReq = new TradeIncomeReq();
                TradeIncomeReq incomeReq = (TradeIncomeReq) tReq;
                incomeReq.incomeId = mChooseTv.getTag() == null ? null : mChooseTv.getTag()
                        .toString();
                incomeReq.incomeName = mChooseTv.getText().toString();
                incomeReq.incomeTypeName = mClassTypeTv.getText().toString();
                incomeReq.incomeTypeId = mClassTypeTv.getTag() != null ?
                        mClassTypeTv.getTag().toString() : null;

            } else {
                tReq = new TradePayReq();
                TradePayReq payReq = (TradePayReq) tReq;
                payReq.costId = mChooseTv.getTag() == null ? null : mChooseTv.getTag()
                        .toString();
                payReq.cosetName = mChooseTv.getText().toString();
                payReq.costTypeName = mClassTypeTv.getText().toString();
                payReq.costTypeId = mClassTypeTv.getTag() != null ? mClassTypeTv.getTag()
                        .toString() : null;
            }

            setDataTradeReq(tReq);
            req = tReq;

            // 获取上传图片信息
            BaseRequest[] reqs = (BaseRequest[]) mControl.getTag();
            // Each existing image URL becomes an attachment id through
            // CommonUtils.getFileNamePenultimateId, so pictures already on the server are
            // referenced without being uploaded again.
            TradeReq imageReq = (TradeReq) reqs[controlType];

            if (imageReq.imageUrls.size() > 0) {
                for (String imageUrl : imageReq.imageUrls) {
                    tReq.attachmentIds.add(CommonUtils.getFileNamePenultimateId(imageUrl));
                }
            }

            if (imageReq.ossUrl.size() > 0) {
                tReq.ossUrl.addAll(imageReq.ossUrl);
            }
        } else if (controlType == 2) {
            // For the internal trade the ossUrl list is added from the launch response's data
            // rather than from the draft, which relies on inRes being set whenever the draft has
            // ossUrl entries.
            AdInTraReq tReq = new AdInTraReq();
            setDataInTraReq(tReq);
            req = tReq;

            // 获取上传图片信息
            BaseRequest[] reqs = (BaseRequest[]) mControl.getTag();
            AdInTraReq imageReq = (AdInTraReq) reqs[controlType];
            if (imageReq.imageUrls.size() > 0) {
                for (String imageUrl : imageReq.imageUrls) {
                    tReq.attachmentIds.add(CommonUtils.getFileNamePenultimateId(imageUrl));
                }
            }

            if (imageReq.ossUrl.size() > 0) {
                tReq.ossUrl.addAll(inRes.data.ossUrl);
            }
        }
        return req;
    }

    /**
     * Fills the fields that income and cost requests share, from the views. Totals and amounts
     * pass through getRealMoney, and empty labels become null. The allocation list and the
     * pictures are copied into the request's own lists.
     */
    private void setDataTradeReq(TradeReq tReq) {
        tReq.projectId = mTotalMoneyTv.getTag() != null ? mTotalMoneyTv.getTag().toString()
                : null;
        // The type, method and confirm tags are read with toString(), so these rows must always
        // carry a tag, which initMain1Content provides.
        tReq.type = mTradeTypeTv.getTag().toString();
        tReq.name = mShareNameEt.getText().toString();
        tReq.money = TextUtils.isEmpty(mTotalMoneyTv.getText()) ? null : CommonUtils.getRealMoney
                (mTotalMoneyTv.getText().toString());
        tReq.alreadyMoney = TextUtils.isEmpty(mAlreadyMoneyTv.getText()) ? null :
                CommonUtils.getRealMoney(mAlreadyMoneyTv
                        .getText().toString());
        tReq.apportionMoney = TextUtils.isEmpty(mVirtualMoneyEt.getText()) ? null : CommonUtils
                .getRealMoney(
                        mVirtualMoneyEt.getText().toString());
        tReq.apportionId = mSharePlanTv.getTag() != null ? mSharePlanTv.getTag().toString() :
                null;
        tReq.chooseApportionName = mSharePlanTv.getText().toString();
        tReq.apportionType = mShareMehodTv.getTag().toString();
        tReq.confirmType = mConfirmMethodTv.getTag().toString();
        tReq.isSave = mSateSaveBtn.isChecked() ? "1" : "0";
        tReq.apportionName = mSharePlanNameEt.getText().toString();
        tReq.apportionCase.clear();
        // The raw Collection cast is needed because the list comes from an untyped view tag.
        tReq.apportionCase.addAll((Collection) mStateInfoLv.getTag());
        tReq.remark = mRemarkEt.getText().toString();
        tReq.mSelectPics.clear();
        tReq.mSelectPics.addAll(mSelectPics);
    }

    /**
     * Fills an internal-trade request from the visible form: amount, content, buyer and seller
     * amoeba with their fund classes, remark, pictures and attachments.
     */
    private void setDataInTraReq(AdInTraReq tReq) {
        tReq.tradingMoney = CommonUtils.getRealMoney(mTradeEt.getText().toString());
        tReq.tradingContent = mTradeContentEt.getText().toString();
        tReq.projectId = mCostAmbTv.getTag() != null ? mCostAmbTv.getTag().toString() : null;
        tReq.projectName = mCostAmbTv.getText().toString();
        tReq.buyersMoneyClassName = mCostTypeTv.getText().toString();
        tReq.buyersMoneyClassId = mCostTypeTv.getTag() != null ? mCostTypeTv.getTag().toString() :
                null;
        tReq.sellProjectId = mIncomeAmbTv.getTag() != null ? mIncomeAmbTv.getTag().toString() :
                null;
        tReq.sellProjectName = mIncomeAmbTv.getText().toString();
        tReq.sellMoneyClassName = mIncomeTypeTv.getText().toString();
        tReq.sellMoneyClassId = mIncomeTypeTv.getTag() != null ? mIncomeTypeTv.getTag().toString
                () : null;
        tReq.remark = mRemarkEt.getText().toString();
        tReq.mSelectPics.clear();
        tReq.mSelectPics.addAll(mSelectPics);
        tReq.mAttachmentList.clear();
        tReq.mAttachmentList.addAll(mAttachmentList);
    }

    /**
     * Opens a fresh form with the segment control visible and an empty draft in each slot.
     */
    public static Intent getLaunchIntent(Context con) {
        Intent it = new Intent(con, TradeActivity.class);
        return it;
    }

    /**
     * Opens the screen for a previous record. onCreate accepts only AMBTraINRes or AMBInTraINRes;
     * any other response type opens a fresh form.
     */
    public static Intent getLaunchIntent(Context con, BaseResponse inRes) {
        Intent it = new Intent(con, TradeActivity.class);
        it.putExtra(AMB_TRADE_RES, inRes);
        return it;
    }

    /**
     * Leaving with input asks first, and confirming runs removeImages and finish. Leaving without
     * input also runs removeImages before the normal back handling.
     */
    @Override
    public void onBackPressed() {
        if (isHasData()) {
            String message = null;
            switch (controlType) {
                case 0:
                    message = "收入分配已修改是否要退出? ";
                    break;
                case 1:
                    message = "费用分摊已修改是否要退出? ";
                    break;
                case 2:
                    message = "内部交易已修改是否要退出?";
                    break;
                default:
            }
            showPrompt(message, PROMPT_BACK, null);
        } else {
            removeImages();
            super.onBackPressed();
        }
    }

    /**
     * Local picture paths that the pickers reported for removal. They are deleted only when the
     * screen closes through back or a successful upload.
     */
    ArrayList<String> removeImages = new ArrayList<>();

    /**
     * For each collected path that still exists, deletes its MediaStore image row by DATA path and
     * then the file itself. Paths that no longer exist are skipped.
     */
    void removeImages() {
        ContentResolver resolver = getContentResolver();
        for (String path : removeImages) {
            File f = new File(path);
            if (f.exists()) {
                resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images
                        .Media
                        .DATA + "=?", new String[]{
                        path
                });
                f.delete();
            }
        }
    }
}
