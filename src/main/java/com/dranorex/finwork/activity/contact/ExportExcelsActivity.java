/*
 * Lists the spreadsheets found directly inside a folder passed in the launch intent and lets the
 * user open one. A background thread reads that folder once without recursion and keeps files
 * whose paths end in .xls or .xlsx. It saves them in mTotalModels and shows them on the UI thread.
 * Typing in the search box refilters mTotalModels into a new adapter, and the swipe menu opens the
 * chosen file, while a plain row tap does nothing.
 */
package com.dranorex.finwork.activity.contact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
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

import java.io.File;
import java.util.ArrayList;

public class ExportExcelsActivity extends BaseActivity implements TextWatcher, OnItemClickListener, OnItemMenuClickListener {

    private static final int PERMISSION_READ_STORAGE = 1000;
    private static final String[] PERMISSION = {Manifest.permission.READ_EXTERNAL_STORAGE};

    private EditText mSearchEt;
    private BackHeaderHelper mHelper;

    private SwipeRecyclerView mRv;

    /**
     * Listing thread; finish() waits for it to end before clearing it.
     */
    private Thread mThread;

    /**
     * One right-side open action per row, as wide as the dp_70 dimension and as tall as the row,
     * handled by onItemClick(SwipeMenuBridge, int).
     */
    private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);

            SwipeMenuItem pinItem = new SwipeMenuItem(ExportExcelsActivity.this)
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

    private ArrayList<AttachmentListAdapter.FileModel> mTotalModels = new ArrayList<>();

    /**
     * The folder path travels under FOLDERPATH and is read back in onCreate.
     */
    public static Intent getLaunchIntent(Context context, String folderPath) {
        Intent intent = new Intent(context, ExportExcelsActivity.class);
        intent.putExtra(FOLDERPATH, folderPath);
        return intent;
    }

    private String folderPath;

    public static final String FOLDERPATH = "folderpath";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_attachment_list);
        // Read before initData so the listing thread already sees the folder path.
        folderPath = getIntent().getStringExtra(FOLDERPATH);
        initView();
        initData();
    }

    private void initView() {
        mHelper = BackHeaderHelper.init(this).setTitle("文件列表");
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
     * Reads the folder with File.listFiles; only direct children are checked and subfolders are
     * not entered.
     */
    private void searchFilesUseShell() {

        /* 查找所需) list -> 获取xlsx和xls */
        final ArrayList<AttachmentListAdapter.FileModel> fileModels = new ArrayList<>();
        File folder = new File(folderPath);
        File[] files = folder.listFiles();
        // listFiles() returns null when the folder does not exist
        if (files != null) {
            for (File file : files) {
                // The regex must match the whole path and is case-sensitive: ".../q1.xlsx" and
                // ".../q1.xls" pass, while ".../Q1.XLSX" and ".../q1.xlsx.tmp" do not.
                if (file.isFile() && file.getAbsolutePath().matches(".*(\\.xls|\\.xlsx)$")) {
                    AttachmentListAdapter.FileModel fileModel = new AttachmentListAdapter.FileModel(file.getName(), file.getAbsolutePath(), file.length() + "");
                    fileModels.add(fileModel);
                }
            }
        }

        // Appended, so each listing adds to the full list that the search filter reads.
        mTotalModels.addAll(fileModels);

        // Posted in every case, including an empty list when the folder is missing or holds no
        // matches.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                AttachmentListRvAdapter adapter = new AttachmentListRvAdapter(fileModels);
                mRv.setAdapter(adapter);
            }
        });
    }

    private void initData() {
        createThread();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Before the listing finishes, typing leaves the current list untouched.
        if (mTotalModels.size() == 0) {
            return;
        }

        ArrayList<AttachmentListAdapter.FileModel> models = new ArrayList<>();
        for (AttachmentListAdapter.FileModel model : mTotalModels) {
            // Case-sensitive substring test; an empty query keeps every entry.
            if (model.fileName.contains(s)) {
                models.add(model);
            }
        }

        // A new adapter each time, so swipe positions index into the filtered list.
        AttachmentListRvAdapter adapter = new AttachmentListRvAdapter(models);
        mRv.setAdapter(adapter);
    }

    @Override
    public void finish() {
        super.finish();

        if (mThread != null) {
            if (mThread.isAlive()) {
                mThread.interrupt();
                try {
                    // join() blocks the caller until the listing returns; the loop never checks
                    // for interruption, so interrupt() alone does not end it early.
                    mThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            mThread = null;
        }
    }

    @Override
    public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
        // getOriginAdapter gives the adapter set in code, so adapterPosition indexes directly into
        // its models.
        AttachmentListRvAdapter adapter = (AttachmentListRvAdapter) mRv.getOriginAdapter();
        AttachmentListAdapter.FileModel model = adapter.getModels().get(adapterPosition);
        CommonUtils.openFile(new File(model.filePath));
        menuBridge.closeMenu();
    }

    @Override
    public void onItemClick(View itemView, int position) {

    }
}
