/*
 * Builds the form for adding or editing a WeChat payment account. initView binds each labelled row
 * through initWithRedStar, which styles the title, limits and filters input and wires a clear
 * button. initData then locks both toggles on and shows the code section. The fields are assigned
 * in initView, so initView must run before initData in onCreate. isChange reports whether any of
 * the main fields hold text.
 */
package com.dranorex.finwork.activity.app;

import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelper;
import com.dranorex.finwork.util.CommonUtils;

/** 添加或者修改微信 */
public class WeChatAddOrUpdateActivity extends BaseActivity implements View.OnClickListener {
  private final static String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

  private TextView    mAccountTypeTv, mNoticeTv;
  private EditText    mCodeEt, mAliasEt, mShopNumEt, mAppIdEt, mAppSecretEt, mApiTv;
  private ToggleButton     mHidePayInfoBtn, mUkeyBtn;
  private View             mWeChartMainV, mCodeMainV;
  private ImageButton      mNoticeClear;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_wechart_add_or_update);
    // The keyboard stays hidden on entry, and the window resizes rather than pans when the
    // keyboard does open.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    initView();
    initData();
  }

  @SuppressWarnings("ResourceType")
  private View initWithRedStar(int resId, String title, boolean isRedStar) {
    View v = findViewById(resId);

    // Only required rows get the red HTML asterisk plus a colon, so "微信代号" gains the marked-up
    // star and then ":". Other titles are used as given, so "短信通知人员:" keeps its own colon.
    if (isRedStar)
      title += ASTERISK_COLOR + ":";

    TextView tv = (TextView) v.findViewById(R.id.tv_title);
    tv.setText(Html.fromHtml(title));

    View tvValue = v.findViewById(R.id.tv_value);
    // The exact class is compared, so subclasses of EditText and non-edit views such as the
    // toggles skip the right alignment, the 100-character limit, the title-based filter and the
    // clear button.
    if (tvValue.getClass() == EditText.class) {
      EditText value = (EditText) tvValue;
      int padR = (int) DensityUtils.dp2px(this, 5);
      value.setGravity(Gravity.RIGHT);
      value.setPadding(0, 0, padR, 0);
      InputFilter[] fArr = new InputFilter[2];
      fArr[0] = new InputFilter.LengthFilter(100);
      // The filter receives the title after any asterisk markup has been appended, not the plain
      // label.
      fArr[1] = CommonUtils.inputFilter(title);
      value.setFilters(fArr);
      // 清除功能
      ImageView delete = (ImageView) v.findViewById(R.id.btn_bankcard_msg_clear);
      EditTextClearHelper.register((EditText) v.findViewById(R.id.tv_value), delete);
    }

    // The same inner view is returned for every row, and callers cast it to TextView, EditText or
    // ToggleButton to match that row's layout; a mismatch throws ClassCastException.
    return v.findViewById(R.id.tv_value);
  }

  @Override public void onClick(View v) {
    int id = v.getId();
  }

  private boolean isChange() {
    boolean isOk = false;
    isOk = !TextUtils.isEmpty(mAccountTypeTv.getText());
    // The code field counts only while the hide toggle is checked. With type, alias and notice
    // empty and code "A1", the result is true only when the toggle is checked.
    isOk = mHidePayInfoBtn.isChecked() ? isOk || !TextUtils.isEmpty(mCodeEt.getText()) : isOk;
    isOk = isOk || !TextUtils.isEmpty(mAliasEt.getText());
    isOk = isOk || !TextUtils.isEmpty(mNoticeTv.getText());

    return isOk;
  }

  @SuppressWarnings("ResourceType")
  private void initView() {
    BackHeaderHelper.init(this).setTitle("微信付款账户");
    mAccountTypeTv = (TextView) initWithRedStar(R.id.inc_cardType, "账户类型", true);
    mHidePayInfoBtn = (ToggleButton) initWithRedStar(R.id.inc_hide_bankcard_code, "隐藏微信付款信息", false);
    mUkeyBtn = (ToggleButton) initWithRedStar(R.id.inc_set_online_bank_msg, "资金保ukey中设置微信信息", false);
    mCodeEt = (EditText) initWithRedStar(R.id.inc_bankcard_code, "微信代号", true);
    mAliasEt = (EditText) initWithRedStar(R.id.inc_wechartName, "微信别名", true);
    mNoticeTv = (TextView) initWithRedStar(R.id.notice, "短信通知人员:", false);
    mNoticeClear = (ImageButton) findViewById(R.id.notice).findViewById(R.id.btn_bankcard_msg_clear);
    mShopNumEt = (EditText) initWithRedStar(R.id.shop_num, "商户号", true);
    mAppIdEt = (EditText) initWithRedStar(R.id.app_id, "AppID", true);
    mAppSecretEt = (EditText) initWithRedStar(R.id.app_secret, "AppSecret", true);
    mApiTv = (EditText) initWithRedStar(R.id.api_password, "API秘钥", true);

    mWeChartMainV = findViewById(R.id.password_main);
    mCodeMainV = findViewById(R.id.code_main);

    CommonUtils.editTextChangedCardCodeListen(mCodeEt, 20, "输入的字数已经超过了限制！", "请输入中英文横杆，字母，数字和中文", true);

    CommonUtils.editTextChangedListent(mAliasEt, 25, "输入的字数已经超过了限制！", "", false);

    mNoticeClear.setOnClickListener(new View.OnClickListener() {

      @Override public void onClick(View arg0) {

        if (!TextUtils.isEmpty(mNoticeTv.getText())) {
          // The text and the view tag are cleared together, so the notice row keeps no value once
          // its text is gone.
          mNoticeTv.setText(null);
          mNoticeTv.setTag(null);
        }
      }
    });

    findViewById(R.id.btn_ok).setOnClickListener(this);

  }

  private void initData() {

    // Both toggles are forced on and disabled, so the user cannot change them; the hide toggle is
    // also dimmed to half opacity.
    mUkeyBtn.setChecked(true);
    mUkeyBtn.setEnabled(false);

    mHidePayInfoBtn.setEnabled(false);
    mHidePayInfoBtn.setChecked(true);
    mHidePayInfoBtn.setAlpha(0.5f);

    mCodeMainV.setVisibility(View.VISIBLE);
  }
}
