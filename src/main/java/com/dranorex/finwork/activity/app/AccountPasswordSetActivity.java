/*
 * Shows a screen of grouped input fields built from a list of BankRuleRes.DataList entries, lets
 * the user fill them in, and returns the entered values to the caller as an activity result.
 * onCreate reads the launch extras, which may carry saved values as a map or as a JSON string.
 * initData then builds one ViewHolder per group and one SubViewHolder per input item, prefills the
 * fields and records each field's startValue. Saving validates required fields, compares every
 * field with its startValue through isNoChnange, and returns a plain map and a second map in which
 * ciphertext values pass through CommonUtils.encryptRSA. Back navigation uses the same comparison
 * to ask before leaving.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelperByBCP;
import com.dranorex.finwork.model.net.BankRuleRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// 账户密码设置
public class AccountPasswordSetActivity extends BaseActivity {

    /**
     * Result extra key for the map of field values as typed, keyed by each item's returnKey.
     */
    private static final String PASSWORD_CONTENT_DATA = "password_content_data";
    /**
     * HTML fragment appended to a required field's title; initItemViewNoAsterisk renders it
     * through Html.fromHtml.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * Extra keys shared by the getLaunchIntent overloads and onCreate; both sides must use the
     * same strings.
     */
    private static String RES_JSON = "res_json";
    private static String DISPLAY_DATA = "display_data";
    private static String DATA_MAP = "data_map";
    private static String TYPE = "type";

    /**
     * Result extra key for the map in which ciphertext values are replaced by their encryptRSA
     * output.
     */
    private static final String ENCRYPT_PASSWORD_CONTENT_DATA = "encrypt_password_content_data"; // RSA

    private LinearLayout mMainLayout;

    /**
     * Groups to display, copied from the DISPLAY_DATA extra; each becomes one ViewHolder, in the
     * same order.
     */
    private ArrayList<BankRuleRes.DataList> lists = new ArrayList<>();
    private ArrayList<ViewHolder> viewHolders = new ArrayList<>();
    /**
     * Holds the values restored from the DATA_MAP extra on entry, then is cleared and refilled
     * with the outgoing values on save.
     */
    private HashMap<String, String> dataMap = new HashMap<>();
    /**
     * Filled only on save; for ciphertext fields it holds the encrypted value, otherwise the raw
     * text.
     */
    private HashMap<String, String> encryptDataMap = new HashMap<>();
    private PromptDialog mPromptDialog;
    /**
     * 1 需要做特殊处理
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry and resizes the layout when it opens, so lower fields
        // stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_account_password_set);
        Serializable intentDataList = getIntent().getSerializableExtra(DISPLAY_DATA);
        type = getIntent().getIntExtra(TYPE, 0);
        if (intentDataList != null) {
            // The extra is cast to an ArrayList of DataList; an extra of any other type would
            // throw ClassCastException here.
            lists.addAll((ArrayList<BankRuleRes.DataList>) intentDataList);
        }

        Serializable serializableDataMap = getIntent().getSerializableExtra(DATA_MAP);
        if (serializableDataMap != null) {
            // The caller's map replaces the empty default, so the dataMap.clear() on save acts on
            // this deserialized instance.
            dataMap = ((HashMap<String, String>) serializableDataMap);
        }
        resJson = getIntent().getStringExtra(RES_JSON);
        // A non-null JSON string turns on first-value mode even if parsing fails below; in that
        // case jsonObject stays null and no field is prefilled from JSON.
        if(resJson != null){
            isFirstValue = true;
            try {
                jsonObject = new JSONObject(resJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // jsonObject must be set before initData runs, because addSubViewHolder reads it while
        // building the fields.
        initView();
        initData();
    }

    /**
     * Set when a RES_JSON extra was present; initData then overwrites ciphertext fields with the
     * fixed text abc*123456.
     */
    private boolean isFirstValue ;
    private String resJson;
    private JSONObject jsonObject;


    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("账户密码设置")
                .setRightButton("保存", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Validation stops at the first failing field in display order and names
                        // it in a toast. A required ciphertext field needs at least 6 characters;
                        // the 25 in the message comes from the LengthFilter, so only the lower
                        // bound is checked here.
                        for (ViewHolder viewHolder : viewHolders) {
                            for (ViewHolder.SubViewHolder subViewHolder : viewHolder.subViewHolders) {
                                if (subViewHolder.isNecessary) {
                                    if (subViewHolder.isCiphertext) {
                                        if(subViewHolder.mValueEt.getText().length()<6){
                                            App.showToast("请填写6~25位"+subViewHolder.titleName);
                                            return;
                                        }
                                    }if (TextUtils.isEmpty(subViewHolder.mValueEt.getText())) {
                                        App.showToast("请填写"+subViewHolder.titleName);
                                        return;
                                    }
                                }
                            }
                        }
                        // 未修改不保存
                        if(isNoChnange()){
                            App.showToast("填写内容并未修改，无需保存");
                            return ;
                        }

                        // The outgoing map is rebuilt from scratch, so keys restored on entry that
                        // match no displayed field are not returned.
                        dataMap.clear();
                        for (ViewHolder viewHolder : viewHolders) {
                            for (ViewHolder.SubViewHolder subViewHolder : viewHolder.subViewHolders) {
                                String v = subViewHolder.mValueEt.getText().toString();
                                if (subViewHolder.isCiphertext) {
                                    // Every ciphertext field is encrypted here, whether or not the
                                    // result is stored below.
                                    String encryptContent = CommonUtils.encryptRSA(subViewHolder.mValueEt.getText().toString());
                                    // With type 1, a ciphertext field still showing abc*123456 is
                                    // returned only in dataMap, while any other value goes into
                                    // both maps; the continue skips the shared put at the end of
                                    // the loop. Example: a field left at abc*123456 yields
                                    // dataMap[key]=abc*123456 and no encryptDataMap entry.
                                    if (type == 1) {
                                        if(!subViewHolder.mValueEt.getText().toString().equals("abc*123456")){

                                            encryptDataMap.put(subViewHolder.key, encryptContent);
                                            dataMap.put(subViewHolder.key, v);
                                        }else{
                                            dataMap.put(subViewHolder.key,v);
                                        }

                                        continue;
                                    }
                                    // Without type 1, a ciphertext field is always stored
                                    // encrypted, even if it still shows abc*123456.
                                    encryptDataMap.put(subViewHolder.key, encryptContent);
                                } else {
                                    encryptDataMap.put(subViewHolder.key, v);
                                }
                                dataMap.put(subViewHolder.key, v);
                            }
                        }
                        // Both maps are HashMaps, so they travel as Serializable extras that the
                        // caller reads with the two result keys.
                        Intent data = new Intent();
                        data.putExtra(PASSWORD_CONTENT_DATA, dataMap);
                        data.putExtra(ENCRYPT_PASSWORD_CONTENT_DATA, encryptDataMap);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                });

        mMainLayout = findViewById(R.id.main_layout);
    }

    /**
     * Returns true only when every field's text equals its startValue, which is the empty string
     * for fields initData did not record. With no fields at all it returns true. Example: a field
     * prefilled with abc*123456 and left untouched counts as unchanged, while editing any one
     * field makes it return false.
     */
    private boolean isNoChnange() {
        boolean isChange = true;
        for (ViewHolder viewHolder : viewHolders) {
            for (ViewHolder.SubViewHolder subViewHolder : viewHolder.subViewHolders) {
                String v = subViewHolder.mValueEt.getText().toString();
                if(!v.equals(subViewHolder.startValue))
                    isChange = false;
            }
        }

        return isChange;
    }

    private void initData() {
        for (BankRuleRes.DataList data : lists) {
            // One card per group, with one input row added for each item, in item order.
            ViewHolder holder = new ViewHolder(R.layout.item_password_set, this, data.inputTitle);
            for (BankRuleRes.InputItem item : data.inputItems) {
                holder.addSubViewHolder(item);
            }
            mMainLayout.addView(holder.mainView);
            viewHolders.add(holder);
        }

        // In JSON mode every ciphertext field is overwritten with abc*123456 after the JSON
        // prefill, and startValue is then taken for all fields, so the JSON values become the
        // baseline for plain fields.
        if(isFirstValue){
            for (ViewHolder viewHolder : viewHolders) {
                for (ViewHolder.SubViewHolder subViewHolder : viewHolder.subViewHolders) {
                    if(subViewHolder.isCiphertext)
                        subViewHolder.mValueEt.setText("abc*123456");
                    subViewHolder.startValue = subViewHolder.mValueEt.getText().toString();
                }

            }
        }

        // The DATA_MAP restore runs after JSON mode, so its values win for any key present in
        // both. Each key is matched against every field, and each match sets both the text and the
        // baseline.
        if (dataMap.keySet().size() > 0) {
            for (String key : dataMap.keySet()) {
                for (ViewHolder viewHolder : viewHolders) {
                    for (ViewHolder.SubViewHolder subViewHolder : viewHolder.subViewHolders) {
                        if (key.equals(subViewHolder.key)){
                            subViewHolder.mValueEt.setText(dataMap.get(key));
                            subViewHolder.startValue = dataMap.get(key);
                        }

                    }
                }
            }

            // Ciphertext fields still empty after the restore get abc*123456 as both text and
            // baseline, so leaving them alone counts as unchanged.
            for (ViewHolder viewHolder : viewHolders) {
                for (ViewHolder.SubViewHolder subViewHolder : viewHolder.subViewHolders) {
                    if (TextUtils.isEmpty(subViewHolder.mValueEt.getText()) && subViewHolder.isCiphertext){
                        subViewHolder.mValueEt.setText("abc*123456");
                        subViewHolder.startValue = "abc*123456";
                        subViewHolder.isHasData = true;
                    }

                }
            }


        }

    }

    /**
     * Opens the screen with field definitions only; fields start empty and every baseline is the
     * empty string.
     */
    public static Intent getLaunchIntent(Context context, ArrayList<BankRuleRes.DataList> dataLists,int type) {
        Intent intent = new Intent(context, AccountPasswordSetActivity.class);
        intent.putExtra(DISPLAY_DATA, dataLists);
        intent.putExtra(TYPE,type);
        return intent;
    }

    /**
     * Opens the screen with earlier values keyed by returnKey, which initData writes into the
     * matching fields.
     */
    public static Intent getLaunchIntent(Context context, ArrayList<BankRuleRes.DataList> dataLists, HashMap<String, String> map,int type) {
        Intent intent = new Intent(context, AccountPasswordSetActivity.class);
        intent.putExtra(DISPLAY_DATA, dataLists);
        intent.putExtra(DATA_MAP, map);
        intent.putExtra(TYPE,type);
        return intent;
    }

    /**
     * Opens the screen with a JSON object whose returnKey members prefill the fields; ciphertext
     * fields are then shown as abc*123456.
     */
    public static Intent getLaunchIntent(Context context, ArrayList<BankRuleRes.DataList> dataLists, String json,int type) {
        Intent intent = new Intent(context, AccountPasswordSetActivity.class);
        intent.putExtra(DISPLAY_DATA, dataLists);
        intent.putExtra(RES_JSON, json);
        intent.putExtra(TYPE,type);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Any field that differs from its baseline brings up a confirm dialog instead of leaving.
        if (!isNoChnange()) {
            showDoAddProcessDialog("付款账户密码设置已修改，是否退出？", 2);
            return;
        }
        super.onBackPressed();
    }

    private void showDoAddProcessDialog(String content, final int code) {
        // The dialog is created once and reused; its title, buttons and callback are set again on
        // every show.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                mPromptDialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                // Only code 2, the back-press case, finishes the activity on confirm.
                if (code == 2) {
                    finish();
                }
            }
        });
        mPromptDialog.show();
    }

    /**
     * One inflated group layout that holds a title and the input rows for one DataList entry.
     */
    class ViewHolder {
        ViewGroup mainView;
        TextView mTitleTv;
        Context context;

        ArrayList<SubViewHolder> subViewHolders = new ArrayList<>();

        ViewHolder(int layoutId, Context context, String title) {
            this.context = context;
            // Rows are added directly to this inflated view, so the item layout's root must be a
            // ViewGroup.
            mainView = (ViewGroup) View.inflate(context, R.layout.item_password_set, null);
            mTitleTv = mainView.findViewById(R.id.title);
            mTitleTv.setText(title);
        }

        void addSubViewHolder(BankRuleRes.InputItem item) {
            SubViewHolder subViewHolder = new SubViewHolder(item);
            if (jsonObject != null) {
                try {
                    // JSONObject.get throws for a missing key, which is caught below and leaves
                    // the field empty; an explicit JSON null also leaves the field empty instead
                    // of showing the text null.
                    if (jsonObject.get(item.returnKey) != JSONObject.NULL) {
                        String json = jsonObject.getString(item.returnKey);
                        // This setText runs after the row's TextWatchers are attached, so a
                        // ciphertext row's first-edit logic sees it while the field is unfocused.
                        subViewHolder.mValueEt.setText(json);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            subViewHolders.add(subViewHolder);
            mainView.addView(subViewHolder.subMainView);
        }

        /**
         * One input row; key is the item's returnKey and startValue is the baseline that
         * isNoChnange compares against.
         */
        class SubViewHolder {
            private String titleName;
            private boolean isNecessary;
            private boolean isCiphertext;
            private String key;
            private EditText mValueEt;
            private View subMainView;
            private boolean isHasData;
            private String startValue = "";

            /**
             * Updated by the focus listener; the ciphertext watchers read it to tell typing apart
             * from setText calls made while the field is unfocused.
             */
            boolean isFocus = false;

            SubViewHolder(BankRuleRes.InputItem item) {
                this.titleName = item.itemName;
                this.isNecessary = item.isNecessary;
                this.isCiphertext = item.isCiphertext;
                this.key = item.returnKey;
                // The row is inflated with the group's context and later added to mainView by
                // addSubViewHolder.
                subMainView = View.inflate(ViewHolder.this.context, R.layout.include_bankcard_add_item_for_edit_and_clear, null);
                mValueEt = (EditText) initItemViewNoAsterisk(subMainView,
                        item.itemName, true,
                        item.isCiphertext,
                        item.isNecessary,
                        item.inputLimitAndriod);
            }

            private View initItemViewNoAsterisk(View mainView, String title, boolean needClear, boolean isCiphertext, boolean mustInput, String inputLimitAndriod) {
                // Required fields get the red asterisk before the colon; for example, the title
                // Password becomes Password followed by a red * and a colon.
                if (mustInput) {
                    title += ASTERISK_COLOR + ":";
                }
                ((TextView) mainView.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
                if (needClear) {
                    EditTextClearHelperByBCP.register((EditText) mainView.findViewById(R.id.tv_value), (ImageView) mainView.findViewById(R.id.btn_bankcard_pwd_clear));
                }
                EditText editText = mainView.findViewById(R.id.tv_value);
                editText.setTextColor(ContextCompat.getColor(ViewHolder.this.context, R.color.text_black));
                // Caps input at 25 characters, which matches the 6~25 message shown on save.
                editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(25)});
                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        isFocus = hasFocus;
                    }
                });
                if (!TextUtils.isEmpty(inputLimitAndriod)) {
                    // Slashes in the rule become backslashes before it is used as a Java regex;
                    // for example, /d{0,6} becomes \d{0,6}.
                    final String ruleStr = inputLimitAndriod.replace("/", "\\");
                    if (isCiphertext) {
                        editText.addTextChangedListener(new TextWatcher() {
                            boolean isFirst = true;

                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // The first change to empty text only spends the flag. Otherwise
                                // the first change made while the field has focus wipes the whole
                                // text, so typing into a prefilled value starts from empty.
                                if (TextUtils.isEmpty(s) && isFirst) {
                                    isFirst = false;
                                    return;
                                }
                                if (isFirst && isFocus) {
                                    isFirst = false;
                                    editText.setText("");
                                    return;
                                }
                                // String.matches needs the whole text to match. On a mismatch the
                                // character just before the cursor is removed, and that delete
                                // fires this watcher again with the shorter text. Example: with
                                // the rule [0-9]*, typing 12a leaves the cursor at 3 and removes
                                // index 2, giving 12.
                                if(!s.toString().matches(ruleStr) ){
                                    int index = editText.getSelectionStart();
                                    if (index > 0) {
                                        s.delete(index-1,index);
                                    }
                                }
                            }
                        });

                    }else{
                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Same whole-text check as the ciphertext branch, but without the
                                // first-edit clearing.
                                if(!s.toString().matches(ruleStr) ){
                                    int index = editText.getSelectionStart();
                                    if (index > 0) {
                                        s.delete(index-1,index);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    if (isCiphertext) {

                        editText.addTextChangedListener(new TextWatcher() {

                            boolean isFirst = true;

                            @Override
                            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Same first-edit rule as the regex branch: an empty first change
                                // spends the flag, and the first change made with focus clears the
                                // text; later edits are not restricted.
                                if (isFirst && TextUtils.isEmpty(s)) {
                                    isFirst = false;
                                    return;
                                }
                                if (isFocus && isFirst) {
                                    isFirst = false;
                                    editText.setText("");
                                }
                            }
                        });
                    }
                }
                // Ciphertext fields are masked as dots; other fields use
                // HideReturnsTransformationMethod, which leaves the text visible.
                if (isCiphertext) {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Returns the same tv_value EditText that was configured above.
                return mainView.findViewById(R.id.tv_value);
            }
        }


    }

}
