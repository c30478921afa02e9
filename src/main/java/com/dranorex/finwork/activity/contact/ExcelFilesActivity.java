/*
 * Lets the user pick a spreadsheet from shared storage and hands it back to the calling screen. On
 * start it checks the read-storage permission and requests it if needed. A background thread then
 * runs a recursive ls over external storage, keeps .xls/.xlsx entries with non-zero length, stores
 * them in mTotalModels and shows them in the swipe list on the UI thread. Typing in the search box
 * refilters mTotalModels into a new adapter. Tapping a row returns its FileModel as the result,
 * while the swipe menu opens the file instead.
 */
package com.dranorex.finwork.activity.contact;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.PermissionManager;
import com.dranorex.finwork.function.attachment.AttachmentListAdapter;
import com.dranorex.finwork.function.attachment.AttachmentListRvAdapter;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.SearchHelper;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExcelFilesActivity extends BaseActivity implements TextWatcher, OnItemClickListener, OnItemMenuClickListener {

    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult matches on it to
     * resume loading.
     */
    private static final int PERMISSION_READ_STORAGE = 1000;
    /**
     * Every permission listed here must be granted before the scan starts, as checked by
     * checkPermissionAllow.
     */
    private static final String[] PERMISSION = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private EditText mSearchEt;
    private BackHeaderHelper mHelper;

    private SwipeRecyclerView mRv;

    /**
     * Background scan thread; finish() sets it to null, and the shell scan reads that as a request
     * to stop.
     */
    private Thread mThread;

    /**
     * Files table of the external volume, queried by searchFilesUseContent together with the MIME
     * filter from accordFileType.
     */
    private static final Uri FILE_URI = MediaStore.Files.getContentUri("external");
    /**
     * MIME types accepted by the content query; accordFileType joins them with OR, so their order
     * here only sets the order of the clauses.
     */
    private static final String[] FILET_TYPE = new String[]{
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/pdf",
            "application/x-rar-compressed",
            "text/plain",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/zip"};

    /**
     * Projection for the content query: the file's full path and its byte size, both read back by
     * column name.
     */
    private String[] COLUMNS = new String[]{
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE
    };

    /**
     * Builds one right-side swipe action per row, labelled to open the file, as wide as the dp_70
     * dimension and as tall as the row; its clicks arrive in onItemClick(SwipeMenuBridge, int).
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);

            SwipeMenuItem pinItem = new SwipeMenuItem(ExcelFilesActivity.this)
                    .setBackground(R.color.text_green)
                    .setText("打开")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        /*
        添加右侧的，如果不添加，则右侧不会出现菜单。
         */
            rightMenu.addMenuItem(pinItem);
        }
    };

    /**
     * Full unfiltered result of the scan; the search filter always starts from this list, so
     * narrowing the query and then widening it brings entries back.
     */
    private ArrayList<AttachmentListAdapter.FileModel> mTotalModels = new ArrayList<>();

    /**
     * The picked file comes back to the caller as the "result_data" extra set in onItemClick.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, ExcelFilesActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_attachment_list);
        // Views must exist before initData, because the scan's completion callback sets the
        // adapter on mRv.
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("选择EXCEL");
        mSearchEt = SearchHelper.init(this).setTextChangedListener("请输入EXCEL名称", this);
        mRv = findViewById(R.id.listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(layoutManager);
        mRv.setOnItemClickListener(this);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mRv.addItemDecoration(itemDecoration);

        // 设置菜单创建器。
        mRv.setSwipeMenuCreator(mSwipeMenuCreator);
        // 设置菜单Item点击监听。
        mRv.setOnItemMenuClickListener(this);
    }

    /**
     * Returns false at the first permission not granted, so it is true only when all of PERMISSION
     * are held.
     */
    private boolean checkPermissionAllow() {
        for (String permission : PERMISSION) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the progress dialog first; the scan dismisses it when it posts its results back to the
     * UI thread.
     */
    private void createThread() {
        showProgress2("正在加载附件");
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                searchFilesUseShell();
            }
        });
        mThread.start();
    }

    /**
     * Walks a directory tree depth-first and adds each .xls/.xlsx file whose length is over 0 and
     * under 5258240 bytes to mTotalModels; a plain file argument is tested on its own.
     */
    private void getAllFileDatas(File file) {
        if (file == null) return;

        if (file.isFile()) {
            String name = file.getName();
            long size = file.length();
            String path = file.getAbsolutePath();
            if (isNeedSureFile(name) && size > 0 && size < 5258240L) {
                AttachmentListAdapter.FileModel model = new AttachmentListAdapter.FileModel(name, path, size + "");
                mTotalModels.add(model);
            }
            return;
        }

        File[] files = file.listFiles();

        for (File f : files) {
            if (f.isDirectory()) {
                getAllFileDatas(f);
            } else {
                String name = f.getName();
                long size = f.length();
                String path = f.getAbsolutePath();

                if (isNeedSureFile(name) && size > 0 && size < 5258240L) {
                    AttachmentListAdapter.FileModel model = new AttachmentListAdapter.FileModel(name, path, size + "");
                    mTotalModels.add(model);
                }
            }
        }
    }

    /**
     * Tests only the text after the last dot, case-sensitively: "a.b.xlsx" gives "xlsx" and
     * passes, "Book.XLSX" gives "XLSX" and fails, and a name without a dot is rejected early.
     */
    private boolean isNeedSureFile(String name) {
        if (TextUtils.isEmpty(name)) return false;
        if (!name.contains(".")) return false;
        String type = name.substring(name.lastIndexOf(".") + 1, name.length());
        if (TextUtils.equals(type, "xlsx") || TextUtils.equals(type, "xls")) {
            return true;
        }
        return false;
    }

    /**
     * Runs the media-store query on the calling thread and publishes results on the UI thread; if
     * the thread is interrupted it closes the cursor and skips the UI update.
     */
    private void searchFilesUseContent() {

        // 查询文件列表
        final ArrayList<AttachmentListAdapter.FileModel> fileModels = new ArrayList<>();
        ContentResolver resolver = getContentResolver();
        // The selection is built only from constants, so no selection arguments are passed; rows
        // come newest first by date_added.
        Cursor cursor = resolver.query(FILE_URI, COLUMNS, accordFileType(),
                null, "date_added DESC ");

        if (cursor != null) {
            while (cursor.moveToNext()) {

                if (mThread.isInterrupted()) {
                    cursor.close();
                    return;
                }

                String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                // The name is the path after the last separator, e.g. "/sdcard/Download/a.xlsx"
                // gives "a.xlsx".
                String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1, filePath.length());
                String fileSize = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));

                // 解析数据
                AttachmentListAdapter.FileModel fileModel = new AttachmentListAdapter.FileModel(fileName, filePath, fileSize);
                fileModels.add(fileModel);
            }

            // Appends rather than replaces, so mTotalModels grows with each run.
            mTotalModels.addAll(fileModels);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    AttachmentListRvAdapter adapter = new AttachmentListRvAdapter(fileModels);
                    mRv.setAdapter(adapter);
                }
            });

            cursor.close();
        } else {
            App.showToast("没有附件");
        }
    }

    /**
     * Parses the output of a recursive ls: a line like "<root>/Download:" starts a directory
     * section, and each following line that names an .xls or .xlsx entry is joined to that
     * directory's path.
     */
    private void searchFilesUseShell() {

        /* 查找所需) list -> 获取xlsx和xls */
        BufferedReader reader = null;
        String currentDirName = null;
        try {
            //需要查找的目录
            String rootDirName = Environment.getExternalStorageDirectory().getAbsolutePath();
            Process process = Runtime.getRuntime().exec("/system/bin/ls -R " + rootDirName);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String strLine = "";
            final ArrayList<AttachmentListAdapter.FileModel> fileModels = new ArrayList<>();
            // Matches section headers: the root path, at least one more character, then a colon.
            Pattern rexDirName = Pattern.compile(rootDirName + "(.+?):", Pattern.CASE_INSENSITIVE);
            Pattern rexFileName = Pattern.compile("(\\.xlsx$|\\.xls$)", Pattern.CASE_INSENSITIVE);
            Matcher m;
            while ((strLine = reader.readLine()) != null) {
                // finish() nulls mThread, so the loop stops before publishing anything once the
                // screen is closing.
                if (mThread == null) {
                    reader.close();
                    return;
                }

                m = rexDirName.matcher(strLine);
                if (m.find()) {
                    // Turns the header into a path prefix, e.g. "/storage/emulated/0/Download:"
                    // becomes "/storage/emulated/0/Download/"; replaceAll changes every colon in
                    // the line, not only the last one.
                    currentDirName = strLine.replaceAll(":", "/");
                    continue;
                }
                // The line is lowercased and the pattern is also case-insensitive, so
                // "Budget.XLSX" and "budget.xls" both match, while "notes.xlsx.bak" does not
                // because the extension must end the line.
                m = rexFileName.matcher(strLine.toLowerCase());
                if (m.find()) {
                    String totalPathFileName = currentDirName + strLine;
                    File tempFile = new File(totalPathFileName);
                    // Checks the real file: zero-length entries and directories whose names end in
                    // .xls or .xlsx are dropped, and a path that does not exist reports length 0
                    // and is dropped too.
                    if (tempFile.length() != 0 && !tempFile.isDirectory()) {
                        String fileName = totalPathFileName.substring(totalPathFileName.lastIndexOf(File.separator) + 1, totalPathFileName.length());
                        String fileSize = tempFile.length() + "";
                        String path = totalPathFileName;
                        AttachmentListAdapter.FileModel fileModel = new AttachmentListAdapter.FileModel(fileName, path, fileSize);
                        fileModels.add(fileModel);
                    }
                }
            }

            // This second check covers a finish() that happens after the last line has been read.
            if (mThread == null) {
                reader.close();
                return;
            }

            mTotalModels.addAll(fileModels);

            // The adapter must be set on the UI thread; the list shown is this scan's result, not
            // the accumulated mTotalModels.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    AttachmentListRvAdapter adapter = new AttachmentListRvAdapter(fileModels);
                    mRv.setAdapter(adapter);
                }
            });


        } catch (IOException e) {
            App.showToast("没有附件");
            dismissProgress();
            e.printStackTrace();
        } finally {
            /* Close stream */
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a SQL selection such as "(mime_type=='application/vnd.ms-excel' OR ... OR
     * mime_type=='application/zip') AND (_size>0)"; index counts the types written so far, so " OR
     * " goes between clauses but not after the last one.
     */
    private String accordFileType() {
        /* 获取指定类型 */
        StringBuffer typeBuffer = new StringBuffer();
        typeBuffer.append("(");
        int index = 0;
        for (String type : FILET_TYPE) {
            typeBuffer.append(MediaStore.Files.FileColumns.MIME_TYPE)
                    .append("==")
                    .append("'").append(type).append("'");
            index++;
            if (index != FILET_TYPE.length) {
                typeBuffer.append(" OR ");
            }
        }
        typeBuffer.append(")")
                .append(" AND ")
                .append("(")
                .append(MediaStore.Files.FileColumns.SIZE)
                .append(">").append(0)
                .append(")");
        return typeBuffer.toString();
    }

    private void initData() {
        // 先获取文件列表
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!checkPermissionAllow()) {

                String alert = "对存储空间权限申请说明：便于您使用该功能添加申请文件，请您确认授权，否则将无法使用该功能";
                App.showToast(alert);

                PermissionManager.requestPermissionsWithExplanation(this,
                        PERMISSION,
                        alert,
                        PERMISSION_READ_STORAGE);
                // Returns without scanning; loading resumes in onRequestPermissionsResult once the
                // user answers.
                return;
            }
        }

        createThread();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case PERMISSION_READ_STORAGE:
                // Rechecks the actual grant state rather than reading grantResults.
                if (checkPermissionAllow()) {
                    createThread();
                } else {
                    App.showToast("无法使用存储权限，请到系统中设置");
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // If nothing has loaded yet there is nothing to filter, so the current list is left as it
        // is.
        if (mTotalModels.size() == 0) {
            return;
        }

        ArrayList<AttachmentListAdapter.FileModel> models = new ArrayList<>();
        for (AttachmentListAdapter.FileModel model : mTotalModels) {
            // Case-sensitive substring match; an empty query matches every name and restores the
            // full list.
            if (model.fileName.contains(s)) {
                models.add(model);
            }
        }

        // A fresh adapter replaces the old one, so row positions index into the filtered list.
        AttachmentListRvAdapter adapter = new AttachmentListRvAdapter(models);
        mRv.setAdapter(adapter);
    }

    @Override
    public void finish() {
        // Clearing mThread after super.finish() is what stops the shell loop, because interrupt()
        // is checked only by the content query.
        super.finish();

        if (mThread != null) {
            if (mThread.isAlive()) {
                mThread.interrupt();
            }

            mThread = null;
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // getOriginAdapter returns the adapter set in code rather than the library's wrapper, so
        // position maps straight into the shown models, filtered or not.
        AttachmentListRvAdapter adapter = (AttachmentListRvAdapter) mRv.getOriginAdapter();
        AttachmentListAdapter.FileModel model = adapter.getModels().get(position);
        Intent intent = new Intent();
        // putExtra takes the model as an object, so FileModel has to be Serializable or
        // Parcelable.
        intent.putExtra("result_data", model);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
        AttachmentListRvAdapter adapter = (AttachmentListRvAdapter) mRv.getOriginAdapter();
        AttachmentListAdapter.FileModel model = adapter.getModels().get(adapterPosition);
        // Opens the file without leaving the screen, then closes the swipe menu so the row returns
        // to its normal state.
        CommonUtils.openFile(new File(model.filePath));
        menuBridge.closeMenu();
    }
}
