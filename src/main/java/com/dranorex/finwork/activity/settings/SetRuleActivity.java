/*
 * Edits one automatic approval or confirmation rule: an on/off switch, a maximum amount and three
 * lists of fund or income categories, which the code calls black, gray and white. Settings load
 * through doGetRule, and MyServerListener routes each reply by its class through handleData to
 * showData, saveAutoApproval or checkPassword. Saving validates the form and runs isChange, then
 * opens the password window, whose check request is sent by doCheckAuzPwd; only a successful check
 * sends req. Shared state is req, the working copy that every add, edit and remove changes;
 * noDisplayIds, the ids already on screen, which are passed to the pickers; and view tags that
 * hold the loaded values used for change detection.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import com.android.myutils.function.CurrencyCnTextWatcher;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.InputAuzPwdWindow;
import com.dranorex.finwork.activity.app.ChooseIncomeTypeActivity;
import com.dranorex.finwork.activity.app.ContractMangeAutoSureActivity;
import com.dranorex.finwork.activity.app.NewWhiteFundActivity;
import com.dranorex.finwork.activity.app.SelectPayAmountTypeListActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelperByBCP;
import com.dranorex.finwork.model.net.AutoApprovalReq;
import com.dranorex.finwork.model.net.AutoApprovalRes;
import com.dranorex.finwork.model.net.CheckAuzPwdReq;
import com.dranorex.finwork.model.net.CheckAuzPwdRes;
import com.dranorex.finwork.model.net.GetRuleRes;
import com.dranorex.finwork.model.net.QueryIncomeTypeListRes;
import com.dranorex.finwork.model.net.SaveAutoApprovalReq;
import com.dranorex.finwork.model.net.SaveAutoApprovalRes;
import com.dranorex.finwork.model.net.UpdateRuleReq;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EditDialog;

import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SetRuleActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Created on first use in showInputAuzPwdWindow and reused after that; its callback is
	 * replaced on each show.
	 */
	InputAuzPwdWindow mInputAuzPwdWindow = null;
	/**
	 * Request codes: 100 adds to the black list (addView1), 101 adds to the white list (addView3),
	 * and 102 adds or edits gray entries (addView2) through NewWhiteFundActivity.
	 */
	private static final int REQUEST_AMOUNT_TYPE = 100;
	private static final int REQUEST_AMOUNT_TYPE2 = 101;
	private static final int REQUEST_AMOUNT_TYPE3 = 102;
    /**
     * Intent extra key, written by getLaunchIntent and read in onCreate.
     */
    private static final String TYPE = "type";
    /**
     * HTML fragment appended to a row title by initItemViewNoAsterisk; it only renders because the
     * title goes through Html.fromHtml.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * Maximum digits after the decimal point that the text watcher accepts. The focus listener
     * sets it to 2 while editing and back to 3 when focus is lost.
     */
    private int mDigitAfterPoint = 3;
    private EditText mMoneyEt;
    private LinearLayout addView1;
    private LinearLayout addView2;
    private LinearLayout addView3;
    private View grayView;
	/**
	 * 1 selects income mode: the INCOME request type and the income picker. Other values use the
	 * expense title and pickers.
	 */
	private int type;
	private String isOpen;
	private boolean mAutoAuzButtonValueOfWeb;
	private String mAutoAuzMaxMoneyOfWeb;
    private ToggleButton mAutoAuzButton;
    private View mAutoAuzChildView;
    private TextView mAutoAuzMaxMoneyView;
    private View mAutoAuzMaxMoneyLayout;
    private Animation mInAnim;
    private Animation mOutAnim;
    /**
     * Ids of every entry shown in the three lists, passed to the picker activities. Ids are added
     * on load and on add, removed on delete, and swapped when a gray entry is edited, so the list
     * must stay in step with the rows.
     */
    private ArrayList<String> noDisplayIds = new ArrayList<>();
    /**
     * Working copy sent on save. Its lists are changed in place by onActivityResult and by the row
     * remove buttons.
     */
    private SaveAutoApprovalReq req = new SaveAutoApprovalReq();
    private LinearLayout contentView;
    private BackHeaderHelper helper;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_rule);
        // The animations must be loaded before a toggle click, because ExpandToggleListener reads
        // these fields in onClick.
        mInAnim = AnimationUtils.loadAnimation(this, R.anim.view_in_from_top);
        mOutAnim = AnimationUtils.loadAnimation(this, R.anim.view_out_to_top);
		// Read before initView because the title depends on it.
		type = getIntent().getIntExtra(TYPE, 0);
        initView();
		initData();
        // Only the save request gets its type here; doGetRule sets the type on its own request
        // object.
        if (type == 1) req.type = "INCOME";
	}

    private void initView() {
        // The header title comes from type; the save button is wired to this activity later, in
        // showData.
        String title = type == 1 ? "收入合同管理自动确认" : "支出自动审批";
        helper = BackHeaderHelper.init(this).setTitle(title).setRightButtonEnable("保存");
        contentView = (LinearLayout) findViewById(R.id.content);
        // Tags the toggle with its row id before the toggle is fetched on the next line.
        initToggleItemView(R.id.inc_auto_auz_toggle, "自动确认");
        mAutoAuzButton = findToggleButton(R.id.inc_auto_auz_toggle);
        // Returns the row's EditText. The row title gets the red asterisk because the last
        // argument is true.
        mMoneyEt = (EditText) initItemViewNoAsterisk(findViewById(R.id.money),"自动确认最大金额", true, true);
        // Both listeners are attached before the default text below, so the watcher already sees
        // "100.00元"; stripped to "100.00", it passes the digit limits.
        incomeMoneySetOnFocusChangeListener();
        mTrantAmountTextChangedListener();
        // The listener registers itself on the button in its constructor, so no reference needs to
        // be kept.
        new ExpandToggleListener(mAutoAuzButton, contentView);
        addView1 = (LinearLayout) findViewById(R.id.listview1);
        addView2 = (LinearLayout) findViewById(R.id.listview2);
        addView3 = (LinearLayout) findViewById(R.id.listview3);
        findViewById(R.id.black_btn).setOnClickListener(this);
        findViewById(R.id.black_btn2).setOnClickListener(this);
        findViewById(R.id.black_btn3).setOnClickListener(this);
        // Placeholder value, replaced in showData when the loaded rule is on.
        mMoneyEt.setText("100.00元");
    }

    // Compares the current settings with the ones loaded from the server
    private boolean isChange() {
        // The tag holds the switch state loaded in showData; the current state is compared with it
        // first.
        boolean check = (boolean) mAutoAuzButton.getTag();
        boolean check2 = mAutoAuzButton.isChecked();
        boolean change1 = check != check2;
        if (change1) return true;
        else if (mAutoAuzButton.isChecked()) {
            boolean money = false;
            if (!change1) {
                // The amounts are compared as numbers after getRealMoney rather than as text.
                money = Double.parseDouble(CommonUtils.getRealMoney(mMoneyEt.getText().toString())) != Double.parseDouble(CommonUtils.getRealMoney(mMoneyEt.getTag().toString()));
            }
            ArrayList<AutoApprovalRes.BlackData> blackList = (ArrayList<AutoApprovalRes.BlackData>) addView1.getTag();
            // Each stage ORs in the previous result. Here black is true if the money differs or
            // the list sizes differ; the loop then adds any loaded id that is missing from
            // req.blackList. Example: loaded ids [A,B] and current ids [A,C] have the same size,
            // but B is not found, so the result is true.
            boolean black = !(!money && req.blackList.size() == blackList.size());
            if (!(req.blackList.size() != blackList.size())) {
                boolean blackIsSame = true;
                for (AutoApprovalRes.BlackData blackData : blackList) {
                    boolean b = false;
                    for (AutoApprovalRes.BlackData blackData2 : req.blackList) {
                        if (b || TextUtils.equals(blackData.id, blackData2.id)) {
                            b = true;
                        }
                    }
                    blackIsSame = blackIsSame && b;
                    if (!blackIsSame)break;
                }
                black = !(!black && blackIsSame);
            }
            ArrayList<AutoApprovalRes.GrayData> grayList = (ArrayList<AutoApprovalRes.GrayData>) addView2.getTag();
            // The gray stage also compares amounts. For each loaded entry, b takes the result of
            // the last req entry with the same id, so an equal id with a different amount counts
            // as a change.
            boolean white = !(!black && req.grayList.size() == grayList.size());
            if (!(req.grayList.size() != grayList.size())) {
                boolean grayIsSame = true;
                for (AutoApprovalRes.GrayData grayData : grayList) {
                    boolean b = false;
                    for (AutoApprovalRes.GrayData grayData2 : req.grayList) {
                        if (TextUtils.equals(grayData.id, grayData2.id)) {
                            b = Double.parseDouble(CommonUtils.getRealMoney(grayData2.amount)) == Double.parseDouble(CommonUtils.getRealMoney(grayData.amount));
                        }
                    }
                    grayIsSame = grayIsSame && b;
                    if (!grayIsSame)break;
                }
                white = !(!white && grayIsSame);
            }

            ArrayList<AutoApprovalRes.WhiteData> whiteList = (ArrayList<AutoApprovalRes.WhiteData>) addView3.getTag();
            // The white list is checked by id only, like the black list; white11 ends as the
            // overall answer.
            boolean white11 = !(!white && req.whiteList.size() == whiteList.size());
            if (!(req.whiteList.size() != whiteList.size())) {
                boolean whiteIsSame = true;
                for (AutoApprovalRes.WhiteData whiteData : whiteList) {
                    boolean b = false;
                    for (AutoApprovalRes.WhiteData whiteData2 : req.whiteList) {
                        if (b || TextUtils.equals(whiteData.id, whiteData2.id)) {
                            b = true;
                        }
                    }
                    whiteIsSame = whiteIsSame && b;
                    if (!whiteIsSame) break;
                }
                white11 = !(!white11 && whiteIsSame);
            }
            return white11;
        }
        // Reached only when the switch is off both before and now, which counts as no change.
        return change1;
    }

    private void incomeMoneySetOnFocusChangeListener() {
        mMoneyEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String amount = mMoneyEt.getText().toString();
                // Strips thousands separators, non-breaking spaces and the unit so the text can be
                // parsed.
                String tansAmout = amount.replaceAll(",", "").replaceAll("\u00A0","").replaceAll("元","");//&nbsp空格
                if(!hasFocus) {
                    mDigitAfterPoint = 3;//重置为默认限制
                    // Plain text input so the formatted value with separators and unit can be
                    // shown.
                    mMoneyEt.setInputType(InputType.TYPE_CLASS_TEXT);
                    if (!TextUtils.isEmpty(mMoneyEt.getText())) {
                        // Example: "1234.5" becomes "1,234.50" and is shown as "1,234.50元". An
                        // empty field is left empty.
                        DecimalFormat df = new DecimalFormat("#,##0.00");
                        Double dMoney = Double.parseDouble(tansAmout.replaceAll(",","").replaceAll("元",""));
                        amount = df.format(dMoney);
                        if (amount.equals("0.00")) {
                            mMoneyEt.setText("0.00元");
                        } else {
                            String tempText = amount + "元";
                            mMoneyEt.setText(tempText);
                        }
                    }
                } else {
                    mDigitAfterPoint = 2;//点击到输入框后限制小数位：2
                    // While focused, the field takes decimal numbers only; the cursor is placed
                    // after the stripped value, so "1,234.50元" becomes "1234.50".
                    mMoneyEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    ((InputMethodManager)mMoneyEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0,InputMethodManager.SHOW_IMPLICIT);
                    mMoneyEt.setText(tansAmout);
                    mMoneyEt.setSelection(tansAmout.length());
                }
            }
        });
    }

    private void mTrantAmountTextChangedListener() {
        mMoneyEt.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;// 光标开始位置
            private int editEnd;// 光标结束位置
            String mTrantAmount;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mMoneyEt.getSelectionStart();
                editEnd = mMoneyEt.getSelectionEnd();
                // Limits are checked on the bare number, with separators and the unit removed.
                mTrantAmount = mMoneyEt.getText().toString().replaceAll(",", "").replaceAll("\u00A0","").replaceAll("元","");//&nbsp空格
                if(!TextUtils.isEmpty(mTrantAmount) && ".".equals(mTrantAmount.substring(0,1))) {
                    // A leading dot gets a zero: ".5" becomes "0.5". setText runs this watcher
                    // again on the new text.
                    mMoneyEt.setText("0"+mTrantAmount);
                    mMoneyEt.setSelection(mTrantAmount.length());
                }
                // 分割小数点与金额
                String[] text = mTrantAmount.replaceAll(",","").split("\\.");

                //位数
                if (text.length > 0 && text[0].length() > 9) {
                    // More than 9 integer digits: the toast is shown, and the character before the
                    // cursor (plus any selection) is removed. For example, typing a 10th digit
                    // removes that digit.
                    App.showToast("单笔金额不能超过十亿元");
                    // 删除多余输入的字（不会显示出来）
                    s.delete(editStart-1, editEnd);
                    int tempSelection = editStart;
                    mMoneyEt.setText(s);
                    mMoneyEt.setSelection(tempSelection);
                }
                // Too many decimals, such as "12.345" while focused with a limit of 2: the
                // character just before the cursor is removed in the same way.
                if (text.length > 1 && text[1].length() > mDigitAfterPoint) {
                    // 删除多余输入的字（不会显示出来）
                    s.delete(editStart-1, editEnd);
                    int tempSelection = editStart;
                    mMoneyEt.setText(s);
                    mMoneyEt.setSelection(tempSelection);
                }
            }
        });
    }

	private View initItemViewNoAsterisk(View view,String title, boolean isEdit, boolean isShowAsterisk) {
        // The title is parsed as HTML, so the asterisk fragment shows in red.
        String titleStr = isShowAsterisk ? title + ASTERISK_COLOR + ":" : title;
		((TextView)view.findViewById(R.id.tv_title)).setText(Html.fromHtml(titleStr));
		if(isEdit){
			// A clear button is linked only for editable rows.
			EditTextClearHelperByBCP.register(((EditText) view.findViewById(R.id.tv_value)), ((ImageView) view.findViewById(R.id.btn_bankcard_pwd_clear)));
		}
		EditText editText = ((EditText)view.findViewById(R.id.tv_value));
		editText.setTextColor(ContextCompat.getColor(this,R.color.text_black));
		return editText;
	}

    /**
     * Stores the row id on the toggle under settings_tag_id, so the toggle can later be traced
     * back to its row.
     */
    private void initToggleItemView(int parentid, String title) {
        View view = findViewById(parentid);
        ((TextView)view.findViewById(R.id.tv_title)).setText(title);
        ((ToggleButton)view.findViewById(R.id.btn_toggle)).setTag(R.id.settings_tag_id, parentid);
    }

    private void initValueItemView(int parentid, String title, String value, String unit) {
        View view = findViewById(parentid);
        ((TextView)view.findViewById(R.id.tv_title)).setText(title);
        ((TextView)view.findViewById(R.id.tv_value)).setText(value);
        ((TextView)view.findViewById(R.id.tv_unit)).setText(unit);
        // Tags the value view with its row id and with "title(unit)"; NumberValueListener uses the
        // second tag as its dialog title.
        view.findViewById(R.id.tv_value).setTag(R.id.settings_tag_id, parentid);
        view.findViewById(R.id.tv_value).setTag(R.id.settings_tag_title, title + "(" + unit +")");
    }

    /**
     * Every row reuses the same child ids, so the lookup must start from the row's own view.
     */
    private ToggleButton findToggleButton(int parentid) {
        View view = findViewById(parentid);
        return (ToggleButton)view.findViewById(R.id.btn_toggle);
    }
    private TextView findValueView(int parentid) {
        View view = findViewById(parentid);
        return (TextView)view.findViewById(R.id.tv_value);
    }
    /**
     * Sets the state and visibility at once, without the animation that ExpandToggleListener
     * plays.
     */
    private void checkExpandToggleButton(ToggleButton toggle, View childView, boolean check) {
        toggle.setChecked(check);
        childView.setVisibility(check ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        // The loading indicator shown here is dismissed at the start of showData.
        showLoad();
        doGetRule();
    }

    private void showData(AutoApprovalRes res) {
		// Wires the save button to this activity only after a successful load.
		dismissLoad();
        if (res.isSuccess()) {
            helper.setRightButton("保存", this);
            // "1" means on. The loaded state is stored as the toggle tag for isChange.
            boolean autoAuthorset = TextUtils.equals("1", res.data.autoAuthorset);
            mAutoAuzButton.setChecked(autoAuthorset);
            mAutoAuzButton.setTag(autoAuthorset);
            // When the rule is off, the content is hidden, and req lists and tags stay empty or
            // unset.
            if (!autoAuthorset) {
                contentView.setVisibility(View.GONE);
            }
            else {
                req.autoAuthorset = res.data.autoAuthorset;
                mMoneyEt.setText(res.data.autoMaxmoney + "元");
                // The money tag keeps the loaded amount so isChange can spot edits.
                mMoneyEt.setTag(res.data.autoMaxmoney);
                req.autoMaxmoney = res.data.autoMaxmoney;
                for (AutoApprovalRes.BlackData blackData : res.data.blackList) {
                    addView(blackData.amountType, null, blackData.id, addView1);
                    noDisplayIds.add(blackData.id);
                }
                // addAll copies the elements into req's own list, so later adds and removes on req
                // leave the tag list, which is the loaded list, unchanged.
                req.blackList.addAll(res.data.blackList);
                addView1.setTag(res.data.blackList);

                for (AutoApprovalRes.GrayData grayData : res.data.grayList) {
                    // Only gray rows show an amount, formatted to two decimals with the unit
                    // appended.
                    addView(grayData.amountType, FormatUtils.saveTwoDecimalPlaces(grayData.amount) + "元", grayData.id, addView2);
                    noDisplayIds.add(grayData.id);
                }
                req.grayList.addAll(res.data.grayList);
                addView2.setTag(res.data.grayList);

                for (AutoApprovalRes.WhiteData whiteData : res.data.whiteList) {
                    addView(whiteData.amountType, null, whiteData.id, addView3);
                    noDisplayIds.add(whiteData.id);
                }
                req.whiteList.addAll(res.data.whiteList);
                addView3.setTag(res.data.whiteList);
            }
        }
        else {
        	App.showToast(res.getErrMsg());
        }
	}

    private void saveAutoApproval(SaveAutoApprovalRes res) {
        // Matches showProgress2 in doCheckAuzPwd; the progress stays up through the password check
        // and the save.
        dismissProgress();
        if (res.isSuccess()) {
            App.showToast("保存成功");
            finish();
        } else {
            App.showToast(res.getErrMsg());
            // On failure the save button is wired again so the user can retry.
            helper.setRightButton("保存", this);
        }
    }

	/**
	 * All three request types share MyServerListener, so each reply is routed by its class.
	 */
	private void handleData(BaseResponse data) {
        if (data instanceof AutoApprovalRes) {
            showData((AutoApprovalRes) data);
        }
		else if (data instanceof SaveAutoApprovalRes) {
            saveAutoApproval((SaveAutoApprovalRes) data);
        }
        else if (data instanceof CheckAuzPwdRes) {
            checkPassword((CheckAuzPwdRes) data);
        }
	}

    private void checkPassword(CheckAuzPwdRes data) {
        if (data.isSuccess()) {
            // The save request reuses the same listener; its reply arrives in saveAutoApproval.
            NetworkTool.getInstance().generalServe60s(req, mModel, new MyServerListener(this));
        }
        else {
            helper.setRightButton("保存", this);
            dismissProgress();
            App.showToast(data.getErrMsg());
        }
    }

    /**
     * Holds the activity through a SoftReference, so a pending network callback does not keep it
     * strongly reachable; the callback is dropped if the activity has been collected.
     */
    static class MyServerListener implements ServerListener {
        SoftReference<SetRuleActivity> softReference;
        MyServerListener(SetRuleActivity warnActivity) {
            super();
            softReference = new SoftReference<>(warnActivity);
        }

		@Override
		public void onCompleted(BaseResponse data) {
			if(softReference.get() == null) return;
			softReference.get().handleData(data);
		}
	}

	private void doGetRule() {
        // The local request hides the field req; only the read request gets INCOME here.
        AutoApprovalReq req = new AutoApprovalReq();
        if (type == 1) {
            req.type = "INCOME";
        }
		NetworkTool.getInstance().generalServe60s(req, mModel, new MyServerListener(this));
	}

	/**
	 * Applies a GetRuleRes to the toggle, its child view and the amount view, and keeps the loaded
	 * switch state and amount text in the ...OfWeb fields.
	 */
	private void setProcessSettings(GetRuleRes getRuleRes) {
		mAutoAuzButtonValueOfWeb = getBoolean(getRuleRes.autoAuthorset);
		checkExpandToggleButton(mAutoAuzButton, mAutoAuzChildView, getBoolean(getRuleRes.autoAuthorset));
		if(!TextUtils.isEmpty(getRuleRes.autoMaxmoney)){
			Double dMoney = Double.parseDouble(getRuleRes.autoMaxmoney.replaceAll(",",""));
			String amount;
			// Zero needs its own branch because the "#,###.00" pattern would print ".00". Example:
			// "1234.5" prints "1,234.50".
			if (dMoney == 0) {
				amount = "0.00";
			} else {
				DecimalFormat df = new DecimalFormat("#,###.00");
				amount = df.format(dMoney);
			}
			mAutoAuzMaxMoneyView.setText(amount);
			mAutoAuzMaxMoneyOfWeb = mAutoAuzMaxMoneyView.getText().toString();
		}
	}
	
	/**
	 * Animates the content in when the toggle is checked and out when it is not. isChecked already
	 * holds the new state when onClick runs.
	 */
	class ExpandToggleListener implements View.OnClickListener {
        private ToggleButton mButton;
        private View mChildView;
        private ExpandToggleListener(ToggleButton button, View childView) {
            mButton = button;
            mChildView = childView;
            button.setOnClickListener(this);
        }

		@Override
		public void onClick(View view) {
			if(((ToggleButton)view).isChecked()){
				ViewUtils.startAnimation(mChildView, mInAnim, View.VISIBLE);// 显示
			}else{				
				ViewUtils.startAnimation(mChildView, mOutAnim, View.GONE);// 隐藏
			}
		}
	}


    /**
     * Opens an EditDialog when the parent row is clicked and writes the confirmed number back into
     * the value view.
     */
    class NumberValueListener implements View.OnClickListener {

        public static final int NUMBER_TYPE = 1;
        public static final int NUMBER_DECIMAL_TYPE = 2;
        private TextView mView;
        private EditDialog mDialog;
        /**
         * 1 is NUMBER_TYPE; the two-argument constructor uses it.
         */
        private int mType = 1;
        private NumberValueListener(TextView view, View parentView) {
            this(view, parentView, 1);
        }
        private NumberValueListener(TextView view, View parentView, int type) {
            super();
            mView = view;
            parentView.setOnClickListener(this);
            mType = type;
        }

        @Override
        public void onClick(View view) {
            showEditDialog();
        }

        private void showEditDialog() {
            // The dialog is pre-filled with the integer part only: "1,234.50" gives "1234".
            String value = mView.getText().toString().replaceAll(",","").split("\\.")[0];
            // The dialog is built once and reused; setValue and show run on every click.
            if (mDialog == null) {
                mDialog = new EditDialog(SetRuleActivity.this);
                mDialog.setLeftButton("取消");
                mDialog.setRightButton("确定");
                mDialog.setTitle((String)mView.getTag(R.id.settings_tag_title));
                // Decimal rows switch the dialog input to decimal numbers and add
                // CurrencyCnTextWatcher.
                if(mType==NUMBER_DECIMAL_TYPE){//输入框限制为小数
                    EditText editText = mDialog.getEditText();
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    editText.addTextChangedListener(new CurrencyCnTextWatcher(editText));
                }
                mDialog.setCallback(new EditDialog.Callback() {
                    @Override
                    public void onRightButtonClick(String value) {
						if (TextUtils.isEmpty(value)) {
							App.showToast("请输入自动授权最大金额");
						} else {
							// Formatted the same way as setProcessSettings, with zero shown as
							// "0.00".
							Double dMoney = Double.parseDouble(value.replaceAll(",", ""));
							String amount;
							if (dMoney == 0) {
								amount = "0.00";
							} else {
								DecimalFormat df = new DecimalFormat("#,###.00");
								amount = df.format(dMoney);
							}
							mView.setText(amount);
						}
                    }

                    @Override
                    public void onLeftButtonClick(String value) {

                    }
                });
            }
            mDialog.setValue(value);
            mDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
				// The checks run in order: an empty amount and a zero amount are rejected while
				// the switch is on, and then unchanged settings are rejected before anything is
				// sent.
				if (TextUtils.isEmpty(mMoneyEt.getText()) && mAutoAuzButton.isChecked()) {
					App.showToast("自动审批最大金额不能为空");
					return;
				}
				if (!TextUtils.isEmpty(mMoneyEt.getText()) && mAutoAuzButton.isChecked() && Double.parseDouble(CommonUtils.getRealMoney(mMoneyEt.getText().toString())) == 0) {
					App.showToast("自动审批最大金额不能为0");
					return;
				}
                if (!isChange()) {
                    App.showToast("暂无修改，无需保存");
                    return;
                }
                // req is filled only after validation. saveRule opens the password prompt, and the
                // request goes out only after a successful check.
                req.autoAuthorset = mAutoAuzButton.isChecked() ? "1":"0";
                req.autoMaxmoney = CommonUtils.getRealMoney(mMoneyEt.getText().toString());
                saveRule();
                break;
            case R.id.black_btn:
                if (type == 1) {
                    // The picker gets noDisplayIds, so categories already listed can be excluded;
                    // the result comes back under code 100.
                    startActivityForResult(ChooseIncomeTypeActivity.getLaunchIntent(this, noDisplayIds), REQUEST_AMOUNT_TYPE);
                } else {
                    startActivityForResult(SelectPayAmountTypeListActivity.getLaunchIntent(getSelf(),"费用资金分类", App.getInstance().mSession.userId, noDisplayIds), REQUEST_AMOUNT_TYPE);
                }
                break;
            case R.id.black_btn2:
                // The gray picker gets flag 0 in income mode and 1 in expense mode.
                int gray = 0;
                if (type == 1) {
                } else  if (type == 0) {
                    gray = 1;
                }
                startActivityForResult(NewWhiteFundActivity.getLaunchIntent(this, noDisplayIds, gray, true), REQUEST_AMOUNT_TYPE3);
                break;
            case R.id.black_btn3:
            if (type == 1) {
                    // Same pickers as the black list, but code 101 routes the result to the white
                    // list.
                    startActivityForResult(ChooseIncomeTypeActivity.getLaunchIntent(this, noDisplayIds),REQUEST_AMOUNT_TYPE2);
                } else {
                    startActivityForResult(SelectPayAmountTypeListActivity.getLaunchIntent(getSelf(),"费用资金分类", App.getInstance().mSession.userId, noDisplayIds),REQUEST_AMOUNT_TYPE2);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Copies only userId and flowid into a new request. This is an overload and does not override
     * Object.clone.
     */
    public UpdateRuleReq clone(UpdateRuleReq updateRuleReq) {
        UpdateRuleReq req = new UpdateRuleReq();
        req.userId = updateRuleReq.userId;
        req.flowid = updateRuleReq.flowid;
        return req;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled pickers are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_AMOUNT_TYPE:
                    if (type == 0) {
                        // The expense picker returns the id in amountType and the label in
                        // amountDesc.
                        SelectPayAmountTypeListActivity.IntentResult result = (SelectPayAmountTypeListActivity.IntentResult) data.getSerializableExtra("result_data");
                        noDisplayIds.add(result.amountType);

						addView(result.amountDesc, null, result.amountType, addView1);
                        AutoApprovalRes.BlackData blackData = new AutoApprovalRes.BlackData();
                        blackData.amountType = result.amountDesc;
                        blackData.id = result.amountType;
                        req.blackList.add(blackData);
                    } else if (type == 1) {
                        // In income mode the id is incomeID and the label is incomeName.
                        QueryIncomeTypeListRes.IncomeInfo result = (QueryIncomeTypeListRes.IncomeInfo) data.getSerializableExtra(INCOME_TYPE_DADA);
                        noDisplayIds.add(result.incomeID);

                        addView(result.incomeName, null, result.incomeID, addView1);
                        AutoApprovalRes.BlackData blackData = new AutoApprovalRes.BlackData();
                        blackData.amountType = result.incomeName;
                        blackData.id = result.incomeID;
                        req.blackList.add(blackData);
                    }
                    break;
                case REQUEST_AMOUNT_TYPE2:

                    if (type == 0) {
                        SelectPayAmountTypeListActivity.IntentResult result = (SelectPayAmountTypeListActivity.IntentResult) data.getSerializableExtra("result_data");
                        noDisplayIds.add(result.amountType);

                        addView(result.amountDesc, null, result.amountType, addView3);
                        AutoApprovalRes.WhiteData whiteData = new AutoApprovalRes.WhiteData();
                        whiteData.amountType = result.amountDesc;
                        whiteData.id = result.amountType;
                        req.whiteList.add(whiteData);
                    } else if (type == 1) {
                        QueryIncomeTypeListRes.IncomeInfo result = (QueryIncomeTypeListRes.IncomeInfo) data.getSerializableExtra(INCOME_TYPE_DADA);
                        noDisplayIds.add(result.incomeID);

                        addView(result.incomeName, null, result.incomeID, addView3);
                        AutoApprovalRes.WhiteData whiteData = new AutoApprovalRes.WhiteData();
                        whiteData.amountType = result.incomeName;
                        whiteData.id = result.incomeID;
                        req.whiteList.add(whiteData);
                    }
                    break;
                // A non-empty OLD_ID means a gray row was edited. grayView was set by that row's
                // click handler, so the row is updated in place.
                case REQUEST_AMOUNT_TYPE3:
                    ContractMangeAutoSureActivity.List list = (ContractMangeAutoSureActivity.List) data.getSerializableExtra(WHITE_SURE);
                    String oldId = data.getStringExtra(OLD_ID);
                    if (!TextUtils.isEmpty(oldId)) {
                        TextView nameView = grayView.findViewById(R.id.name);
                        TextView moneyView = grayView.findViewById(R.id.money);
                        nameView.setText(list.name);
                        moneyView.setText(list.money);
                        grayView.setTag(list.fundategoryId);
                        noDisplayIds.remove(oldId);
                        noDisplayIds.add(list.fundategoryId);
                        // The last entry that matches oldId is replaced. The new entry is
                        // appended, so the edited item moves to the end of req.grayList.
                        int index = -1;
                        for (int i = 0; i < req.grayList.size(); i++) {
                            if (req.grayList.get(i).id.equals(oldId)) index = i;
                        }
                        if (index != -1) {
                            req.grayList.remove(index);
                            AutoApprovalRes.GrayData grayData = new AutoApprovalRes.GrayData();
                            grayData.amountType = list.name;
                            grayData.id = list.fundategoryId;
                            grayData.amount = CommonUtils.getRealMoney(list.money);
                            req.grayList.add(grayData);
                        }
                        // The edit path returns here so that no new row is added.
                        return;
                    }
                    addView(list.name, list.money, list.fundategoryId, addView2);
                    noDisplayIds.add(list.fundategoryId);
                    AutoApprovalRes.GrayData grayData = new AutoApprovalRes.GrayData();
                    grayData.amountType = list.name;
                    grayData.id = list.fundategoryId;
                    grayData.amount = CommonUtils.getRealMoney(list.money);
                    req.grayList.add(grayData);
                    break;
            }
        }
    }

    private void addView(String text, String text2, String tag, final LinearLayout parentView) {
        // This local holds the new row; it hides the field of the same name inside this method and
        // its listeners.
        View contentView = View.inflate(this, R.layout.item_auto_sure, null);
        TextView nameView = contentView.findViewById(R.id.name);
        TextView moneyView = contentView.findViewById(R.id.money);
        nameView.setText(text);
        // Black and white rows pass null here, so their amount view stays as inflated.
        if (!TextUtils.isEmpty(text2))
            moneyView.setText(text2);
        contentView.setTag(tag);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only gray rows open the editor. The matching req entry is passed along so the
                // editor starts from its current values.
                if (parentView == addView2) {
                    String tag2 = (String) contentView.getTag();
                    int key = 0;
                    if (type == 1) {
                    } else  if (type == 0) {
                        key = 1;
                    }
                    // Remembered so that onActivityResult can update this row after the edit.
                    grayView = contentView;
                    AutoApprovalRes.GrayData grayData = null;
                    for (AutoApprovalRes.GrayData grayData2 : req.grayList) {
                        if (grayData2.id.equals(tag2)) {
                            grayData = grayData2;
                            break;
                        }
                    }
                    startActivityForResult(NewWhiteFundActivity.getLaunchIntent(SetRuleActivity.this, noDisplayIds, key, true, grayData), REQUEST_AMOUNT_TYPE3);
                    return;
                }
            }
        });
        contentView.findViewById(R.id.remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag2 = (String) contentView.getTag();
                parentView.removeView(contentView);
                // The row's tag is its id. The first occurrence is removed from noDisplayIds, and
                // the first entry with that id is removed from the list that matches the parent.
                noDisplayIds.remove(tag2);
                int index = -1;
                if (parentView == addView1) {
                    for (int i = 0; i < req.blackList.size(); i++) {
                        if (TextUtils.equals(tag2, req.blackList.get(i).id)) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1)
                        req.blackList.remove(index);
                } else if (parentView == addView2) {
                    for (int i = 0; i < req.grayList.size(); i++) {
                        if (TextUtils.equals(tag2, req.grayList.get(i).id)) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1)
                        req.grayList.remove(index);
                } else if (parentView == addView3) {
                    for (int i = 0; i < req.whiteList.size(); i++) {
                        if (TextUtils.equals(tag2, req.whiteList.get(i).id)) {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1)
                        req.whiteList.remove(index);
                }
            }
        });
        parentView.addView(contentView);
    }

    private void showInputAuzPwdWindow(final ToggleButton mAutoAuzButton, final View mAutoAuzChildView) {
        if(mInputAuzPwdWindow == null) {
        	mInputAuzPwdWindow = new InputAuzPwdWindow(this);
        }
        // The callback is set on every show, so it always uses the current arguments.
        mInputAuzPwdWindow.setCallback(new InputAuzPwdWindow.Callback() {
			@Override
			public void onInputCompleted(String pwd) {				
				doCheckAuzPwd(pwd,mAutoAuzButton,mAutoAuzChildView);
			}

            @Override
            public void onForgetPwd() {
                // Opening the recovery screen closes the prompt without a check.
                startActivity(ForgetAuzPwdActivity.getLaunchIntent(SetRuleActivity.this));
                mInputAuzPwdWindow.dismiss();
            }
        });
        // Clears earlier input before the window is shown.
        mInputAuzPwdWindow.reset();
        mInputAuzPwdWindow.showAtBottom(this);
    }
    
    /**
     * Sends the password check. Its CheckAuzPwdRes is handled by checkPassword, which sends the
     * save request held in req only when the password is right.
     */
    private void doCheckAuzPwd(String pwd, final ToggleButton mAutoButton, final View mAutoAuzChildView) {
        // The progress stays up until checkPassword fails or saveAutoApproval runs.
        showProgress2(R.string.waiting);
        String userid = App.getInstance().mSession.userId; 
        helper.setRightButtonEnable("保存");
        CheckAuzPwdReq check = new CheckAuzPwdReq();
        // The password is sent only in encrypted form, produced by CommonUtils.encryptRSA.
        check.olsdpasswd = CommonUtils.encryptRSA(pwd);
        check.userId = userid;
        NetworkTool.getInstance().generalServe60s(check, mModel, new MyServerListener(this));
    }

    private void saveRule() {
		// Passes no toggle or child view; the password callback only forwards them.
		showInputAuzPwdWindow(null,null);
    }

	/**
	 * Only the exact string "1" gives true; null or any other value gives false.
	 */
	private static boolean getBoolean(String str){
		return "1".equals(str) ? true:false;
	}

    /**
     * Type 1 opens income mode. onActivityResult handles picker results only for types 0 and 1.
     */
    public static Intent getLaunchIntent(Context context, int type) {
        Intent intent = new Intent(context, SetRuleActivity.class);
        intent.putExtra(TYPE, type);
        return intent;
    }

    /**
     * Keys of the result extras read in onActivityResult.
     */
    private static final String WHITE_SURE = "white_sure";
    private static final String OLD_ID = "old_id";
    private static final String INCOME_TYPE_DADA = "income_type_dada";

    /**
     * Inverse of getBoolean: true becomes "1" and false becomes "0".
     */
    private static String booleanToString(boolean b) {
        return b ? "1" : "0";
    }
}
