/*
 * Edits one share or allocation entry: a project picked from another screen and, when type is 1, a
 * whole-number percentage. The caller builds the launch intent with getLaunchIntent; a non-null
 * case means editing, and null means adding. The original project id and percent are kept as view
 * tags, and isHasChange compares them with the current input when saving or leaving. Save and
 * delete each go through a confirmation dialog. Confirming a save returns RESULT_OK with the new
 * case under RESUT_CASE_DATA, and confirming a delete returns RESULT_OK with no extra.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.SelectProjectNameListActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.SharePlanInfoRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;

public class CaseUpAdActivity extends BaseActivity implements View.OnClickListener {
    private static final String CASE_DATA = "case_data";
    private static final String NO_SHOW_DATAS = "no_show_datas";
    private static final String TYPE = "type";
    private static final String PROMPT_TEXT = "prompt_text";
    private static final String MAX = "max";
    private static final String MAIN_TYPE = "main_type";
    private static final int REQUEST_PROJECT_NAME = 2000;

    private static final int PROMPTSAVE = 1000;
    private static final int PROMPTDELETE = 1001;
    private static final int PROMPTBACK = 1002;

    public static final String RESUT_CASE_DATA = "resut_case_data";

    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    private TextView mNameTv;
    private EditText mValueEt;
    private Button mSaveBtn; // 保存按钮
    private Button mDeleteBtn; // 删除按钮
    private BackHeaderHelper mHelper;

    /**
     * Project names the picker must hide, passed straight through to
     * SelectProjectNameListActivity.
     */
    private ArrayList<String> noShowAmb = new ArrayList<>(); // 改阿米巴，不显示
    /**
     * Non-null only when an existing case was passed in, which switches the screen into edit mode.
     */
    private SharePlanInfoRes.SharePlanCase mCase = null;
    private int type = 0; // 1 时需输入比例
    /**
     * Upper bound checked against the entered percentage on save; it defaults to -1 when the
     * caller supplies none.
     */
    private int max = -1; // 可分配的最大比列
    private String promptText;
    private PromptDialog mPromptDialog;
    private TextView mPromptTv;
    private int mainType; // 0 分摊 1 分配

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_case_up_ad);
        Serializable tempCase = getIntent().getSerializableExtra(CASE_DATA);
        if (tempCase != null) {
            mCase = (SharePlanInfoRes.SharePlanCase) tempCase;
        }
        ArrayList<String> tempAmbs = getIntent().getStringArrayListExtra(NO_SHOW_DATAS);
        if (tempAmbs != null) {
            noShowAmb.addAll(tempAmbs);
        }
        type = getIntent().getIntExtra(TYPE, 0);
        promptText = getIntent().getStringExtra(PROMPT_TEXT);
        max = getIntent().getIntExtra(MAX, -1);
        mainType = getIntent().getIntExtra(MAIN_TYPE, 0);
        initView();
        initData();
    }

    private void initView() {
        mPromptTv = findViewById(R.id.prompt);
        // The title word, and every prompt below, is chosen by mainType: 0 picks the first wording
        // and any other value picks the second.
        mHelper = BackHeaderHelper.init(this).setTitle((mainType == 0 ? "分摊" : "分配") + "情况");

        mSaveBtn = findViewById(R.id.save_btn);
        mDeleteBtn = findViewById(R.id.btn_delete);
        mSaveBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        // 阿米巴项目
        mNameTv = (TextView) initItemView(R.id.amb_name, "阿米巴项目", true);
        findViewById(R.id.amb_name).setOnClickListener(this);
        CommonUtils.setTextMarquee(mNameTv);

        mValueEt = (EditText) initItemView(R.id.amb_value, "输入比例(%)", true);
        mValueEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        mDeleteBtn.setOnClickListener(this);
        // Checks each edit right away, so the field never stays above 100 or holds text that does
        // not parse.
        mValueEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is allowed here; the save check reports it instead.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                try {
                    int number = Integer.parseInt(s.toString());
                    if (number > 100) {
                        App.showToast("比列不能超过100");
                        // Removes the characters from index 2 up to the cursor. For example,
                        // typing "150" with the cursor at 3 leaves "15". The delete fires this
                        // watcher again, and the shorter value then passes.
                        s.delete(2, mValueEt.getSelectionStart());
                    }
                } catch (Exception e) {
                    App.showToast("无效字符串");
                    s.clear();
                }
            }
        });
    }

    /**
     * Takes the id of a row container, labels its tv_title child, adding a red asterisk when
     * isMust is set, and returns the row's tv_value child for the caller to cast.
     */
    private View initItemView(int p, CharSequence label, boolean isMust) {
        final View v = findViewById(p);
        ((TextView) v.findViewById(R.id.tv_title)).setText(isMust ? Html.fromHtml(label + ASTERISK_COLOR + ":") : label + ":");
        return v.findViewById(R.id.tv_value);
    }

    private void initData() {
        if (mCase != null) {
            mDeleteBtn.setVisibility(View.VISIBLE);
            // The tag holds the project id, and the visible text holds only the name. isHasChange
            // and the save both read the tag.
            mNameTv.setTag(mCase.projectId);
            mNameTv.setText(mCase.projectName);
        }
        if (type == 1) {
            // The percentage row appears only in type 1 mode.
            findViewById(R.id.amb_value).setVisibility(View.VISIBLE);
            if (mCase != null) {
                mValueEt.setText(mCase.percent);
                // Keeps the original percent so a later edit can be detected.
                mValueEt.setTag(mCase.percent);
            }
        }
        if (!TextUtils.isEmpty(promptText)) {
            mPromptTv.setVisibility(View.VISIBLE);
            mPromptTv.setText(promptText);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.amb_name:
                startActivityForResult(SelectProjectNameListActivity.getLaunchIntent(this, "项目名称", App.getInstance().mSession.userId, "1", noShowAmb), REQUEST_PROJECT_NAME);
                break;
            case R.id.btn_delete:
                showPrompt("您要删除当前" + ((mainType == 0 ? "分摊" : "分配")) + "?", PROMPTDELETE);
                break;
            case R.id.save_btn:
                if (TextUtils.isEmpty(mNameTv.getText())) {
                    App.showToast("请选择阿米巴");
                } else if (type == 1 && TextUtils.isEmpty(mValueEt.getText())) {
                    App.showToast("请输入比例");
                } else if (type == 1 && (Integer.parseInt(mValueEt.getText().toString()) > max)) {
                    // 输入的比例超过可分配的最大比例
                    App.showToast("输入的比例，不能超过已分配的比例");
                } else {
                    if (mCase != null) {
                        // 编辑修改，判断数据是否改变
                        if (isHasChange()) {
                            showPrompt("您要保存当前" + ((mainType == 0 ? "分摊" : "分配")) + "情况吗?", PROMPTSAVE);
                        } else {
                            App.showToast("暂未修改，无需保存");
                        }
                    } else {
                        // 添加
                        showPrompt("您要保存当前" + ((mainType == 0 ? "分摊" : "分配")) + "情况吗?", PROMPTSAVE);
                    }

                }
                break;
        }
    }

    /**
     * 对数据进行对比
     */
    private boolean isHasChange() {
        if (type == 0) {
            String ambValue = mNameTv.getTag() != null ? mNameTv.getTag().toString() : null;
            return !TextUtils.equals(mCase.projectId, ambValue);
        } else if (type == 1) {
            String ambValue = mNameTv.getTag() != null ? mNameTv.getTag().toString() : null;
            String valueValue = mValueEt.getTag() != null ? mValueEt.getTag().toString() : null;
            // TextUtils.equals compares characters, so the String tag can be checked against the
            // Editable text directly.
            return !TextUtils.equals(mCase.projectId, ambValue) || !TextUtils.equals(valueValue, mValueEt.getText());
        }
        return false;
    }

    /**
     * One dialog instance is reused, but its callback is replaced on every call, so the right
     * button always acts on the most recent prompt type. The left button does nothing here.
     */
    private void showPrompt(String msg, final int type) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                switch (type) {
                    case PROMPTSAVE:
                        // 保存
                        final SharePlanInfoRes.SharePlanCase _case = new SharePlanInfoRes.SharePlanCase();
                        _case.projectName = mNameTv.getText().toString();
                        _case.projectId = mNameTv.getTag() == null ? null : mNameTv.getTag().toString();
                        // The outer class is named explicitly because the parameter called type
                        // hides the field.
                        if (CaseUpAdActivity.this.type == 1) {
                            _case.percent = mValueEt.getText().toString();
                        } else {
                            // Type 0 entries carry no percent; money is fixed to "0".
                            _case.money = "0";
                        }
                        Intent intent = new Intent();
                        intent.putExtra(RESUT_CASE_DATA, _case);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                        break;
                    case PROMPTDELETE:
                        // An OK result without the case extra is how the caller tells a delete
                        // apart from a save.
                        Intent in = new Intent();
                        setResult(Activity.RESULT_OK, in);
                        finish();
                        break;
                    case PROMPTBACK:
                        finish();
                        break;
                }
            }
        });
        mPromptDialog.setMessage(msg);
        mPromptDialog.show();
    }

    @Override
    public void onBackPressed() {
        // When editing, a prompt appears only if something differs from the original. When adding,
        // any entered value triggers it.
        if (mCase != null) {
            if (isHasChange()) {
                showPrompt("您已经修改了" + ((mainType == 0 ? "分摊" : "分配")) + "情况，是否要退出?", PROMPTBACK);
            } else {
                super.onBackPressed();
            }
        } else {
            boolean isSave = isHasData();
            if (isSave) showPrompt("您已经修改了" + ((mainType == 0 ? "分摊" : "分配")) + "情况，是否要退出?", PROMPTBACK);
            else super.onBackPressed();
        }
    }

    /**
     * Used in add mode, where there is nothing to compare against. In type 1, either a project
     * name or a percentage counts as data.
     */
    private boolean isHasData() {
        if (type == 0) {
            String ambValue = mNameTv.getText().toString();
            return !android.text.TextUtils.isEmpty(ambValue);
        } else if (type == 1) {
            String ambValue = mNameTv.getText().toString();
            String valueValue = mValueEt.getText().toString();
            return !android.text.TextUtils.isEmpty(ambValue) || !android.text.TextUtils.isEmpty(valueValue);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The project picker is the only activity this class starts for a result, so the request
        // code is not checked. The picker's amountDesc becomes the display name, and amountType is
        // stored as the project id tag.
        if (resultCode == Activity.RESULT_OK) {
            SelectProjectNameListActivity.IntentResult serializable = (SelectProjectNameListActivity.IntentResult) data.getSerializableExtra("result_data");
            mNameTv.setText(serializable.amountDesc);
            mNameTv.setTag(serializable.amountType);
        }
    }

    /**
     * type 1 asks for a percentage capped by max, and _case may be null to add a new entry.
     */
    public static Intent getLaunchIntent(Context context, ArrayList<String> noShowAmbs, int type, SharePlanInfoRes.SharePlanCase _case, String promptText, int max, int mainType) {
        Intent intent = new Intent(context, CaseUpAdActivity.class);
        intent.putExtra(NO_SHOW_DATAS, noShowAmbs);
        intent.putExtra(TYPE, type);
        intent.putExtra(CASE_DATA, _case);
        intent.putExtra(PROMPT_TEXT, promptText);
        intent.putExtra(MAX, max);
        intent.putExtra(MAIN_TYPE, mainType);
        return intent;
    }
}
