/*
 * Screen for importing an approval flow from a file. The user picks a flow type from a dropdown,
 * then picks a file in ExcelFilesActivity, and confirms in a dialog before the request is sent.
 * The chosen type value and file path are stored in the tags of the two text views, while the
 * texts drive validation and the check for unsaved changes on back. Picking a different type
 * clears the chosen file. On success the activity returns RESULT_OK with a REFRESH_INDEX for the
 * matching flow list and then finishes.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.attachment.AttachmentListAdapter;
import com.dranorex.finwork.model.net.ImportFlowReq;
import com.dranorex.finwork.model.po.BankCardTypeHolderPO;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.BankCardTypeChoosePopWindow;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 导入流程
 */
public class ImportFlowActivity extends BaseActivity implements View.OnClickListener {

    /**
     * HTML fragment appended to the titles of required fields to show a red asterisk.
     */
    private static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * Request code used when starting the file picker from choose_file.
     */
    private static final int REQUEST_XML_FILES = 2000;
    /**
     * Action codes handed to the type popup and the confirm dialog to select what their callbacks
     * do.
     */
    private static final int ACTION_FLOW_TYPE = 1000; // 类型
    private static final int ACTION_SAVE = 1001; // 保存
    private static final int ACTION_BACK = 1002; // 返回
    /**
     * Parallel arrays in which the title and value at the same index form one popup option; the
     * value becomes the request's type.
     */
    private static final String[] FLOW_TYPES_TITLE = {"支出流程", "事务流程", "汇款流程"};
    private static final String[] FLOW_TYPES_VALUE = {"1", "2", "3"};

    private BackHeaderHelper mHelper;
    private TextView mFlowTypeTv; //流程类型
    private TextView mImportFileTv; //导入文件
    private BankCardTypeChoosePopWindow mTypePop;
    private PromptDialog mPromptDialog;


    /**支出流程 -> 0 ; 汇款流程 -> 1; 事务流程 -> 2*/
    public static final String REFRESH_INDEX = "refresh_index";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_flow);
        initView();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("导入流程");

        // The flow type is required; the chosen option's value is kept in this view's tag and its
        // name in the text.
        mFlowTypeTv = (TextView) initItemView(R.id.flow_type, "流程类型", true);

        ((TextView) findViewById(R.id.tv_file_title)).setText(Html.fromHtml("导入文件" + ASTERISK_COLOR + ":"));
        mImportFileTv = (TextView) findViewById(R.id.tv_file_path);
        CommonUtils.setTextMarquee(mImportFileTv);

        findViewById(R.id.flow_type).setOnClickListener(this);
        findViewById(R.id.choose_file).setOnClickListener(this);
        findViewById(R.id.add_btn).setOnClickListener(this);
    }


    /**
     * Sets the title, with the red asterisk when must is true, and returns the value view, falling
     * back to btn_toggle when the item has no tv_value.
     */
    private View initItemView(int parentResId, CharSequence title, boolean must) {
        View parentV = findViewById(parentResId);
        ((TextView) parentV.findViewById(R.id.tv_title)).setText(must ? Html.fromHtml(title + ASTERISK_COLOR + ":") : title + ":");
        View infoVB = parentV.findViewById(R.id.tv_value);
        if (infoVB == null) infoVB = parentV.findViewById(R.id.btn_toggle);
        return infoVB;
    }

    private void showTypePopData(int showViewId, String[] dataTitle, String[] dataValue, int type) {
        // dataValue must have at least as many entries as dataTitle.
        ArrayList<BankCardTypeHolderPO> cardItems = new ArrayList<>();
        for (int i = 0; i < dataTitle.length; i++) {
            cardItems.add(new BankCardTypeHolderPO(dataTitle[i], dataValue[i]));
        }
        showTypePop(cardItems, findViewById(showViewId), type);
    }

    private void showTypePop(ArrayList<BankCardTypeHolderPO> cardItems, View showView, final int type) {
        // The popup is created once and reused, and its callback is replaced on every call so that
        // it captures the current type.
        if (mTypePop == null) {
            mTypePop = new BankCardTypeChoosePopWindow(this);
        }

        mTypePop.setCallback(new BankCardTypeChoosePopWindow.Callback() {
            @Override
            public void onItemClick(BankCardTypeHolderPO po) {
                if (type == ACTION_FLOW_TYPE) {
                    // Choosing a different type name clears the chosen file text and path, while
                    // choosing the same name again changes nothing.
                    if (TextUtils.isEmpty(mFlowTypeTv.getText())) {
                        mFlowTypeTv.setText(po.name);
                        mFlowTypeTv.setTag(po.id);
                    } else if (!TextUtils.equals(po.name, mFlowTypeTv.getText())) {
                        mFlowTypeTv.setText(po.name);
                        mFlowTypeTv.setTag(po.id);
                        if (!TextUtils.isEmpty(mImportFileTv.getText())) {
                            mImportFileTv.setText(null);
                            mImportFileTv.setTag(null);
                        }
                    }
                }
            }
        });

        mTypePop.setType(type);
        mTypePop.setWidth(showView.getWidth());
        mTypePop.refreshData(cardItems, 0);
        mTypePop.setCustom(1);
        mTypePop.showAsDropDown(showView);
    }


    private void showDialog(String msssage, final int type) {
        // The dialog is reused, and the callback is reset each time so the right button runs the
        // action passed in.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                // The right button confirms: ACTION_SAVE starts the import and ACTION_BACK closes
                // the screen, while the left button does nothing here.
                switch (type) {
                    case ACTION_SAVE:
                        importFileUrl();
                        break;
                    case ACTION_BACK:
                        finish();
                        break;
                }

            }

            @Override
            public void onLeftButtonClick() {
            }
        });
        mPromptDialog.setMessage(msssage);
        mPromptDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.flow_type: //流程类型
                showTypePopData(R.id.flow_type, FLOW_TYPES_TITLE, FLOW_TYPES_VALUE, ACTION_FLOW_TYPE);
                break;
            case R.id.choose_file: //选择文件
                // A type must be chosen before a file, which keeps every file paired with a type
                // that can later clear it.
                if (TextUtils.isEmpty(mFlowTypeTv.getText())) {
                    App.showToast("请先选择流程类型");
                    return;
                }
                startActivityForResult(ExcelFilesActivity.getLaunchIntent(this), REQUEST_XML_FILES);
                break;
            case R.id.add_btn://保存
                // Both fields must be filled before the confirm dialog appears; importFileUrl
                // reads their tags, which are always set together with the texts.
                if (TextUtils.isEmpty(mFlowTypeTv.getText())) {
                    App.showToast("请选择流程类型");
                    return;
                }
                if (TextUtils.isEmpty(mImportFileTv.getText())) {
                    App.showToast("请选择导入文件");
                    return;
                }

                showDialog("您确定导入当前文件吗?", ACTION_SAVE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches only on the result code: with RESULT_OK and a result_data extra, the file name
        // is shown and its path is kept in the tag.
        switch (resultCode) {
            case RESULT_OK:
                if (data == null) return;
                Serializable callback = data.getSerializableExtra("result_data");
                if (callback != null) {
                    AttachmentListAdapter.FileModel file = (AttachmentListAdapter.FileModel) callback;
                    mImportFileTv.setText(file.fileName);
                    mImportFileTv.setTag(file.filePath);
                }
                break;
        }
    }

    private void importFileUrl() {
        showProgress2(R.string.waiting);
        final ImportFlowReq req = new ImportFlowReq();
        // Reads the tags rather than the displayed text, giving the type value 1, 2 or 3 and the
        // file path.
        req.type = mFlowTypeTv.getTag().toString();
        req.filePath = mImportFileTv.getTag().toString();

        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The progress dialog shown above is dismissed before either outcome is handled.
                dismissProgress();
                if (response.isSuccess()) {
                    App.showToast("导入成功");
                    // Maps the type to the caller's list index; for example, type 2 gives 2, type
                    // 3 gives 1, and any other type leaves -1.
                    int refreshIndex = -1;
                    switch (req.type) {
                        case "1":
                            refreshIndex = 0;
                            break;
                        case "2":
                            refreshIndex = 2;
                            break;
                        case "3":
                            refreshIndex = 1;
                            break;
                    }
                    Intent intent = new Intent();
                    intent.putExtra(REFRESH_INDEX, refreshIndex);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    App.showToast(response.getErrMsg());
                    // Only on this exact error message is the user also sent to log in again.
                    if ("该用户无此权限".equals(response.getErrMsg())) {
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        boolean isModify = false;
        // Text in either field counts as a change and triggers a question before leaving; with
        // both fields empty, the default back handling runs.
        if (!TextUtils.isEmpty(mFlowTypeTv.getText()) || !TextUtils.isEmpty(mImportFileTv.getText())) {
            isModify = true;
        }
        if (isModify) {
            showDialog("您已经修改了导入文件，是否要退出?", ACTION_BACK);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Plain launch intent; the caller reads REFRESH_INDEX from the result.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ImportFlowActivity.class);
    }
}
