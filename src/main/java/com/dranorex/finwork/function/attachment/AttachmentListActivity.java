package com.dranorex.finwork.function.attachment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.PermissionManager;
import com.dranorex.finwork.widget.SearchHelper;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks document files from external storage for an application's attachments. The caller passes
 * the paths it already holds and the most it may hold; the whole selection goes back under
 * "result_data" as a list of paths, the passed ones included unless unchecked here.
 */
public class AttachmentListActivity extends BaseActivity implements TextWatcher, OnItemClickListener, View.OnClickListener {

    private static final int PERMISSION_READ_STORAGE = 1000;
    private static final String[] PERMISSION = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final String SELECT_FILE_PATHS = "select_file_paths";
    private static final String SELECT_MAX_COUNT = "select_max_count";

    private static final Uri FILE_URI = MediaStore.Files.getContentUri("external");
    private static final String[] FILET_TYPE = new String[]{
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/pdf",
            "application/x-rar-compressed",
            "text/plain",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/zip"};

    private String[] COLUMNS = new String[]{
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.SIZE
    };

    private SwipeRecyclerView mRv;
    private Thread mThread;

    private ArrayList<AttachmentListAdapter.FileModel> mTotalModels = new ArrayList<>();
    /**
     * Every path the caller holds (blank ones for attachments already on the server) plus those
     * checked here, so its size is what the limit counts.
     */
    private ArrayList<String> mSelectPaths = new ArrayList<>();
    private int mMaxCount;

    public static Intent getLaunchIntent(Context context, ArrayList<String> selectPaths, int maxCount) {
        Intent intent = new Intent(context, AttachmentListActivity.class);
        intent.putExtra(SELECT_FILE_PATHS, selectPaths);
        intent.putExtra(SELECT_MAX_COUNT, maxCount);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_attachment_list);
        ArrayList<String> paths = getIntent().getStringArrayListExtra(SELECT_FILE_PATHS);
        if (paths != null) {
            mSelectPaths.addAll(paths);
        }
        mMaxCount = getIntent().getIntExtra(SELECT_MAX_COUNT, 30);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("选择附件").setRightButton("确定", this);
        SearchHelper.init(this).setTextChangedListener("请输入附件名称", this);
        mRv = findViewById(R.id.listview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(layoutManager);
        mRv.setOnItemClickListener(this);
        mRv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void initData() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Loading starts from onRequestPermissionsResult once storage may be read.
            if (!checkPermissionAllow()) {
                String alert = "对存储空间权限申请说明：便于您使用该功能添加附件，请您确认授权，否则将无法使用该功能";
                App.showToast(alert);
                PermissionManager.requestPermissionsWithExplanation(this, PERMISSION, alert, PERMISSION_READ_STORAGE);
                return;
            }
        }
        createThread();
    }

    private boolean checkPermissionAllow() {
        for (String permission : PERMISSION) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void createThread() {
        showProgress2("正在加载附件");
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                searchFilesUseContent();
            }
        });
        mThread.start();
    }

    private void searchFilesUseContent() {
        final ArrayList<AttachmentListAdapter.FileModel> fileModels = new ArrayList<>();
        ContentResolver resolver = getContentResolver();
        Cursor cursor = resolver.query(FILE_URI, COLUMNS, accordFileType(), null, "date_added DESC ");
        if (cursor == null) {
            App.showToast("没有附件");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                }
            });
            return;
        }
        while (cursor.moveToNext()) {
            // finish() sets mThread to null, which stops the scan without touching the views.
            if (mThread == null) {
                cursor.close();
                return;
            }
            String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
            String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);
            String fileSize = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE));
            AttachmentListAdapter.FileModel fileModel = new AttachmentListAdapter.FileModel(fileName, filePath, fileSize);
            fileModel.isCheck = mSelectPaths.contains(filePath);
            fileModels.add(fileModel);
        }
        cursor.close();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mThread == null) {
                    return;
                }
                mTotalModels.addAll(fileModels);
                dismissProgress();
                mRv.setAdapter(new AttachmentListRvAdapter(fileModels));
            }
        });
    }

    /**
     * Selection for the listed MIME types with a size above 0; only constants go into it.
     */
    private String accordFileType() {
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_READ_STORAGE) {
            if (checkPermissionAllow()) {
                createThread();
            } else {
                App.showToast("无法使用存储权限，请到系统中设置");
            }
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // The shown adapter may hold a filtered list, so the model comes from it.
        AttachmentListRvAdapter adapter = (AttachmentListRvAdapter) mRv.getOriginAdapter();
        AttachmentListAdapter.FileModel model = adapter.getModels().get(position);
        if (model.isCheck) {
            model.isCheck = false;
            mSelectPaths.remove(model.filePath);
        } else {
            if (mSelectPaths.size() >= mMaxCount) {
                App.showToast("最多只能上传" + mMaxCount + "个附件");
                return;
            }
            model.isCheck = true;
            mSelectPaths.add(model.filePath);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.header_right_button) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("result_data", mSelectPaths);
            setResult(Activity.RESULT_OK, intent);
            finish();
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
        if (mTotalModels.size() == 0) {
            return;
        }
        ArrayList<AttachmentListAdapter.FileModel> models = new ArrayList<>();
        for (AttachmentListAdapter.FileModel model : mTotalModels) {
            if (model.fileName.contains(s)) {
                models.add(model);
            }
        }
        mRv.setAdapter(new AttachmentListRvAdapter(models));
    }

    @Override
    public void finish() {
        super.finish();
        if (mThread != null) {
            if (mThread.isAlive()) {
                mThread.interrupt();
            }
            mThread = null;
        }
    }
}
