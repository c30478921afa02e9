/*
 * Runs a cost-sharing form screen. Most fields are read-only and only show a toast when tapped;
 * choosing the cost or the sharing plan opens a prompt instead of a picker. Photos and attachments
 * are collected in two grids, capped at 30 each, and the remark is capped at 400 characters with a
 * live counter. Photo data is held twice: in this activity's lists and in matching lists on the
 * App singleton. The picker callbacks rebuild the local lists from the App lists, while delete,
 * clear and back-press update or empty both copies.
 */
package com.dranorex.finwork.activity.app;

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
 * The activity itself is the listener for clicks, remark touches and grid item clicks, and it
 * receives the delete callbacks from both grid adapters.
 */
public class AMBPayShareActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, ProcessAddPicGridAdapter.DeleteCallback, ProcessAddAttachmentGridAdapter.DeleteAttachCallback{
    protected static final String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";
    protected static final String THE_NUM_OF_REMARK = "400";
    /**
     * Line-count threshold used by onTouch: only a remark longer than this many lines takes
     * vertical drags away from the outer scroll view.
     */
    protected static int MREMARK_LINS = 5;
    private EditText mRemarkEt;
    private TextView mRemarkTipTv;
    private NestedScrollView mScrollView;
    /**
     * The camera and album codes are handed to the photo helper, and onActivityResult routes them
     * back to it; the file code comes back from the attachment list screen.
     */
    protected static final int REQUEST_CAMERA = 3001;
    protected static final int REQUEST_ALBUM = 3002;
    protected static final int REQUEST_FILE = 3003;
    protected ProcessAddPicHelper mPicHelper;

    /**
     * mDataList, mBitmapList, mPicFile and mPicStr are kept index-aligned, because deletePosition
     * removes the same index from each of them.
     */
    protected List<File> mPicFile;// 上传图片本地文件
    protected List<String> mPicStr;// 上传图片字符串
    private PromptForConfirmDialog dialog;
    protected ArrayList<String> mBitmapList;
    protected ArrayList<ProcessAddPicGridViewBean> mDataList;// Grid_view数据集
    /**
     * Attachments picked on this screen are created with an empty id, which is what
     * clearAttachmentList uses to drop them before a new selection is applied.
     */
    protected ArrayList<FileNamePO> mAttachmentList;// 添加附件集合
    protected ProcessAddPicGridAdapter mPicAdapter;
    protected ProcessAddAttachmentGridAdapter mAttachmentAdapter;
    private PromptDialog mPromptDialog;
    /**
     * initView runs before initData, which is fine because initView only registers callbacks, and
     * those read the lists after user actions.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amb_pay_share);
        initView();
        initData();
    }

    private void initData() {
        mPicFile = new ArrayList<>();
        mAttachmentList = new ArrayList<>();
        mBitmapList = new ArrayList<>();
        mDataList = new ArrayList<>();
        mPicStr = new ArrayList<>();
    }

    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle("阿米巴费用分摊")
                .setRightButton("清空",this);
        // The scroll view is kept for onTouch, which toggles its touch interception.
        mScrollView = (NestedScrollView) findViewById(R.id.scoll_view);
        //必填
        initItemView1(R.id.choose_payment,"选择费用",true);
        initItemView2(R.id.total_share_money,"总分摊金额",false);
        initItemView2(R.id.collect_person,"收款人",false);
        initItemView2(R.id.collect_bank,"收款银行",false);
        initItemView2(R.id.collect_card,"收款卡号",false);
        initItemView1(R.id.share_plan,"分摊方案",true);
        // This value view is made non-focusable so it can't be typed into, and its own click
        // listener shows the same read-only toast as the surrounding row.
        EditText text = (EditText) initItemView1(R.id.share_method, "分摊方式", false);
        text.setFocusable(false);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.showToast("该项由所选分摊方案提供,不支持修改");
            }
        });
        initItemView2(R.id.share_state,"分摊情况",false);
        //选填
        mRemarkTipTv = (TextView)initItemViewLikeMark(R.id.remark,"备注",false);
        // The counter starts at "0/400" before any text is entered.
        mRemarkTipTv.setText(updateRemarkTip(0));
        mRemarkEt = (EditText)initEditTextView(R.id.remark_edit, "请输入备注...");
        mEditListener(mRemarkEt,mRemarkTipTv);
        // The touch listener lets a long remark scroll inside itself within the scroll view.
        mRemarkEt.setOnTouchListener(this);
        mRemarkEt.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        NestedGridView mPicGridView = (NestedGridView) findViewById(R.id.gv_pic);
        mPicAdapter = new ProcessAddPicGridAdapter(this);
        mPicGridView.setAdapter(mPicAdapter);
        mPicGridView.setOnItemClickListener(this);
        mPicAdapter.setDeleteCallback(this);
        NestedGridView mAttachmentGridView = (NestedGridView) findViewById(R.id.gv_attachment);
        // Unlike the photo adapter, the attachment adapter also receives its grid view.
        mAttachmentAdapter = new ProcessAddAttachmentGridAdapter(mAttachmentGridView, this);
        mAttachmentGridView.setAdapter(mAttachmentAdapter);
        mAttachmentGridView.setOnItemClickListener(this);
        mAttachmentAdapter.setDeleteAttachCallback(this);
        // The helper is told which request codes to use, so its results must be forwarded from
        // onActivityResult for these callbacks to run.
        mPicHelper = ProcessAddPicHelper.init(this,REQUEST_CAMERA, REQUEST_ALBUM, new ProcessAddPicHelper.Callback() {
            @Override
            public void onChoosePhotoSuccess(File photoFile, Bitmap photoBm, Uri uri) {
                // Both callbacks rebuild the local lists from scratch out of the App lists rather
                // than appending, so the two copies stay the same length.
                mDataList.clear();
                mBitmapList.clear();
                mPicFile.clear();
                mPicStr.clear();
                // 清空缓存数据
                App.getInstance().mImageStr.clear();
                //存入缓存
                ProcessAddPicGridViewBean viewBean = new ProcessAddPicGridViewBean();
                viewBean.picUploadFile = photoFile;
                viewBean.picShowBitmap = photoBm;
                // The new picture is added to the App list before the copy, so the rebuilt
                // mDataList ends with it.
                App.getInstance().mDataList.add(viewBean);
                // 加入Bitmap集合
                mDataList.addAll(App.getInstance().mDataList);
                mBitmapList.addAll(App.getInstance().mBitmapList);
                // 显示选择照片后的图片grid_view
                mPicAdapter.addDataList(mDataList);
                mPicAdapter.notifyDataSetChanged();
                //加入File
                mPicFile.addAll(App.getInstance().mPicFile);
                // 加入String
                mPicStr.addAll(App.getInstance().mPicStr);
                // 加入其他数据
                App.getInstance().mImageStr.addAll(App.getInstance().mTempImageStr);
            }

            @Override
            public void onChoosePhotoViewBean() {
                mDataList.clear();
                mBitmapList.clear();
                mPicFile.clear();
                mPicStr.clear();
                // 清空缓存数据
                App.getInstance().mImageStr.clear();
                // 加入Bitmap集合
                mDataList.addAll(App.getInstance().mDataList);
                mBitmapList.addAll(App.getInstance().mBitmapList);
                // 显示选择照片后的图片grid_view
                mPicAdapter.addDataList(mDataList);
                mPicAdapter.notifyDataSetChanged();
                //加入File
                mPicFile.addAll(App.getInstance().mPicFile);
                // 加入String
                mPicStr.addAll(App.getInstance().mPicStr);
                // 加入其他数据
                App.getInstance().mImageStr.addAll(App.getInstance().mTempImageStr);
            }
        });
        // The submit button only shows a toast asking the user to pick a cost first.
        findViewById(R.id.btn_ok).setOnClickListener(this);

    }
    /** 输入框限制字数处理 */
    private void mEditListener(final EditText mytext, final TextView textView) {
        // Tracks the latest text in temp and enforces the remark's character cap after each edit.
        mytext.addTextChangedListener(new TextWatcher() {

            private int editStart;
            private int editEnd;
            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cursor and selection are read before any trimming, so the short-overflow
                // branch can remove the text just typed.
                editStart = mytext.getSelectionStart();
                editEnd = mytext.getSelectionEnd();

                // 判断是否大于400个字符，超过就执行删除
                if (temp.length() > Integer.parseInt(THE_NUM_OF_REMARK) + 2) {
                    // A jump past 402 characters, such as a paste of 500, keeps only the first
                    // 400. The setText call re-enters this watcher, which then sees 400 characters
                    // and shows "400/400".
                    App.showToast("资金备注填写过长");
                    // 截取新字符
                    String newStr = mytext.getText().toString().substring(0, Integer.parseInt(THE_NUM_OF_REMARK));
                    mytext.setText(newStr);
                    // 设置新光标所在的位置
                    mytext.setSelection(mytext.getSelectionStart());

                } else if (temp.length() > Integer.parseInt(THE_NUM_OF_REMARK)) {
                    // For an overflow of 1 or 2 characters, the range from one before the cursor
                    // to the selection end is deleted. For example, typing a 401st character at
                    // the end with the cursor at 401 removes range 400 to 401.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mytext.setText(s);
                    mytext.setSelection(tempSelection);
                    App.showToast("资金备注填写过长");
                }
                // Nested watcher calls triggered by setText have already set temp to the trimmed
                // text, so the counter shows the final length.
                textView.setText(temp.length() + "/" + THE_NUM_OF_REMARK);
            }
        });
    }
    /**
     * Sets the hint on the tv_value child of the layout and returns that child; the caller casts
     * it to EditText.
     */
    private View initEditTextView(int resId, String hint) {
        View layout = findViewById(resId);
        TextView valueTv = (TextView) layout.findViewById(R.id.tv_value);
        valueTv.setHint(hint);
        return valueTv;
    }
    /**
     * Titles a remark-style row, shows its tip marker only when asked, and returns the row's value
     * view without attaching a click listener.
     */
    private View initItemViewLikeMark(int resId, String title, boolean isShowTip) {
        View layout = findViewById(resId);
        TextView titleTv = (TextView) layout.findViewById(R.id.tv_title);
        titleTv.setText(title);
        if (isShowTip) {
            View tipTextView = layout.findViewById(R.id.tip);
            tipTextView.setVisibility(View.VISIBLE);
        }
        return layout.findViewById(R.id.tv_value);
    }
    /** 更新备注字符串数 */
    protected String updateRemarkTip(int num) {
        return num+"/"+THE_NUM_OF_REMARK;
    }
    /**
     * Row layout: required titles get a red asterisk appended through HTML. The whole row routes
     * clicks to onClick, and the tv_value child is returned for the caller to use.
     */
    protected View initItemView1(int resId, String text, boolean isMust) {
        String mText = text;
        String repeat = "<font color='#FF0000'> *</font>";
        if (isMust) {
            mText+=repeat;
        }
        View layout = findViewById(resId);
        layout.setOnClickListener(this);
        TextView valueTv1 = (TextView) layout.findViewById(R.id.tv_title);
        valueTv1.setText(Html.fromHtml(mText));
        return layout.findViewById(R.id.tv_value);
    }

    /**
     * The resource id here is itself the TextView, so the title, asterisk and click listener are
     * all set on that single view.
     */
    protected View initItemView2(int resId, String text, boolean isMust) {
        String mText = text;
        String repeat = "<font color='#FF0000'> *</font>";
        if (isMust) {
            mText+=repeat;
        }
        TextView textview = (TextView) findViewById(resId);
        textview.setText(Html.fromHtml(mText));
        textview.setOnClickListener(this);
        return textview;
    }

    @Override
    public void onClick(View view) {
        // Fields supplied by the chosen cost or plan only explain that they can't be edited.
        switch (view.getId()) {
            case R.id.collect_person: //收款人
                App.showToast("该项由所选费用信息提供,不支持修改");
                break;
            case R.id.collect_bank: //收款银行
                App.showToast("该项由所选费用信息提供,不支持修改");
                break;
            case R.id.collect_card: //收款卡号
                App.showToast("该项由所选费用信息提供,不支持修改");
                break;
            case R.id.share_method: //分摊方式
                App.showToast("该项由所选分摊方案提供,不支持修改");
                break;
            case R.id.share_state: //分摊情况
                App.showToast("该项由所选分摊方案提供,不支持修改");
                break;
            case R.id.total_share_money: //总分摊金额
                App.showToast("该项由所选费用信息提供,不支持修改");
                break;
            // Choosing a plan and choosing a cost fall through to the same prompt.
            case R.id.share_plan: //分摊方案
            case R.id.choose_payment: //选择费用
                showDialog();
                break;
            case R.id.btn_ok:
                App.showToast("请先选择一笔用于分摊的费用");
                break;
            case R.id.header_right_button :
                // Asks for confirmation only when there is something to clear; otherwise it just
                // shows a toast.
                if (isClear()){
                    App.showToast("您尚未输入费用分摊信息，无需清空");
                }else {
                    showDoAddProcessDialog("您确认要清空全部已输入的费用分摊信息吗？",-2);
                }
                break;
            default:
                break;
        }
    }
    /**
     * @param content 提示内容
     * @param actionType -2清空
     */
    private void showDoAddProcessDialog(String content, final int actionType) {
        // One dialog instance is reused, and its text, buttons and callback are set again on every
        // call.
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
                // Only action type -2 is handled, and it wipes all entered data.
                if (actionType==-2){
                    clearData();
                }
            }
        });
        mPromptDialog.show();
    }
    private boolean isClear(){
        // Counts the form as empty only when the remark, the photo list and the attachment list
        // are all empty; the read-only fields are not checked.
        return TextUtils.isEmpty(mRemarkEt.getText().toString()) && mDataList.size() == 0 &&
                mAttachmentList.size() == 0 ;
    }
    private void clearData() {
       //备注
        mRemarkEt.setText("");
        mRemarkTipTv.setText(updateRemarkTip(0));
        //制单照片
        mPicFile.clear();// 上传图片本地文件
        mPicStr.clear();// 上传图片字符串
        mDataList.clear();//要展示的数据
        mBitmapList.clear();
        // The photo grid is invalidated after its lists are emptied, so it no longer shows the
        // removed pictures.
        mPicAdapter.notifyDataSetInvalidated();
        //附件
        mAttachmentList.clear();
        mAttachmentAdapter.notifyDataSetInvalidated();
        // 缓存数据
        App.getInstance().clearList();
        App.getInstance().mImageStr.clear();
    }
    private void showDialog() {
        // The dialog is created once and reused; its message is set again before each show.
        if (dialog ==null){
            dialog = new PromptForConfirmDialog(this);
        }
        dialog.setMessage("请购买企业版服务");
        dialog.show();
    }

    /**
     * Only during ACTION_MOVE on a remark longer than MREMARK_LINS lines is the scroll view kept
     * from intercepting; any other action releases it again.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // view为scroll中唯一有垂直滚动条的子view
        if (view == mRemarkEt && mRemarkEt.getLineCount() > MREMARK_LINS) {
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                mScrollView.requestDisallowInterceptTouchEvent(true);
            } else {
                mScrollView.requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false lets the EditText still handle the touch itself.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 选择图片
        if (parent.getId() == R.id.gv_pic) {
            // The last cell of each grid is the add cell. The photo cap of 30 is checked against
            // mBitmapList, and tapping other photo cells does nothing here.
            if (position == mPicAdapter.getCount() - 1) {
                // 图片不超过30张
                if (mBitmapList.size() >= 30) {
                    App.showToast("最多只能上传30张图片,当前已选30张");
                } else {
                    mPicHelper.showChoosePhotoDialog();
                }
            }
        }
        // 选择附件
        else if (parent.getId() == R.id.gv_attachment) {
            if (position == mAttachmentAdapter.getCount() - 1) {
                // 附件不超过30个
                if (mAttachmentList.size() >= 30) {
                    App.showToast("最多只能上传30个附件,当前已选30个");
                } else {
                    // 添加附件
                    ArrayList<String> selectPathList = new ArrayList<String>();
                    // The current file paths and a cap of 30 are passed to the attachment list
                    // screen.
                    for (FileNamePO u : mAttachmentList) {
                        selectPathList.add(u.filepath);
                    }
                    startActivityForResult(AttachmentListActivity.getLaunchIntent(this, selectPathList, 30),
                            REQUEST_FILE);
                }
            } else {
                // 查看已选文件
                FileNamePO FileNamePO = mAttachmentAdapter.getItem(position);
                File f = new File(FileNamePO.filepath);
                CommonUtils.openFile(f);
            }
        }
    }

    /**
     * The same index is removed from four local lists and six App lists, so they must be aligned
     * in order and size; ArrayList.remove throws IndexOutOfBoundsException for any list shorter
     * than the index.
     */
    @Override
    public void deletePosition(int saveposition) {// 要删除的位置
        // 图片删除
        mDataList.remove(saveposition);
        //BitMap集合
        mBitmapList.remove(saveposition);
        // 文件删除
        mPicFile.remove(saveposition);
        // 文件字符串删除
        mPicStr.remove(saveposition);
        // 显示新的
        mPicAdapter.addDataList(mDataList);
        // The adapter gets the shortened list back before it is invalidated.
        mPicAdapter.notifyDataSetInvalidated();
        // 全局变量删除
        App.getInstance().mImageStr.remove(saveposition);
        App.getInstance().mDataList.remove(saveposition);
        // BitMap集合
        App.getInstance().mBitmapList.remove(saveposition);
        // 文件删除
        App.getInstance().mPicFile.remove(saveposition);
        // 文件字符串删除
        App.getInstance().mPicStr.remove(saveposition);
        App.getInstance().mTempImageStr.remove(saveposition);

    }

    /**
     * Attachments live only in the local list, so removing the index and handing the list back to
     * the adapter is enough.
     */
    @Override
    public void deleteAttachPosition(int saveposition) {// 要删除的位置
        // 列表删除
        mAttachmentList.remove(saveposition);
        // 显示新的
        mAttachmentAdapter.addDataList(mAttachmentList);
        mAttachmentAdapter.notifyDataSetInvalidated();
    }

    /**
     * The shared photo caches are emptied before the activity closes.
     */
    @Override
    public void onBackPressed() {
        //返回键,清空缓存
        App.getInstance().clearList();
        App.getInstance().mImageStr.clear();// 图片上传需要的所有数据
        super.onBackPressed();
    }

    /**
     * Builds the intent that opens this screen; it carries no extras.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, AMBPayShareActivity.class);
        return intent;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for all three requests.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 选择图片
                case REQUEST_CAMERA:
                case REQUEST_ALBUM:
                    mPicHelper.onActivityResult(requestCode, resultCode, data);
                    break;
                case REQUEST_FILE:
                    // The returned path list replaces the local picks: entries with a path and an
                    // empty id are removed first, and then each non-empty returned path is added.
                    ArrayList<String> selectFiles = data.getStringArrayListExtra("result_data");
                    clearAttachmentList(mAttachmentList);
                    for (String path : selectFiles) {
                        if (TextUtils.isEmpty(path)) {
                            continue;
                        }
                        FileNamePO FileNamePO = new FileNamePO();
                        FileNamePO.id = "";
                        FileNamePO.realName = CommonUtils.getFileName(path);
                        // The display name is computed against the entries already added, so names
                        // are assigned in order.
                        FileNamePO.virtualName = CommonUtils.getReFileName(FileNamePO.realName, 0, mAttachmentList);
                        FileNamePO.filepath = path;
                        mAttachmentList.add(FileNamePO);

                    }
                    mAttachmentAdapter.addDataList(mAttachmentList);
                    mAttachmentAdapter.notifyDataSetInvalidated();
                    break;
            }
        }
    }
    /**
     * Removes, in place, every entry that has a file path but no id.
     */
    private void clearAttachmentList(ArrayList<FileNamePO> mAttachmentList) {
        //清理一下，未上传的
        for (int i = 0; i < mAttachmentList.size(); i++) {
            if (!TextUtils.isEmpty(mAttachmentList.get(i).filepath) && TextUtils.isEmpty(mAttachmentList.get(i).id)) {
                mAttachmentList.remove(i);
                // Stepping the index back rechecks the element that shifted into slot i. With [a,
                // b] both removable, a is removed at 0, i returns to 0 and b is removed next.
                i--;
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the App's image count to 0 when this screen is destroyed.
        App.getInstance().imageCount = 0;
    }
}
