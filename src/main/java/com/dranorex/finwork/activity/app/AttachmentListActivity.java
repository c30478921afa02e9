/*
 * Lists the attachments of one transaction passed in through the launch intent, marks each with
 * its local file state, and filters them as the user types in the search box. onCreate reads the
 * AttachmentPO extra written by getLaunchIntent, then runs checkFileState before showList, so the
 * adapter receives entries that already carry fileState. Every search builds a new AttachmentPO
 * and a new adapter from the original mReq. A back press is held while any attachment's downloader
 * reports its address as running, and confirming stops those downloads and deletes their partial
 * files before finishing.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.myutils.util.DensityUtils;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.po.AttachmentPO;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.SearchHelper;

import java.io.File;
import java.util.Locale;

/**
 * 标题：附件列表界面
 */
public class AttachmentListActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {
    protected EditText searchKeyword;
    private CharSequence temp;// 变化后的文本
    private int editStart;// 光标开始位置
    private int editEnd;// 光标结束位置
    /**
     * Intent extra key shared by getLaunchIntent and onCreate.
     */
    private static final String REQUEST_ATTACHMENT_LIST_MSG = "intent_amounts_detail_msg";
    private PromptDialog mPromptDialog;

    private ListView mListView;
    private AttachmentPO mReq;
    private AttachmentListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_list);
        int headHeight = getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int) DensityUtils.dp2px(this, 48);
        setHeaderHeight(headHeight);
        // The extra must be present, because checkFileState and the back-press checks read
        // mReq.attachments without a null test.
        mReq = (AttachmentPO) getIntent().getSerializableExtra(REQUEST_ATTACHMENT_LIST_MSG);
        initView();
        initData();
    }

    private void initView() {
        //显示头部
        BackHeaderHelper.init(this).setTitle("附件列表");
        searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入附件名称", this);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有附件"));
    }

    private void initData() {
        checkFileState();
        showList();
    }

    private void showList() {
        // With an empty search box the original mReq is shown; otherwise the current keyword is
        // applied again.
        if (TextUtils.isEmpty(searchKeyword.getText()))//搜索内容为空，显示原数据
            showList(mReq);
        else
            doSearchList(searchKeyword.getText().toString());
    }

    private void checkFileState() {
        for (AttachmentPO.Attachment attachment : mReq.attachments) {
            // The local folder is filePath/transCode, the same folder the adapter is given and
            // stopDownLoad deletes from; fileSize must parse as a long or parseLong throws.
            attachment.fileState = CommonUtils.checkFile(mReq.filePath + "/" + mReq.transCode, attachment.fileName, Long.parseLong(attachment.fileSize));
        }
    }

    private void showList(AttachmentPO po) {
        // A new adapter is made on each call, so each search result replaces the list instead of
        // updating it.
        mAdapter = new AttachmentListAdapter(this, po.attachments);
        mAdapter.setFilePath(po.filePath + "/" + po.transCode);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        // Any running download turns the back press into a confirmation; otherwise the activity
        // closes normally.
        if (checkALLCurrentState())
            showDialog("当前有附件正在下载,是否停止下载并退出?");
        else
            super.onBackPressed();
    }


    private void showDialog(String title) {
        if (mPromptDialog == null)
            mPromptDialog = new PromptDialog(this);
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(title);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        // The callback is set again on every call because the dialog is reused; the left button
        // does nothing here, so cancelling leaves the downloads running.
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
            }

            @Override
            public void onRightButtonClick() {
                stopDownLoad();
                finish();
            }
        });
        mPromptDialog.show();
    }

    private void stopDownLoad() {
        // Each download is keyed by the app host followed by fileUrl, the same key
        // checkALLCurrentState queries. Only running downloads are stopped, and their file is
        // deleted because it would be incomplete.
        for (AttachmentPO.Attachment attachment : mReq.attachments) {
            boolean isRunning = false;
            if (attachment.downLoader != null)
                isRunning = attachment.downLoader.getCurrentState(App.getInstance().mHost + attachment.fileUrl);
            if (isRunning) {
                if (attachment.downLoader != null)
                    attachment.downLoader.stop(App.getInstance().mHost + attachment.fileUrl);
                //删除当前文件
                new File(mReq.filePath + "/" + mReq.transCode, attachment.fileName).delete();
            }
        }
    }

    private boolean checkALLCurrentState() {
        for (AttachmentPO.Attachment attachment : mReq.attachments) {
            boolean isRunning = false;
            if (attachment.downLoader != null)
                isRunning = attachment.downLoader.getCurrentState(App.getInstance().mHost + attachment.fileUrl);
            if (isRunning)
                return true;
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        temp = s;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }


    @Override
    public void afterTextChanged(Editable s) {
        editStart = searchKeyword.getSelectionStart();
        editEnd = searchKeyword.getSelectionEnd();

        // Limit is 30 characters. Deleting from editStart - 1 drops the char just typed. With the
        // cursor at 31, range 30..31 goes, leaving 30. The delete fires this watcher again, which
        // sets editStart to the cursor after the deletion (30); that pass and the one setText
        // fires are within the limit and only search.
        if (temp.length() > 30) {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
        }

        // The search runs on every change, including clearing the box: indexOf of an empty keyword
        // is 0, so every attachment matches and the full list returns.
        doSearchList(searchKeyword.getText().toString());
    }

    protected void doSearchList(String keyword) {
        AttachmentPO model = new AttachmentPO();
        if (mReq != null) {
            model.filePath = mReq.filePath;
            model.transCode = mReq.transCode;
            for (AttachmentPO.Attachment item : mReq.attachments) {
                // Each item is tested four ways: the raw name contains the keyword
                // (case-sensitive), its pinyin starts with it, its pinyin initials start with it,
                // or its pinyin contains it, the last three ignoring case. Removing before adding
                // keeps an item that passes several tests only once, and because it is always the
                // newest addition, results keep mReq's order.
                if (item.fileName.indexOf(keyword) > -1) {
                    model.attachments.remove(item);
                    model.attachments.add(item);
                }

                if (PinyinUtils.getPingYin(item.fileName).toLowerCase(Locale.getDefault()).startsWith(keyword
                        .toLowerCase(Locale.getDefault()))) {

                    model.attachments.remove(item);
                    model.attachments.add(item);
                }

                if (PinyinUtils.getHeaderPingYin(item.fileName).toLowerCase(Locale.getDefault()).startsWith(keyword
                        .toLowerCase(Locale.getDefault()))) {

                    model.attachments.remove(item);
                    model.attachments.add(item);
                }

                if (PinyinUtils.getPingYin(item.fileName).toLowerCase(Locale.getDefault()).indexOf(keyword
                        .toLowerCase(Locale.getDefault()))
                        > -1) {

                    model.attachments.remove(item);
                    model.attachments.add(item);
                }
            }
        }
        showList(model);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    public static Intent getLaunchIntent(Context context, AttachmentPO req) {
        Intent intent = new Intent(context, AttachmentListActivity.class);
        intent.putExtra(REQUEST_ATTACHMENT_LIST_MSG, req);
        return intent;
    }
}
