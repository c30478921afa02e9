/*
 * Provides one screen both to add a new position (岗位) and to rename or delete an existing one, in
 * a list handed over in the launch Intent. A position extra of -1 selects add mode; any other
 * value is the index of the entry being edited, and it also decides the title, the button text and
 * whether delete is shown. Every confirm goes through one reused PromptDialog whose callback
 * switches on an ACTION_* code. Add and rename both send the whole list in one update request,
 * while delete sends only the selected id. A successful request sets RESULT_OK and finishes, so
 * the caller can reload.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.DeleteEnWoMaReq;
import com.dranorex.finwork.model.net.DeleteEnWoMaRes;
import com.dranorex.finwork.model.net.EnWoMaListRes;
import com.dranorex.finwork.model.net.UpdateEnWoMaReq;
import com.dranorex.finwork.model.net.UpdateEnWoMaRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * 修改或者增加岗位活动类
 */
public class UpOrAdEntWoMaActivity extends BaseActivity implements View.OnClickListener {

    private EditText mNameEt;

    private Button mAddBtn;
    private Button mDelecteBtn;

    /**
     * Action codes that showDialog hands to the dialog callback to choose what the confirm button
     * runs.
     */
    private static final int ACTION_ADD          = 1001;
    private static final int ACTION_DELETE          = 1002;
    private static final int ACTION_UPDATE          = 1003;
    private static final int ACTION_BACK          = 1004;

    /**
     * HTML fragment appended to a required field's title and rendered by Html.fromHtml as a red
     * asterisk.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    private static final String CURRENT_DATA_POSITION = "current_data_position";
    private static final String LISTS = "lists";

    private BackHeaderHelper mHelper;
    private PromptDialog mPromptDialog;

    /**
     * Index into mTempLists of the entry being edited, or -1 in add mode; read again by nearly
     * every method to branch.
     */
    private int postion;

    /**
     * Full list received from the caller; add and rename both rebuild the request from it, so
     * entries not being edited are sent unchanged.
     */
    private ArrayList<EnWoMaListRes.SubData> mTempLists = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_or_add_en_wo);
        // A missing extra falls back to -1, which opens the screen in add mode.
        postion = getIntent().getIntExtra(CURRENT_DATA_POSITION, -1);
        Serializable temp = getIntent().getSerializableExtra(LISTS);
        // Without the extra the list stays empty, which is only consistent with add mode, because
        // edit mode indexes into it.
        if(temp != null)
            mTempLists.addAll((Collection<? extends EnWoMaListRes.SubData>) temp);
        initView();
        initData();
    }

    private void initView() {
        mAddBtn = findViewById(R.id.add_btn);
        mAddBtn.setOnClickListener(this);
        mDelecteBtn = findViewById(R.id.btn_delete);
        mDelecteBtn.setOnClickListener(this);
        if(postion == -1){
            mHelper = BackHeaderHelper.init(this).setTitle("添加岗位");
            mAddBtn.setText("添加");
            mDelecteBtn.setVisibility(View.GONE);
        }else{
            mHelper = BackHeaderHelper.init(this).setTitle("编辑岗位");
            mAddBtn.setText("修改");
        }
        mNameEt = (EditText) initItemView(R.id.name, "岗位名称", true);
        mNameEt.setFilters(new InputFilter[]{CommonUtils.inputFilter("岗位名称")});
        // Caps the name at 20 characters and passes a pattern of ASCII letters and digits, CJK
        // ideographs and full-width digits and letters, together with the two warning texts.
        CommonUtils.generalEditTextChangedListent(mNameEt,20,"输入的字数已经超过了限制！","请输入数字、字母、汉字！","^[a-z0-9A-Z\u4e00-\u9fa5\uff10-\uff19\uff41-\uff5a\uff21-\uff3a]+$",true);

        editClick(mNameEt);
    }

    /**
     * onClick makes the field non-focusable on every button press, so this tap handler restores
     * focus and the soft keyboard when the user taps the field again.
     */
    private void editClick(final EditText editText){
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!editText.isFocusable()){
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    CommonUtils.showSoftInput2(editText);
                }
            }
        });
    }

    private View initItemView(int parentId, String title, boolean isMust) {
        View viewItem = findViewById(parentId);
        TextView tvTitle = (TextView) viewItem.findViewById(R.id.tv_title);
        // With isMust the title becomes, for example, "岗位名称" plus the red asterisk and then ":".
        tvTitle.setText(Html.fromHtml(isMust ? title + ASTERISK_COLOR + ":" : title + ":"));


        return viewItem.findViewById(R.id.tv_value);
    }

    private void initData() {
        if(postion != -1){
            EnWoMaListRes.SubData temp = mTempLists.get(postion);
            mNameEt.setText(temp.name);
            // The tag keeps the original name so isHasChange and onBackPressed can tell whether
            // the user edited it.
            mNameEt.setTag(temp.name);
        }

    }

    private void clearFocs(EditText editText){
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
        editText.clearFocus();
        CommonUtils.hideSoftInput1(editText);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard and drops focus before any button action, so a dialog or toast is not
        // covered by the keyboard.
        clearFocs(mNameEt);
        switch (v.getId()){
            case R.id.add_btn:
                // An empty name stops here with a toast and no dialog, in both modes.
                if(TextUtils.isEmpty(mNameEt.getText())){
                    App.showToast("输入岗位名称");
                    break;
                }
                if(postion != -1) {
                    boolean isChange = isHasChange();
                    if(isChange){
                        // Any toast still showing is cancelled so it does not overlap the
                        // confirmation dialog.
                        if(App.getInstance().mToast != null){
                            App.getInstance().mToast.cancel();
                        }
                        showDialog("您确定要修改当前岗位", ACTION_UPDATE);
                    }else{
                        App.showToast("无需修改，还是原来的");
                    }
                }else {
                    if(App.getInstance().mToast != null){
                        App.getInstance().mToast.cancel();
                    }
                    showDialog("您确定要添加当前岗位", ACTION_ADD);
                }
                break;
            case R.id.btn_delete:
                if(App.getInstance().mToast != null){
                    App.getInstance().mToast.cancel();
                }
                showDialog("您确定要删除当前岗位", ACTION_DELETE);
                break;
        }
    }

    private boolean isHasChange() {
        // Compares the current text with the original name stored in the tag by initData.
        return !TextUtils.equals(mNameEt.getText(), mNameEt.getTag().toString());
    }

    private void showDialog(String hints, final int doAction) {
        // The dialog is created once and reused, and its callback is replaced on every call, so
        // only the most recent action code is acted on.
        if(mPromptDialog == null)
            mPromptDialog = new PromptDialog(this);
        mPromptDialog.setMessage(hints);
        mPromptDialog.setCallback(new PromptDialog.Callback() {

            @Override
            public void onRightButtonClick() {
                switch (doAction) {
                    case ACTION_ADD:
                    // Add and update share one method, which branches again on postion.
                    case ACTION_UPDATE:
                        updateOrAddList();
                        break;
                    case ACTION_DELETE:
                        deleteList();
                        break;
                    case ACTION_BACK:
                        UpOrAdEntWoMaActivity.this.finish();
                }
            }

            @Override
            public void onLeftButtonClick() {

            }
        });
        mPromptDialog.show();
    }

    /**
     * Runs only in edit mode, since the delete button is hidden when postion is -1, and it sends
     * just the id of the selected entry.
     */
    private void deleteList() {
        DeleteEnWoMaReq req = new DeleteEnWoMaReq();
        showProgress2("正在删除中");
        req.positionId = mTempLists.get(postion).id;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                DeleteEnWoMaRes baseRes = (DeleteEnWoMaRes) response;
                UpOrAdEntWoMaActivity.this.dismissProgress();
                if (baseRes.isSuccess()) {
                    App.showToast("删除成功");
                    UpOrAdEntWoMaActivity.this.setResult(RESULT_OK);
                    UpOrAdEntWoMaActivity.this.finish();
                } else {
                    App.showToast(baseRes.getErrMsg());
                    // This exact server message makes the app go through CommonUtils.doLogin after
                    // the toast.
                    if (TextUtils.equals(baseRes.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }

        });
    }

    private void updateOrAddList() {
        UpdateEnWoMaReq req = new UpdateEnWoMaReq();
        // addAll copies references, so renaming the element in mTempLists below also changes the
        // same element inside temp.
        ArrayList<EnWoMaListRes.SubData> temp = new ArrayList<>();
        temp.addAll(mTempLists);
        if(postion != -1){
            mTempLists.get(postion).name = mNameEt.getText().toString();
            showProgress2("正在修改中");
        }else{
            EnWoMaListRes.SubData data = new EnWoMaListRes.SubData();
            data.name = mNameEt.getText().toString();
            // A new entry goes only into the copy, and its id is left at whatever SubData gives by
            // default. Example: with [A, B], adding C sends [A, B, C], while editing index 1 to D
            // sends [A, D].
            temp.add(data);
            showProgress2("正在添加中");
        }

        // Every entry, edited or not, is turned into a request item with its id and name.
        for (EnWoMaListRes.SubData data : temp){
            UpdateEnWoMaReq.SubData temp1 = new UpdateEnWoMaReq.SubData();
            temp1.id = data.id;
            temp1.name = data.name;
            req.position.add(temp1);
        }


        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                UpdateEnWoMaRes baseRes = (UpdateEnWoMaRes) response;
                UpOrAdEntWoMaActivity.this.dismissProgress();
                if (baseRes.isSuccess()) {
                    if(postion != -1){
                        App.showToast("修改成功");
                    }else{
                        App.showToast("添加成功");
                    }
                    UpOrAdEntWoMaActivity.this.setResult(RESULT_OK);
                    UpOrAdEntWoMaActivity.this.finish();
                } else {
                    App.showToast(baseRes.getErrMsg());
                    if (TextUtils.equals(baseRes.getErrMsg(), "该用户无此权限")) {
                        CommonUtils.doLogin();
                    }
                }
            }

        });
    }
    @Override
    public void onBackPressed() {
        if(postion != -1){
            // A null tag is treated as the empty string.
            String ss = mNameEt.getTag()==null ? "" : mNameEt.getTag().toString();
            // Edit mode asks before leaving only when the text differs from the original name. Add
            // mode asks whenever anything has been typed, and otherwise the normal back runs.
            if(!TextUtils.equals(mNameEt.getText(),ss)){
                showDialog("您已经编辑了岗位管理，是否要退出", ACTION_BACK);
                return;
            }
        }else{
            if(!TextUtils.isEmpty(mNameEt.getText())){
                showDialog("您已经编辑了岗位管理，是否要退出", ACTION_BACK);
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Pass -1 as postion to open the add screen, or an index into temp to edit or delete that
     * entry.
     */
    public static Intent getLaunchIntent(Context context, int postion, ArrayList<EnWoMaListRes.SubData> temp){
        Intent intent = new Intent(context, UpOrAdEntWoMaActivity.class);
        intent.putExtra(CURRENT_DATA_POSITION,postion);
        intent.putExtra(LISTS,temp);
        return intent;
    }
}
