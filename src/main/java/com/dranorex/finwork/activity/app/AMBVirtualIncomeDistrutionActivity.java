/*
 * Builds a form screen whose income fields are read-only: tapping them shows a toast, while the
 * income and plan pickers open a fixed prompt dialog. It also collects a remark of up to 400
 * characters with a live counter, a grid of up to 30 pictures and a grid of up to 30 attachments.
 * Picture lists are mirrored from shared lists on the App singleton: each picker callback clears
 * the local lists and re-copies them from App, and deletions remove the same index from both
 * sides. Attachments come back from AttachmentListActivity through onActivityResult. The clear
 * button and back press reset the App-side lists so the next visit starts empty.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.attachment.AttachmentListActivity;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.model.po.ProcessAddPicGridViewBean;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.PromptForConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 阿米巴虚拟收入分配
 */
public class AMBVirtualIncomeDistrutionActivity extends BaseActivity implements
                                                   View.OnClickListener,
                                                   View.OnTouchListener,
                                                   AdapterView.OnItemClickListener,
                                                   ProcessAddPicGridAdapter.DeleteCallback,
                                                   ProcessAddAttachmentGridAdapter.DeleteAttachCallback {
    /**
     * HTML fragment appended to a title when the item is required, so Html.fromHtml renders a red
     * asterisk after it.
     */
    protected static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    /**
     * Kept as a string and parsed with Integer.parseInt wherever a number is needed; it is also
     * shown directly as the counter's denominator, as in "12/400".
     */
    protected static final String THE_NUM_OF_REMARK = "400";
    protected ProcessAddPicGridAdapter mPicAdapter;
    protected ProcessAddAttachmentGridAdapter mAttachmentAdapter;
    private TextView mRemarkTipTv;
    private EditText mRemarkEt;
    private NestedScrollView mScrollView;
    /**
     * Line count above which the remark box keeps vertical drags for itself instead of letting the
     * outer scroll view take them; see onTouch.
     */
    protected static int MREMARK_LINS = 5;
    /**
     * Distinct request codes let onActivityResult route camera and album results to mPicHelper and
     * file results to the attachment rebuild.
     */
    protected final static int REQUEST_CAMERA = 0x0BB9;
    protected final static int REQUEST_ALBUM = 0x0BBA;
    protected ProcessAddPicHelper mPicHelper;
    /**
     * mPicFile, mPicStr, mDataList and mBitmapList are parallel lists that must stay index-aligned
     * with each other and with the matching App lists, because deletePosition removes the same
     * index from all of them.
     */
    protected List<File> mPicFile;
    protected ArrayList<FileNamePO> mAttachmentList;
    protected List<String> mPicStr;
    protected ArrayList<ProcessAddPicGridViewBean> mDataList;
    protected ArrayList<String> mBitmapList;
    /**
     * Both dialogs are created lazily on first use and reused afterwards.
     */
    private PromptForConfirmDialog dialog;
    private PromptDialog mPromptDialog;
    protected final static int REQUEST_FILE = 0x0BBB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amb_vir_inc_dis);
        // initView must run before initData only for the views; the lists are first needed by
        // callbacks and clicks, which cannot fire before onCreate returns.
        initView();
        initData();

    }

    //初始化集合数据
    private void initData() {
        mPicFile = new ArrayList<>();
        mAttachmentList = new ArrayList<>();
        mBitmapList = new ArrayList<>();
        mDataList = new ArrayList<>();
        mPicStr = new ArrayList<>();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("阿米巴虚拟收入分配")
                .setRightButton("清空", this);

        mScrollView = findViewById(R.id.scoll_view);
        // Items set up with initItemView1 are containers holding title and value children, while
        // initItemView2 treats the id itself as the title TextView.
        initItemView1(R.id.choose_income, "选择收入", true);
        initItemView2(R.id.total_dis_money, "总分配金额", false);
        initItemView2(R.id.client_name, "客户名称", false);
        initItemView2(R.id.contract_project_name, "合同项目名称", false);
        initItemView2(R.id.contract_num, "合同编号", false);
        initItemView2(R.id.category_method, "分期方式", false);
        initItemView2(R.id.payment_method, "付款方式", false);
        initItemView1(R.id.dis_plan, "分配方案", true);
        View item = initItemView1(R.id.dis_method, "分配方式", false);
        ((EditText) item).setFocusable(false);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.showToast("该项由所选收入信息提供,不支持修改");
            }
        });
        initItemView2(R.id.dis_state, "分配情况", false);
        //备注输入框--start

        mRemarkTipTv = (TextView) initItemViewLikeMark(R.id.remark, "备注", false);
        // The remark item's value view serves as the character counter, starting at "0/400".
        mRemarkTipTv.setText(updateRemarkTip(0));
        mRemarkEt = (EditText) initEditTextView(R.id.remark_edit, "请输入备注...");
        //备注输入框--end
        mEditListener(mRemarkEt, mRemarkTipTv);
        mRemarkEt.setOnTouchListener(this);
        mRemarkEt.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);//设置滚动Bar样式
        //图片--start
        NestedGridView gv_pic = findViewById(R.id.gv_pic);
        mPicAdapter = new ProcessAddPicGridAdapter(this);
        gv_pic.setAdapter(mPicAdapter);
        gv_pic.setOnItemClickListener(this);
        mPicAdapter.setDeleteCallback(this);
        //图片--end

        //附件--start
        NestedGridView gv_attachment = findViewById(R.id.gv_attachment);
        mAttachmentAdapter = new ProcessAddAttachmentGridAdapter(gv_attachment, this);
        gv_attachment.setAdapter(mAttachmentAdapter);
        gv_attachment.setOnItemClickListener(this);
        mAttachmentAdapter.setDeleteAttachCallback(this);
        //附件--end

        mPicHelper = ProcessAddPicHelper.init(this, REQUEST_CAMERA, REQUEST_ALBUM, new ProcessAddPicHelper.Callback() {
            @Override
            public void onChoosePhotoSuccess(File resultFile, Bitmap resultBitmap, Uri resultUri) {
                // Local lists are cleared and refilled from App rather than appended to, so they
                // always equal App's lists and keep indices aligned; the new bean is added to
                // App.mDataList first so it is included in the copy.
                mDataList.clear();
                mBitmapList.clear();
                mPicFile.clear();
                mPicStr.clear();
                App.getInstance().mImageStr.clear();
                ProcessAddPicGridViewBean gridViewBean = new ProcessAddPicGridViewBean();
                gridViewBean.picUploadFile = resultFile;
                gridViewBean.picShowBitmap = resultBitmap;
                App.getInstance().mDataList.add(gridViewBean);
                mDataList.addAll(App.getInstance().mDataList);
                mBitmapList.addAll(App.getInstance().mBitmapList);
                mPicAdapter.addDataList(mDataList);
                mPicAdapter.notifyDataSetChanged();
                mPicFile.addAll(App.getInstance().mPicFile);
                mPicStr.addAll(App.getInstance().mPicStr);
                // mImageStr is rebuilt from mTempImageStr on every callback, replacing any earlier
                // contents.
                App.getInstance().mImageStr.addAll(App.getInstance().mTempImageStr);
            }

            /**
             * 点击查看图片后返回的数据
             */
            @Override
            public void onChoosePhotoViewBean() {
                // Same resync as onChoosePhotoSuccess but without adding a bean, used when
                // returning from viewing pictures, whose edits are already in App's lists.
                mDataList.clear();
                mBitmapList.clear();
                mPicFile.clear();
                mPicStr.clear();
                App.getInstance().mImageStr.clear();
                mDataList.addAll(App.getInstance().mDataList);
                mBitmapList.addAll(App.getInstance().mBitmapList);
                mPicAdapter.addDataList(mDataList);
                mPicAdapter.notifyDataSetChanged();

                mPicFile.addAll(App.getInstance().mPicFile);
                mPicStr.addAll(App.getInstance().mPicStr);
                App.getInstance().mImageStr.addAll(App.getInstance().mTempImageStr);
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    /**
     * 对输入框的输入字数进行限制
     *
     * @param editText
     * @param textView 显示已输入字数的文本框
     */
    private void mEditListener(final EditText editText, final TextView textView) {
        // The watcher records the changed text in temp, then trims in afterTextChanged. Calling
        // setText or delete there re-enters this watcher, which reassigns temp, so the final
        // counter shows the trimmed length.
        editText.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            // 光标起始位置
            private int editStart;
            // 光标结束位置
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = editText.getSelectionStart();
                editEnd = editText.getSelectionEnd();
                // Anything over 402 characters, such as a 450-character paste, is cut to its first
                // 400 characters. The cursor is then placed at the selection start read back after
                // setText.
                if (temp.length() > Integer.parseInt(THE_NUM_OF_REMARK) + 2) {
                    App.showToast("资金备注填写过长");
                    String sToast = editText.getText().toString();
                    sToast = sToast.substring(0, Integer.parseInt(THE_NUM_OF_REMARK));
                    editText.setText(sToast);
                    editEnd = editText.getSelectionStart();
                    editText.setSelection(editEnd);

                } else if (temp.length() > Integer.parseInt(THE_NUM_OF_REMARK)) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    editText.setText(s);
                    editText.setSelection(tempSelection);
                    App.showToast("资金备注填写过长");
                }
                textView.setText(temp.length() + "/" + THE_NUM_OF_REMARK);
            }
        });
    }

    private View initEditTextView(int parentId, String hint) {
        // Looks up the container, sets the hint on its tv_value child and returns that child as
        // the editable field.
        View view = findViewById(parentId);
        EditText valueView = view.findViewById(R.id.tv_value);
        valueView.setHint(hint);
        return valueView;
    }

    /**
     * Unlike initItemView1, the title is set as plain text without HTML. When the item is
     * required, a separate tip view is shown instead of the asterisk. The container gets no click
     * listener.
     */
    private View initItemViewLikeMark(int parentId, String title, boolean isRequired) {
        View view = findViewById(parentId);
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(title);
        if (isRequired) {
            view.findViewById(R.id.tip).setVisibility(View.VISIBLE);
        }
        View valueView = view.findViewById(R.id.tv_value);
        return valueView;
    }

    protected String updateRemarkTip(int textLength) {
        return textLength + "/" + THE_NUM_OF_REMARK;
    }

    protected View initItemView1(int parentId, String title, boolean isRequired) {
        // Appends the red asterisk markup for required items; the container click is routed to
        // onClick by id, and the value child is returned for the caller to configure.
        String htmlTitle = isRequired ? title + ASTERISK_COLOR : title;
        View view = findViewById(parentId);
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(Html.fromHtml(htmlTitle));
        View valueView = view.findViewById(R.id.tv_value);

        findViewById(parentId).setOnClickListener(this);
        return valueView;
    }

    protected View initItemView2(int parentId, String title, boolean isRequired) {
        // Here the id must point directly at a TextView, which gets the title and the click
        // listener and is returned.
        String htmlTitle = isRequired ? title + ASTERISK_COLOR : title;
        TextView titleView = findViewById(parentId);
        titleView.setText(Html.fromHtml(htmlTitle));
        findViewById(parentId).setOnClickListener(this);
        return titleView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The confirm button only shows a toast asking the user to choose an income first;
            // nothing is submitted.
            case R.id.btn_ok:
                App.showToast("请先选择一笔用于分配的收入");
                break;
            case R.id.choose_income:
                showDialog();
                break;
            case R.id.dis_plan:
                showDialog();
                break;
            case R.id.dis_method:
                App.showToast("该项由所选收入信息提供,不支持修改");
                break;
            case R.id.total_dis_money:
                App.showToast("该项由所选收入信息提供,不支持修改");
                break;
            case R.id.client_name:
                App.showToast("该项由所选收入信息提供,不支持修改");
                break;
            case R.id.contract_project_name:
                App.showToast("该项由所选收入信息提供,不支持修改");
                break;
            case R.id.contract_num:
                App.showToast("该项由所选收入信息提供,不支持修改");
                break;
            case R.id.category_method:
                App.showToast("该项由所选收入信息提供,不支持修改");
                break;
            case R.id.payment_method:
                App.showToast("该项由所选收入信息提供,不支持修改");
                break;
            case R.id.dis_state:
                App.showToast("该项由所选收入信息提供,不支持修改");
                break;
            case R.id.header_right_button://清空
                // Clearing asks for confirmation only when there is something to clear; -2 is the
                // action code the dialog callback checks before calling clearData.
                if (isClear()) {
                    App.showToast("您尚未输入收入分配信息，无需清空");
                } else {
                    showDoAddProcessDialog("您确认要清空全部已输入的收入分配信息吗？", -2);
                }
            default:
                break;
        }
    }

    private void showDoAddProcessDialog(String s, final int actionType) {
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        // Title, message, buttons and callback are set again on every call, so the reused dialog
        // always reflects the latest message and actionType.
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(s);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onLeftButtonClick() {
                mPromptDialog.dismiss();
            }

            @Override
            public void onRightButtonClick() {
                if (actionType == -2) {
                    clearData();
                }
            }
        });
        mPromptDialog.show();
    }

    /*
     *判断是否清空
     *
     * @return
     */
    private boolean isClear() {
        // The form counts as empty when the remark text, the picture list and the attachment list
        // are all empty; other fields are not checked.
        return TextUtils.isEmpty(mRemarkEt.getText().toString()) &&
                mDataList.size() == 0 &&
                mAttachmentList.size() == 0;
    }

    private void clearData() {
        // Resets the counter explicitly, and clears the local picture lists together with App's
        // lists so both sides stay aligned at zero length.
        mRemarkEt.setText("");
        mRemarkTipTv.setText(updateRemarkTip(0));
        mPicFile.clear();
        mPicStr.clear();
        mDataList.clear();
        mBitmapList.clear();
        mPicAdapter.notifyDataSetInvalidated();
        mAttachmentList.clear();
        mAttachmentAdapter.notifyDataSetInvalidated();
        App.getInstance().clearList();
        App.getInstance().mImageStr.clear();
    }

    /**
     * Both the income chooser and the distribution plan chooser only show this fixed message.
     */
    private void showDialog() {
        if (dialog == null) {
            dialog = new PromptForConfirmDialog(this);
        }
        dialog.setMessage("请购买企业版服务");
        dialog.show();
    }

    /**
     * Called when a touch event is dispatched to a view. This allows listeners to
     * get a chance to respond before the target view.
     *
     * @param v     The view the touch event has been dispatched to.
     * @param event The MotionEvent object containing full information about
     *              the event.
     * @return True if the listener has consumed the event, false otherwise.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the remark has more than MREMARK_LINS lines, a move gesture stops the scroll view
        // from intercepting so the text box scrolls itself; any other action hands interception
        // back. Returning false lets the EditText still handle the event.
        if (v == mRemarkEt && mRemarkEt.getLineCount() > MREMARK_LINS) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    mScrollView.requestDisallowInterceptTouchEvent(true);
                    break;
                default:
                    mScrollView.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return false;
    }

    /**
     * Callback method to be invoked when an item in this AdapterView has
     * been clicked.
     * <p>
     * Implementers can call getItemAtPosition(position) if they need
     * to access the data associated with the selected item.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gv_pic:
                // Only the last cell acts as the add cell, and the 30-picture cap is checked
                // against mBitmapList's size.
                if (position == mPicAdapter.getCount() - 1) {
                    if (mBitmapList.size() >= 30) {
                        App.showToast("最多只能上传30张图片,当前已选30张");
                    } else {
                        mPicHelper.showChoosePhotoDialog();
                    }
                }
                break;
            case R.id.gv_attachment:
                if (position == this.mAttachmentAdapter.getCount() - 1) {
                    if (mAttachmentList.size() >= 30) {
                        App.showToast("最多只能上传30个附件,当前已选30个");
                    } else {
                        // The current attachment paths are passed to the picker along with the 30
                        // limit, so it can show what is already selected.
                        ArrayList<String> filepaths = new ArrayList<>();
                        for (FileNamePO fp : mAttachmentList) {
                            filepaths.add(fp.filepath);
                        }
                        startActivityForResult(AttachmentListActivity.getLaunchIntent(this, filepaths, 30), REQUEST_FILE);
                    }
                } else {
                    // Any cell other than the last opens the attachment file stored at that
                    // position.
                    FileNamePO fileNamePO = mAttachmentAdapter.getItem(position);
                    CommonUtils.openFile(new File(fileNamePO.filepath));
                }
                break;
        }
    }

    @Override
    public void deletePosition(int saveposition) {
        // The same index is removed from every local list and every App list to keep them aligned;
        // a list shorter than saveposition + 1 would throw here.
        mDataList.remove(saveposition);
        mBitmapList.remove(saveposition);
        mPicFile.remove(saveposition);
        mPicStr.remove(saveposition);
        mPicAdapter.addDataList(mDataList);
        mPicAdapter.notifyDataSetInvalidated();
        App.getInstance().mImageStr.remove(saveposition);
        App.getInstance().mDataList.remove(saveposition);
        App.getInstance().mBitmapList.remove(saveposition);
        App.getInstance().mPicFile.remove(saveposition);
        App.getInstance().mPicStr.remove(saveposition);
        App.getInstance().mTempImageStr.remove(saveposition);
    }

    @Override
    public void deleteAttachPosition(int saveposition) {
        // Only the local attachment list changes; attachments have no App-side mirror.
        mAttachmentList.remove(saveposition);
        mAttachmentAdapter.addDataList(mAttachmentList);
        mAttachmentAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onBackPressed() {
        // Clearing App's shared picture lists on back press keeps them from carrying over into the
        // next screen that uses them.
        App.getInstance().clearList();
        App.getInstance().mImageStr.clear();
        super.onBackPressed();
    }

    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, AMBVirtualIncomeDistrutionActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                case REQUEST_ALBUM:
                    mPicHelper.onActivityResult(requestCode, resultCode, data);
                    break;
                case REQUEST_FILE: {
                    // Entries picked from local files are dropped first, and the list is then
                    // rebuilt from the picker's returned paths, skipping empty ones.
                    ArrayList<String> resultList = data.getStringArrayListExtra("result_data");
                    clearAttachmentList(mAttachmentList);
                    for (String filepath : resultList) {
                        if (TextUtils.isEmpty(filepath)) continue;
                        FileNamePO fileNamePO = new FileNamePO();
                        // An empty id marks the entry as locally picked, so clearAttachmentList
                        // removes it on the next picker return and the list is replaced rather
                        // than duplicated.
                        fileNamePO.id = "";
                        fileNamePO.realName = CommonUtils.getFileName(filepath);
                        // virtualName is derived from realName with the list built so far passed
                        // in, so earlier entries in this loop can affect each new name.
                        fileNamePO.virtualName = CommonUtils.getReFileName(fileNamePO.realName, 0, mAttachmentList);
                        fileNamePO.filepath = filepath;
                        mAttachmentList.add(fileNamePO);
                    }
                    mAttachmentAdapter.addDataList(mAttachmentList);
                    mAttachmentAdapter.notifyDataSetInvalidated();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 清空集合中filepath不为空且id为空的对象
     *
     * @param mAttachmentList
     */
    private void clearAttachmentList(ArrayList<FileNamePO> mAttachmentList) {
        // Removes entries that have a filepath and an empty id, keeping those that carry an id.
        // i-- re-checks the index after removal, because later items shift down. For example,
        // removing index 2 moves the old index 3 to index 2, which is checked next.
        for (int i = 0; i < mAttachmentList.size(); i++) {
            if (!TextUtils.isEmpty(mAttachmentList.get(i).filepath)
                    && TextUtils.isEmpty(mAttachmentList.get(i).id)) {
                mAttachmentList.remove(i);
                i--;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets App's shared image count when this screen is destroyed.
        App.getInstance().imageCount = 0;
    }
}
