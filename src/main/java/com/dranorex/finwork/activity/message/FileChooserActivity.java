/*
 * Lets the user browse external storage and pick up to 30 attachment files, then returns their
 * absolute paths to the caller. The caller's preselected paths come in through getLaunchIntent.
 * Once storage permission is confirmed, they seed the selection list fileDatas and the storage
 * root is listed. Tapping a folder reloads the same FileInfo list in place, and tapping a
 * supported file toggles its path in fileDatas; submit returns that list under "result_data". Back
 * walks up one directory at a time until the root, then asks for confirmation if the selection
 * differs from what came in. A second path-crumb mechanism keeps two parallel lists and a row of
 * arrow/label view pairs in llContainer.
 */
package com.dranorex.finwork.activity.message;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.PermissionManager;
import com.dranorex.finwork.model.net.GetGroupListRes;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FileChooserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key written by getLaunchIntent and read by onCreate for the preselected path list.
     */
    private static final String REQUEST_FILE_DATE_LIST = "request_file_date_list";


    /**
     * Currently selected absolute paths. The adapter is handed this same list object, so its check
     * marks follow changes made here after notifyDataSetChanged or a redraw.
     */
    private ArrayList<String> fileDatas = new ArrayList<String>();

    /**
     * Parallel to myIdList: entry i is the label of crumb i in llContainer, and both lists are
     * trimmed together.
     */
    private List<String> myCurrentPath = new ArrayList<String>();
    private List<String> myIdList = new ArrayList<String>();
    private boolean flag = false;
    /**
     * Next crumb tag to assign and, after trimming, the number of crumbs left; the current crumb
     * is read back at list index mIndex - 1.
     */
    private int mIndex = 0;
    private boolean isBack = false;
    private List<GetGroupListRes.Groups> mMyFileList = new ArrayList<GetGroupListRes.Groups>();
    private HorizontalScrollView mHScrollView;

    /**
     * 按钮事件处理标记
     */
    private static final int ACTION_CLEAR = 1000;
    private static final int ACTION_FINISH = 1001;
    private static final int ACTION_SUBMIT = 1002;

    private static final int REQUSET_PERMISSION = 2000;

    /**
     * Both must be granted before the directory listing is loaded; checkPermissionAllow tests each
     * in turn.
     */
    public static final String[] needPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    private ListView mListView;
    private ArrayList<FileChooserAdapter.FileInfo> mFileLists;
    private FileChooserAdapter mAdatper;
    private TextView mTvPath;
    private PromptDialog mPromptDialog;
    private Button mbtSubmit;

    private String mSdcardRootPath;
    private String mLastFilePath;

    private LinearLayout llContainer;

    private static final int TEXTVIEW_PADDING_LEFT = 16;
    private static final int TEXTVIEW_PADDING_RIGHT = 16;
    private static final int TEXTVIEW_PADDING_TOP = 8;
    private static final int TEXTVIEW_PADDING_BOTTOM = 8;


    /**
     * 接收传入的数据
     */
    private ArrayList<String> fileList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.filechooser_show);
        // May be null when the launcher passed no list; checkListChanged handles that case
        // separately.
        fileList = getIntent().getStringArrayListExtra(REQUEST_FILE_DATE_LIST);
        initView();
        // Below API 23 nothing is requested and the listing loads at once; otherwise initDate
        // waits for onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermissionAllow()) {
            App.showToast("对存储空间读写权限申请说明：便于您使用该功能选择添加文件，请您确认授权，否则将无法使用该功能");
            PermissionManager.requestPermissionsWithExplanation(FileChooserActivity.this, needPermissions,
                    "对存储空间读写权限申请说明：便于您使用该功能选择添加文件，请您确认授权，否则将无法使用该功能",
                    REQUSET_PERMISSION);
        } else {
            initDate();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUSET_PERMISSION:
                // A single denial blocks loading, while an empty grantResults array leaves granted
                // true and loads the list.
                boolean granted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
                if (granted) {
                    initDate();
                } else {
                    App.showToast("请开启外置存储权限");
                }
                break;
        }
    }


    /**
     * Returns false at the first permission not granted, so true means every entry of
     * needPermissions is held.
     */
    private boolean checkPermissionAllow() {
        for (String permission : needPermissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void initView() {
        // 标题栏
        BackHeaderHelper.init(this)
                .setTitle("选择附件")
                .setRightButton("清空", this);

        mbtSubmit = (Button) findViewById(R.id.btSubmit);
        mbtSubmit.setOnClickListener(this);

        mTvPath = (TextView) findViewById(R.id.tvPath);

        llContainer = (LinearLayout) findViewById(R.id.ll_container);

        mHScrollView = (HorizontalScrollView) findViewById(R.id.h_scrollview);

        mListView = (ListView) findViewById(R.id.gvFileChooser);
        mListView.setOnItemClickListener(mItemClickListener);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "文件夹为空"));

    }

    /**
     * Appends the incoming paths to fileDatas and then shows the storage root, which also becomes
     * the point where backProcess stops walking up and offers to leave.
     */
    private void initDate() {
        if (fileList != null) {
            // 将传入的地址赋值
            fileDatas.addAll(fileList);
        }

        // 获取SDCard的路径
        mSdcardRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        setListViewAdapter(mSdcardRootPath);

    }

    /**
     * updateFileItems must run first so mFileLists exists before the adapter wraps it; the adapter
     * is built only here, and later folder changes reuse it.
     */
    private void setListViewAdapter(String filePath) {
        updateFileItems(filePath);
        mAdatper = new FileChooserAdapter(this, mFileLists, fileDatas);
        mListView.setAdapter(mAdatper);
        changeButtonStatus();
    }

    /**
     * Rebuilds mFileLists in place rather than replacing it, because the adapter keeps a reference
     * to this exact list. mLastFilePath is set first, so backProcess knows the shown directory
     * even when its listing is empty.
     */
    private void updateFileItems(String filePath) {
        mLastFilePath = filePath;
        mTvPath.setText(filePath);

        if (mFileLists == null) {
            mFileLists = new ArrayList<FileChooserAdapter.FileInfo>();
        }
        if (!mFileLists.isEmpty()) {
            mFileLists.clear();
        }
        File[] files = orderByName(filePath);
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            // 隐藏文件不显示
            if (files[i].isHidden()) {
                continue;
            }
            String fileAbsolutePath = files[i].getAbsolutePath();
            String fileName = files[i].getName();
            boolean isDirectory = files[i].isDirectory();
            FileChooserAdapter.FileInfo fileInfo = new FileChooserAdapter.FileInfo(fileAbsolutePath, fileName, isDirectory);
            mFileLists.add(fileInfo);
        }

        // Null only during the first call from setListViewAdapter, where the adapter is created
        // right afterwards.
        if (mAdatper != null) {
            mAdatper.notifyDataSetChanged();
        }
    }

    /**
     * ----------------------------------------------------
     * 按名称排序，目录放在前面，文件放在后面
     * ----------------------------------------------------
     */
    public File[] orderByName(String fliePath) {

        // listFiles returns null when the path is not a readable directory.
        File[] listFiles = new File(fliePath).listFiles();
        // 目录无法读取时按空目录处理
        if (listFiles == null) {
            return new File[0];
        }

        //首先排序下文件夹，再是文件
        List<File> fileList = Arrays.asList(listFiles);

        // Directories sort before files, then names compare case-insensitively; a folder "Zeta"
        // with files "b.txt" and "A.doc" comes out as Zeta, A.doc, b.txt. Entries that are neither
        // file nor directory fall through to the name comparison.
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File file1, File file2) {
                if (file1.isDirectory() && file2.isFile())
                    return -1;
                if (file1.isFile() && file2.isDirectory())
                    return 1;
                return file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
            }
        });

        // Copies the sorted list into a fresh array; because Arrays.asList is backed by listFiles,
        // the sort reordered that array as well.
        File[] files = new File[fileList.size()];
        for (int i = 0; i < fileList.size(); i++) {
            files[i] = fileList.get(i);
        }
        return files;
    }

    /**
     * ----------------------------------------------------
     * listView选中事件处理；若是目录,进下一步
     * 若是文件，判断是否符合后缀名过滤
     * ----------------------------------------------------
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Reads the adapter from the AdapterView, which is the object the list is currently
            // showing.
            FileChooserAdapter.FileInfo fileInfo = ((FileChooserAdapter) adapterView.getAdapter()).getItem(position);
            // A folder replaces the current listing in place; no new adapter is created.
            if (fileInfo.isDirectory()) {
                updateFileItems(fileInfo.getFilePath());
            } else if (fileInfo.isAimFile()) {
                // 文件个数超过30  toast提示，return
                if (fileDatas.size() >= 30 && !fileDatas.contains(fileInfo.getFilePath())) {
                    // The limit check skips paths already chosen, so at 30 selections an already
                    // selected file can still be tapped to deselect it, while a 31st new one is
                    // refused.
                    App.showToast("最多只能上传30个附件,当前已选" + fileDatas.size() + "个");
                    return;
                }
                // 文件大小超过5M提示
                if (CommonUtils.getFileSize(fileInfo.getFilePath()) > 5 * 1024 * 1024){
                    // The limit 5 * 1024 * 1024 works out to 5,242,880 and is compared with
                    // CommonUtils.getFileSize for the tapped path.
                    App.showToast("文件大于5M，无法选择");
                    return;
                }
                // The check mark is flipped directly on the tapped row for immediate feedback;
                // getView rebuilds the same state from fileDatas when rows are recycled.
                ImageView imageCheck = (ImageView) view.findViewById(R.id.file_chooser_img);
                if (!fileDatas.contains(fileInfo.getFilePath())) {
                    imageCheck.setVisibility(View.VISIBLE);
                    fileDatas.add(fileInfo.getFilePath());
                    changeButtonStatus();
                } else {
                    imageCheck.setVisibility(View.GONE);
                    fileDatas.remove(fileInfo.getFilePath());
                    changeButtonStatus();
                }
            } else {
                // Files whose suffix is not in the adapter's suffix list land here.
                App.showToast("系统暂不支持此文件格式");
            }
        }
    };

    /**
     * ----------------------------------------------------
     * 按钮事件处理
     * ----------------------------------------------------
     */
    @Override
    public void onClick(View v) {
        // Submit returns the selection at once, while the header's right button only clears after
        // confirmation.
        switch (v.getId()) {
            // 提交
            case R.id.btSubmit:
                finishForResult();
                break;

            case R.id.header_right_button:
                showTipsDialog("请确认是否清空所有已选的文件?", ACTION_CLEAR);
                break;
        }
    }

    /**
     * One PromptDialog is reused, and each call replaces its text and callback, so confirming runs
     * the action of the latest call.
     */
    private void showTipsDialog(String content, final int actionType) {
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
            }

            @Override
            public void onRightButtonClick() {
                switch (actionType) {
                    case ACTION_CLEAR:
                        // Clearing the shared list and notifying the adapter hides every check
                        // mark; the button then falls back to disabled with a 0/30 count.
                        fileDatas.clear();
                        if (mAdatper != null) {
                            mAdatper.notifyDataSetChanged();
                        }
                        changeButtonStatus();
                        break;

                    case ACTION_FINISH:
                        setResult(RESULT_CANCELED);
                        finish();
                        break;


                }
            }
        });
        mPromptDialog.show();
    }

    /**
     * Keeps submit disabled while nothing is selected and shows the count out of 30; three chosen
     * files give 提交(3/30).
     */
    private void changeButtonStatus() {
        if (fileDatas.size() == 0) {
            mbtSubmit.setEnabled(false);
        } else {
            mbtSubmit.setEnabled(true);
        }
        mbtSubmit.setText("提交(" + fileDatas.size() + "/30)");
    }


    /**
     * 点击返回执行事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key press so navigation goes through backProcess instead of the
        // default close.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            backProcess();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回上一级处理
     */
    public void backProcess() {
        // Inside a subfolder the parent is listed, so root/a/b goes to root/a; only at the storage
        // root does back leave the screen.
        if (mLastFilePath != null && !mLastFilePath.equals(mSdcardRootPath)) {
            File lastFile = new File(mLastFilePath);
            updateFileItems(lastFile.getParent());
        } else {
            // Leaving with an altered selection needs confirmation, and an unchanged one exits as
            // cancelled straight away.
            if (checkListChanged()) {
                showTipsDialog("当前选择的文件尚未提交,请确认是否退出?", ACTION_FINISH);
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    /**
     * Pops the last crumb by dropping the newest entry from both lists, removing its arrow and
     * label, and reloading the crumb that is now last. With three crumbs (six views), two views
     * go, four remain, mIndex becomes 2 and entry 1 is reloaded.
     */
    private void back() {
        if (flag) {

        } else {
            finish();
        }

        if (myCurrentPath.size() <= 1) {
            finish();
        } else {
            myCurrentPath.remove(myCurrentPath.size() - 1);
            myIdList.remove(myIdList.size() - 1);
            isBack = true;
            // Each crumb owns two views, so two removals undo one level.
            llContainer.removeViewAt(llContainer.getChildCount() - 1);
            llContainer.removeViewAt(llContainer.getChildCount() - 1);
            setLastViewColor();
            if (llContainer.getChildCount() == 0) {
                mIndex = 0;
            } else {
                mIndex = llContainer.getChildCount() / 2;
            }
            Log.e("TAG", mIndex + "");
            if (myCurrentPath.size() > 0) {
                getDataFromServer(myIdList.get(mIndex - 1), myCurrentPath.get(mIndex - 1));
            }
        }
    }

    /**
     * Adds one crumb as an arrow view followed by a label view, so llContainer holds pairs and
     * childCount / 2 is the crumb count. Blank labels are ignored, and while isBack is set no
     * views are added.
     */
    private void getDataFromServer(String id, String parameter) {
        if (TextUtils.isEmpty(parameter)) {
            return;
        }
        if (isBack) {

        } else {
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setImageResource(R.mipmap.ic_arrow_right);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            llContainer.addView(imageView);
            // The arrow stays hidden while there is at most one id, so the first crumb has no
            // leading arrow.
            if (myIdList.size() <= 1) {
                imageView.setVisibility(View.GONE);
            }
            TextView textView = new TextView(getApplicationContext());
            textView.setText(parameter);
            textView.setTextSize(16);
            textView.setPadding(TEXTVIEW_PADDING_LEFT, TEXTVIEW_PADDING_TOP, TEXTVIEW_PADDING_RIGHT, TEXTVIEW_PADDING_BOTTOM);
            textView.setTextColor(Color.parseColor("#49B4FF"));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isBack = true;
                    // The tag holds the crumb index assigned when this label was added.
                    int input = (int) ((TextView) view).getTag();
                    // Tapping the last, current crumb does nothing.
                    if (input == llContainer.getChildCount() / 2 - 1) {
                        return;
                    }
                    // Keeps the first input + 1 pairs; with four crumbs (eight views) and a tap on
                    // crumb 1, views 4 to 7 are removed and two crumbs remain.
                    llContainer.removeViews(2 * (input + 1), llContainer.getChildCount() - (2 * (input + 1)));
                    setLastViewColor();
                    // mIndex becomes the new crumb count, and both lists are cut to that length so
                    // index mIndex - 1 names the tapped crumb.
                    mIndex = input;
                    mIndex++;
                    remove(myIdList, mIndex);
                    remove(myCurrentPath, mIndex);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getDataFromServer(myIdList.get(mIndex - 1), myCurrentPath.get(mIndex - 1));
                        }
                    });
                }
            });
            // Tags this label with its crumb index, then advances mIndex for the next crumb.
            textView.setTag(mIndex++);
            llContainer.addView(textView);
            setLastViewColor();
            // Scrolls to the right end after 100 ms so the newest crumb is in view.
            mHScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                }
            }, 100);
        }
    }

    /**
     * Deletes every element at position index or later. The i-- re-checks the slot a removal
     * shifted into, so [a, b, c, d] with index 2 becomes [a, b].
     */
    private void remove(List<String> list, int index) {
        for (int i = 0; i < list.size(); i++) {
            if (i >= index) {
                list.remove(i);
                i--;
            }
        }
    }

    /**
     * Labels sit at odd child indices, each after its arrow; the last label gets one color and all
     * earlier labels another, which marks the current crumb.
     */
    private void setLastViewColor() {
        int size = llContainer.getChildCount();
        for (int i = 1; i < size; i++) {
            if (i % 2 == 1) {
                if (i == size - 1) {
                    ((TextView) llContainer.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
                } else {
                    ((TextView) llContainer.getChildAt(i)).setTextColor(Color.parseColor("#49B4FF"));
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Also guards the system back path with the same confirmation used by backProcess.
        if (checkListChanged()) {
            showTipsDialog("当前选择的文件尚未提交,请确认是否退出?", ACTION_FINISH);
            return;
        }
        super.onBackPressed();
    }


    /**
     * 判断传入的文件集合与编辑后的集合是否发生变化
     */
    private boolean checkListChanged() {
        // Order is ignored: incoming [a, b] against selected [b, a] has equal sizes and every
        // selected path is found, so the result is false. A null incoming list counts as changed
        // only when something is selected.
        if (fileList == null && fileDatas.size() == 0) {
            return false;
        }
        if (fileList == null && fileDatas.size() > 0) {
            return true;
        }
        if (fileList.size() != fileDatas.size()) {
            return true;
        }

        for (String file : fileDatas) {
            if (!fileList.contains(file)) {
                return true;
            }
        }

        return false;

    }


    /**
     * 点击提交按钮事件处理
     */
    private void finishForResult() {

        Intent intent = new Intent();
        // The caller reads the chosen absolute paths under the "result_data" key.
        intent.putStringArrayListExtra("result_data", fileDatas);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds the launch intent; fileDates may be null, and the activity then starts with nothing
     * selected.
     */
    public static Intent getLaunchIntent(Context context, ArrayList<String> fileDates) {
        Intent intent = new Intent(context, FileChooserActivity.class);
        intent.putStringArrayListExtra(REQUEST_FILE_DATE_LIST, fileDates);
        return intent;

    }

}
