/*
 * Lets the user pick up to a set number of device images from a grid grouped by folder, or take a
 * new photo, and returns the chosen paths to the caller. A background thread queries the media
 * store and builds one aggregate folder plus one folder per bucket name, then posts two adapters
 * to the UI thread. The grid adapter and the activity share one selection list by reference, so
 * ticks in the grid update it directly. Each tick then calls back into the activity, which fixes
 * the counts of the other folders and the confirm button. The result goes back directly, or
 * through a preview screen when the launch type is 1.
 */
package com.dranorex.finwork.function.media;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dranorex.finwork.App;
import com.dranorex.finwork.GlideApp;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.LargeBitmapImagePageActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.PermissionManager;
import com.dranorex.finwork.util.MyFileProvider;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class PictureChooseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String SELECT_OK_IMGS = "select_ok_imgs";
    public static final String NEED_REMOVE_IMAGES = "need_remove_images";
    /**
     * Runtime permissions requested before the media query and the camera can work; only the ones
     * not yet granted are asked for.
     */
    public static final String[] NEEDPERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * File-scheme Uri of the photo the camera app is writing; it is saved in instance state so the
     * result can still be resolved after the activity is recreated.
     */
    private Uri cameraUri;
    private BackHeaderHelper mHelper;
    private GridView mGv;
    private ListView mFolderLV;
    private TextView mFolderNameTv;
    private TextView mFileCountTv;
    private TranslateAnimation mEnterAnimate;
    private TranslateAnimation mOuterAnimate;
    private FrameLayout mFolderLayout;
    /**
     * Folder currently shown in the grid; a folder_path of "-1" marks the aggregate folder that
     * holds every image.
     */
    private MediaFolder folder;
    /**
     * Loader thread; finish() interrupts and joins it, and the grouping loop checks its interrupt
     * flag on every cursor row.
     */
    private Thread mThread;

    /**
     * Column order matters: index 0 is read as the folder (bucket) name and index 1 as the file
     * path in onLoadFinished.
     */
    protected final String[] SELECT_NAME = new String[]{MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
    private static final int REQUEST_CAMERA = 100;

    /**
     * Paths of the selected images; the same list object is handed to every PictureAdapter, so
     * grid toggles change it in place.
     */
    private ArrayList<String> mSelectPics = new ArrayList<>();
    protected int max_select = 30;//最多选择图片数量
    private static final String SELECT_MAX_IMGS = "select_max_imgs";
    private static final String SELECT_IMGS = "select_imgs";
    private static final int REQUSET_PERMISSION = 1000;
    private static final int REQUSET_PREVIEW = 2000;

    private static final String TYPE = "type";
    /**
     * Launch mode; 1 sends the confirm button to PreviewActivity, and any other value returns the
     * selection at once.
     */
    private int type = 0;
    /**
     * Permission explanation dialog; it is only created when some permission is missing, and it is
     * dismissed when the permission result arrives.
     */
    private Dialog dialog;

    private void initDate() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_picture);
        // Type defaults to 0, which means direct return of the selection.
        type = getIntent().getIntExtra(TYPE, 0);
        // Restoring the camera Uri lets onActivityResult find the photo if the process recreated
        // this activity while the camera app was in front.
        if (savedInstanceState != null) {
            cameraUri = savedInstanceState.getParcelable("camera_uri");
        }
        // -1 means the caller gave no limit, so the default of 30 stays in place.
        int maxNum = getIntent().getIntExtra(SELECT_MAX_IMGS, -1);
        if (maxNum != -1) {
            max_select = maxNum;
        }

        // Preselected paths from the caller are copied into the shared list, so loaded images
        // whose path matches start out ticked.
        java.util.ArrayList<String> selects = getIntent().getStringArrayListExtra(SELECT_IMGS);
        if (selects != null) {
            mSelectPics.addAll(selects);
        }

        // Folder panel slides in from one parent height below (Y delta 1.0 to 0.0) over 500 ms.
        mEnterAnimate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0F, TranslateAnimation.RELATIVE_TO_PARENT, 1.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0F);
        mEnterAnimate.setDuration(500);
        // Reverse slide, from 0.0 down to 1.0 parent height, used when the panel closes.
        mOuterAnimate = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 0.0F, TranslateAnimation.RELATIVE_TO_PARENT, 0.0f, TranslateAnimation.RELATIVE_TO_PARENT, 1.0F);
        mOuterAnimate.setDuration(500);
        initView();

        // The explanation dialog and the system request are shown together; loading still starts
        // below, and if storage access is missing the query fails and loading runs again from
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] strings = this.getNeedPermissions();
            if (strings.length > 0) {
                String explanation = "对存储空间/照片/相机/摄像头权限申请说明：便于您使用该功能添加图片，请您确认授权，否则将无法使用该功能";
                showPermissionExplanationDialog(explanation);
                //使用自定义权限说明请求权限
                PermissionManager.requestPermissionsWithExplanation(this, strings, explanation, REQUSET_PERMISSION);
            }

        }

        // Stale paths are dropped before loading so that missing files are neither counted nor
        // marked selected.
        deletePhontoExsit();
        initData();
    }

    /**
     * Keeps the pending camera Uri across recreation; onCreate reads it back under the same key.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_uri", cameraUri);
    }

    /**
     * Grid and folder list share onItemClick, which tells them apart by the parent view; the dim
     * folder layout closes the panel through onClick.
     */
    private void initView() {
        mHelper = BackHeaderHelper.init(this);
        mHelper.setTitle(null);
        mGv = findViewById(R.id.gv);
        mFolderNameTv = findViewById(R.id.folder_name);
        mFileCountTv = findViewById(R.id.count);
        mGv.setOnItemClickListener(this);
        mFolderLayout = findViewById(R.id.folder_main);
        mFolderLV = findViewById(R.id.folder_list);
        mFolderLV.setOnItemClickListener(this);

        // Tapping the dimmed area around the folder list runs handlePictureFolder, which hides the
        // panel.
        mFolderLayout.setOnClickListener(this);
    }

    /**
     * Labels the confirm button, shows a progress indicator, then starts the background load,
     * which dismisses the indicator on every path that ends it.
     */
    private void initData() {
        setSelectText();

        this.showProgress2("正在加载图片");
        loadPictureData();
    }

    /**
     * Only the first selected path is checked: if it exists the button reads "确定(n)" with the
     * count, otherwise the whole selection is cleared; an empty selection leaves the button
     * unchanged.
     */
    private void setSelectText() {
        if (mSelectPics.size() > 0) {
            File tempSelectFile = new File(mSelectPics.get(0));
            if (tempSelectFile.exists()) {
                mHelper.setRightButton("确定(" + mSelectPics.size() + ")", this);
            } else {
                mSelectPics.clear();
            }
        }
    }

    /**
     * The media query and file checks run off the UI thread; every view update is posted back with
     * runOnUiThread.
     */
    private void loadPictureData() {
        //后台查询图库
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                ContentResolver cr = getContentResolver();
                Cursor accelCursor;
                try {
                    // Newest images first, so each folder's list, and therefore its cover image,
                    // starts with the most recently added file.
                    accelCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, SELECT_NAME, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC ");
                } catch (SecurityException e) {
                    // Storage access is not granted yet; loading runs again once it is.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    });
                    return;
                }
                // A null cursor shows a "no pictures" toast and only dismisses the progress
                // indicator; the grid stays without an adapter.
                if (accelCursor == null) {
                    App.showToast("没有图片");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                        }
                    });
                    return;
                }

                // The cursor is closed here after grouping returns, including when grouping ends
                // early.
                onLoadFinished(accelCursor);
                accelCursor.close();
            }
        });
        mThread.start();
    }

    /**
     * 删除不存在的已选图片
     */
    private void deletePhontoExsit() {
        // Nothing to check when no paths were preselected or taken.
        if (mSelectPics.size() == 0) {
            return;
        }

        ArrayList<String> needDeletePhotos = new ArrayList<>();
        for (String photoPath : mSelectPics) {
            File tempFile = new File(photoPath);
            if (!tempFile.exists()) {
                needDeletePhotos.add(photoPath);
            }
        }
        // Removal happens after the loop because removing from mSelectPics while iterating it
        // would throw ConcurrentModificationException.
        mSelectPics.removeAll(needDeletePhotos);
    }

    /**
     * Returns true as soon as one selected path no longer exists on disk, false for an empty list.
     */
    private boolean isHasNoExsit() {
        for (String photoPath : mSelectPics) {
            File tempFile = new File(photoPath);
            if (!tempFile.exists()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Runs on the loader thread and walks the cursor once, adding each accepted image to the
     * aggregate folder and to the list for its bucket name. The same MediaFile object goes into
     * both lists, so a selection flag set in one folder shows in the other. At the last row it
     * builds the folder list, with the aggregate always first, and posts both adapters to the UI
     * thread.
     */
    private void onLoadFinished(Cursor cursor) {
        HashMap<String, ArrayList<MediaFolder.MediaFile>> groupMap = new HashMap<>();
        // An empty cursor takes the else branch: the grid gets an adapter with no folder, so it
        // shows only the camera tile.
        if (cursor.moveToFirst()) {
            MediaFolder folder = new MediaFolder();
            folder.folder_Name = "全部照片";
            // "-1" is the marker that selectImage, onActivityResult and the camera tile use to
            // recognise the aggregate folder.
            folder.folder_path = "-1";
            // Each pass handles the current row, then moves on; an interrupt from finish() stops
            // the walk, and no UI update is posted.
            while (!mThread.isInterrupted()) {
                if (mThread == null) {
                    cursor.close();
                    return;
                }

                String name = cursor.getString(cursor.getColumnIndex(SELECT_NAME[0]));
                String path = cursor.getString(cursor.getColumnIndex(SELECT_NAME[1]));

                // Rows are skipped when the file is missing, empty, or outside the external
                // storage root.
                File tempFile = new File(path);
                //过滤不是SDcard的文件
                if (tempFile.exists() && tempFile.length() > 0
                        && tempFile.getParentFile().getAbsolutePath().startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    //“全部文件夹” 保存所有图片
                    //根据文件夹读取 保存对应文件夹
                    MediaFolder.MediaFile mediaFile;
                    // Both branches add the file to the aggregate and set its selection from the
                    // shared list; they differ only in whether the bucket list already exists.
                    // Grouping is by bucket display name, so two directories with the same name
                    // share one group.
                    if (groupMap.keySet().contains(name)) {
                        mediaFile = new MediaFolder.MediaFile();
                        folder.folder_Files.add(mediaFile);
                        mediaFile.path = path;
                        // A path listed twice in the selection counts twice in the aggregate's
                        // selectCount.
                        for (String temp : mSelectPics) {
                            if (TextUtils.equals(path, temp)) {
                                mediaFile.isSelected = true;
                                folder.selectCount++;
                            }
                        }

                        groupMap.get(name).add(mediaFile);
                    } else {
                        // 新建文件夹
                        mediaFile = new MediaFolder.MediaFile();
                        folder.folder_Files.add(mediaFile);
                        mediaFile.path = path;
                        for (String temp : mSelectPics) {
                            if (TextUtils.equals(path, temp)) {
                                mediaFile.isSelected = true;
                                folder.selectCount++;
                            }
                        }

                        ArrayList<MediaFolder.MediaFile> icons = new ArrayList<>();
                        groupMap.put(name, icons);
                        icons.add(mediaFile);
                    }
                }

                // On the last row the folder list is assembled and published; bucket folders
                // follow HashMap iteration order, so only the aggregate's position is fixed.
                if (!cursor.moveToNext()) {
                    ArrayList<MediaFolder> folders = new ArrayList<>();
                    // The aggregate goes first, and selectImage relies on this by treating
                    // folders.get(0) as the aggregate.
                    folders.add(folder);
                    Set<String> keySet = groupMap.keySet();
                    for (String key : keySet) {
                        ArrayList<MediaFolder.MediaFile> files = groupMap.get(key);
                        MediaFolder groupFolder = new MediaFolder();
                        groupFolder.folder_Name = key;
                        // Each bucket's path is its first, newest file's parent directory; camera
                        // saves and selection counting match on this path.
                        groupFolder.folder_path = new File(files.get(0).path).getParentFile().getAbsolutePath();
                        groupFolder.folder_Files = files;

                        int selectCount = 0;
                        for (MediaFolder.MediaFile mediaFile : files) {
                            if (mediaFile.isSelected) {
                                selectCount++;
                            }
                        }
                        groupFolder.selectCount = selectCount;
                        folders.add(groupFolder);
                    }

                    // On a reload the shown folder is swapped for the new object with the same
                    // path, so the grid keeps the same folder; without a match the old object
                    // stays, and on the first load the aggregate is shown.
                    if (this.folder != null) {
                        for (MediaFolder folder1 : folders) {
                            if (TextUtils.equals(this.folder.folder_path, folder1.folder_path)) {
                                this.folder = folder1;
                                break;
                            }
                        }
                    } else {
                        this.folder = folder;
                    }

                    // The runnable reads this.folder when it runs, so it uses the folder chosen
                    // just above.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MediaFolder current = PictureChooseActivity.this.folder;
                            dismissProgress();
                            mFolderNameTv.setOnClickListener(PictureChooseActivity.this);
                            mFolderNameTv.setText(current.folder_Name);
                            mFileCountTv.setText(current.folder_Files.size() + "张");
                            mGv.setAdapter(new PictureAdapter(current, mSelectPics, PictureChooseActivity.this));
                            mHelper.setTitle(current.folder_Name);
                            mFolderNameTv.setOnClickListener(PictureChooseActivity.this);
                            mFolderLV.setAdapter(new PictureFolderAdapter(folders));
                        }
                    });

                    return;
                }
            }

            cursor.close();
        } else {
            // No rows at all: title shows "没有图片" and the grid offers only the camera tile.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    mGv.setAdapter(new PictureAdapter(null, mSelectPics, PictureChooseActivity.this));
                    mHelper.setTitle("没有图片");
                }
            });
        }
    }

    /**
     * Handles the confirm button and both ways of toggling the folder panel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                // Type 1 shows the selection in PreviewActivity first; its result is handled under
                // REQUSET_PREVIEW in onActivityResult.
                if (type == 1) {
                    Intent intent = PreviewActivity.getLaunchIntent(this, mSelectPics);
                    startActivityForResult(intent, REQUSET_PREVIEW);
                } else {
                    // The activity's own launch intent is reused as the result, so the caller's
                    // extras travel back together with SELECT_OK_IMGS.
                    getIntent().putExtra(SELECT_OK_IMGS, mSelectPics);
                    setResult(RESULT_OK, getIntent());
                    finish();
                }
                break;
            case R.id.folder_main:
                handlePictureFolder();
                break;
            case R.id.folder_name:
                handlePictureFolder();
                break;
        }
    }

    /**
     * After the request, loading is repeated only when every permission was granted; a single
     * denial leaves the screen as the first, failed load left it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes skip the reload, but the dialog is still dismissed
        // below.
        if (requestCode == REQUSET_PERMISSION) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    hasPermissionDismiss = true;
                    break;
                }
            }
            //权限全部通过
            if (!hasPermissionDismiss) {
                // The same order as in onCreate: drop missing paths, then reload.
                deletePhontoExsit();
                initData();
            }
        }
        //释放对话框
        dialog.dismiss();
    }

    /**
     * Visibility decides the direction: a hidden panel is shown with the enter slide on the list,
     * and a visible one is hidden with the exit slide on the whole layout. The arrow icon on the
     * folder label is swapped to match.
     */
    private void handlePictureFolder() {
        if (mFolderLayout.getVisibility() == View.GONE) {
            mFolderLayout.setVisibility(View.VISIBLE);
            mFolderLV.startAnimation(mEnterAnimate);

            Drawable upDrawable = getResources().getDrawable(R.mipmap.ic_arrow_down_white);
            upDrawable.setBounds(0, 0, upDrawable.getIntrinsicWidth(), upDrawable.getIntrinsicHeight());
            mFolderNameTv.setCompoundDrawables(null, null, upDrawable, null);
        } else {
            mFolderLayout.setVisibility(View.GONE);
            mFolderLayout.startAnimation(mOuterAnimate);
            Drawable upDrawable = getResources().getDrawable(R.mipmap.ic_arrow_up_white);
            upDrawable.setBounds(0, 0, upDrawable.getIntrinsicWidth(), upDrawable.getIntrinsicHeight());
            mFolderNameTv.setCompoundDrawables(null, null, upDrawable, null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Folder list taps switch the grid's folder; grid taps either open the camera (tile 0) or
        // view images in full.
        if (parent == mFolderLV) {
            PictureFolderAdapter adapter = (PictureFolderAdapter) mFolderLV.getAdapter();
            MediaFolder folder = adapter.getFolders().get(position);
            // Tapping the folder already shown only closes the panel, with no new adapter.
            if (folder == this.folder) {
                handlePictureFolder();
                return;
            }

            this.folder = folder;

            // A new adapter is built for the chosen folder but gets the same shared selection
            // list, so ticks carry over between folders.
            mGv.setAdapter(new PictureAdapter(folder, mSelectPics, this));
            handlePictureFolder();
            mHelper.setTitle(folder.folder_Name);
            mFolderNameTv.setText(folder.folder_Name);
            mFileCountTv.setText(folder.folder_Files.size() + "张");

        } else {
            PictureAdapter adapter = (PictureAdapter) mGv.getAdapter();
            // Position 0 is always the camera tile because PictureAdapter shifts real images down
            // by one.
            if (position == 0) {
                //拍照
                Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // resolveActivity returns null when no installed app can handle the capture
                // intent.
                if (mIntent.resolveActivity(getPackageManager()) == null) {
                    App.showToast("相机不可用");
                    return;
                }

                try {
                    File imgFile;
                    String imageFilePath;
                    // Save location: with no folder loaded, Pictures/Camera; for the aggregate,
                    // DCIM/Camera; otherwise the shown bucket's own directory, so the new photo
                    // belongs to that folder. The file name is the current millisecond count plus
                    // ".jpg".
                    if (adapter.folder == null) {
                        //保存在默认路径
                        File picPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        if (!picPath.exists()) {
                            picPath.mkdirs();
                        }

                        picPath = new File(picPath, "Camera");
                        if (!picPath.exists()) {
                            picPath.mkdirs();
                        }

                        imageFilePath = picPath.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                        imgFile = new File(imageFilePath);
                    } else {
                        // The aggregate has no real directory, so its "-1" path cannot be used to
                        // build a file path.
                        if (TextUtils.equals("-1", adapter.folder.folder_path)) {
                            File picPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

                            if (!picPath.exists()) {
                                picPath.mkdirs();
                            }

                            picPath = new File(picPath, "Camera");
                            if (!picPath.exists()) {
                                picPath.mkdirs();
                            }

                            imageFilePath = picPath.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
                            imgFile = new File(imageFilePath);
                        } else {
                            imageFilePath = adapter.folder.folder_path + File.separator + System.currentTimeMillis() + ".jpg";
                            imgFile = new File(imageFilePath);
                        }
                    }

                    // A leftover file with the same name is deleted so the camera writes a fresh
                    // file.
                    if (imgFile.exists()) {
                        imgFile.delete();
                    }

                    Uri uri = Uri.fromFile(imgFile);
                    Uri filPath = uri;
                    // From API 24 the camera gets a content Uri from the file provider instead of
                    // a file Uri; the read-grant flag below lets the camera app use it.
                    if (Build.VERSION.SDK_INT >= 24) {
                        filPath = MyFileProvider.getUriForFile(this, "com.dranorex.cloudcashier.fileprovider", imgFile);
                    }

                    // The file Uri is kept even when a content Uri was sent, so getFileWithUri
                    // takes its file-scheme branch and returns the plain path.
                    this.cameraUri = Uri.fromFile(imgFile);
                    mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mIntent.putExtra(MediaStore.EXTRA_OUTPUT, filPath);
                    startActivityForResult(mIntent, REQUEST_CAMERA);
                } catch (Exception e) {

                }
            } else {
                // The full-size viewer gets every path of the shown folder through a static field,
                // and position - 1 turns the grid index into a list index, e.g. grid 3 opens the
                // third image.
                ArrayList<String> pictures = new ArrayList<>();
                for (MediaFolder.MediaFile file : adapter.pictureList) {
                    pictures.add(file.path);
                }

                LargeBitmapImagePageActivity.bigImages = pictures;
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, position - 1));
            }
        }

    }

    /**
     * Called by PictureAdapter after it has flipped tempFile.isSelected, changed the shown
     * folder's selectCount and updated mSelectPics. This method updates the confirm button and
     * adjusts the count of the one other folder that holds the same file. The adjusted folder is
     * the matching bucket when selecting from the aggregate, and the aggregate when selecting from
     * a bucket.
     */
    protected void selectImage(MediaFolder.MediaFile tempFile) {
        String right_text = null;
        // With no selection the button text is null; with 3 selected it reads "确定(3)".
        if (mSelectPics.size() > 0) {
            right_text = "确定(" + mSelectPics.size() + ")";
        }
        mHelper.setRightButton(right_text, this);

        PictureFolderAdapter folderAdapter = (PictureFolderAdapter) mFolderLV.getAdapter();
        ArrayList<MediaFolder> folders = folderAdapter.getFolders();
        // The flag has already been toggled, so true means this tap selected the image.
        if (tempFile.isSelected) {
            // From the aggregate, the bucket is found by comparing the file's parent directory
            // with each bucket path; the aggregate itself is skipped because the adapter already
            // counted it.
            if (TextUtils.equals("-1", this.folder.folder_path)) {
                //从全部照片 选择
                for (MediaFolder folder : folders) {
                    if (!TextUtils.equals("-1", folder.folder_path)) {
                        if (TextUtils.equals(new File(tempFile.path).getParentFile().getAbsolutePath(), folder.folder_path)) {
                            folder.selectCount++;
                        }
                    }
                }
            } else {
                //从普通文件夹选择
                if (folders.size() > 0) {
                    // From a bucket, only the aggregate needs the extra count; it is index 0
                    // because onLoadFinished adds it first.
                    MediaFolder folder = folders.get(0);
                    folder.selectCount = folder.selectCount + 1;
                }
            }
        } else {
            if (TextUtils.equals("-1", this.folder.folder_path)) {
                //从全部照片 取消选择
                for (MediaFolder folder : folders) {
                    if (!TextUtils.equals("-1", folder.folder_path)) {
                        if (TextUtils.equals(new File(tempFile.path).getParentFile().getAbsolutePath(), folder.folder_path)) {
                            folder.selectCount--;
                        }
                    }
                }
            } else {
                //从普通文件夹取消选择
                if (folders.size() > 0) {
                    MediaFolder folder = folders.get(0);
                    folder.selectCount = folder.selectCount - 1;
                }
            }
        }

        ((PictureFolderAdapter) mFolderLV.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Camera results add the new photo to the selection if the limit allows and insert it at the
     * top of both the shown folder and its counterpart. Preview results are passed back to the
     * caller as they are; a non-OK result changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {

                //拍照
                final String photoFilePath = getFileWithUri(cameraUri);
                // The limit is checked before adding: with a limit of 30, 29 selected gives true
                // and 30 gives false.
                boolean isLimit = mSelectPics.size() < max_select;
                if (photoFilePath == null) {
                    App.showToast("拍照失败，请重试");
                    return;
                }

                //拍照成功
                File tempFile = new File(photoFilePath);
                if (!tempFile.exists() || tempFile.length() == 0) {
                    App.showToast("拍照失败，请重试");
                    return;
                }

                //刷新图库
                ContentValues values = new ContentValues(1);
                // Registering the file path with the media store makes the photo appear in later
                // queries of this screen and other gallery apps.
                values.put(MediaStore.Images.Media.DATA, tempFile.getAbsolutePath());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                // Over the limit the photo is still saved and listed, only unticked, and a toast
                // names the limit.
                if (isLimit) {
                    mSelectPics.add(photoFilePath);
                } else {
                    App.showToast("图片最多选择" + max_select + "张");
                }

                // With no folder loaded yet, a full reload builds everything, and the new photo is
                // picked up ticked if it was added above.
                if (folder == null) {
                    initData();
                    return;
                }

                // One MediaFile object is inserted into both folders, so later ticks on it show in
                // both.
                MediaFolder.MediaFile mediaFile = new MediaFolder.MediaFile();
                mediaFile.isSelected = isLimit;
                mediaFile.path = photoFilePath;

                // From the aggregate the counterpart is the bucket whose path equals the photo's
                // directory; if no bucket matches, only the aggregate gets the photo.
                if ("-1".equals(folder.folder_path)) {
                    folder.folder_Files.add(0, mediaFile);
                    if (isLimit) {
                        folder.selectCount++;
                    }

                    PictureFolderAdapter adapter = (PictureFolderAdapter) mFolderLV.getAdapter();
                    for (MediaFolder folder : adapter.folders) {
                        if (TextUtils.equals(folder.folder_path, tempFile.getParent())) {
                            folder.folder_Files.add(0, mediaFile);
                            if (isLimit) {
                                folder.selectCount++;
                            }
                            break;
                        }
                    }

                    adapter.notifyDataSetChanged();
                    ((PictureAdapter) mGv.getAdapter()).notifyDataSetChanged();
                } else {
                    // From a bucket the counterpart is the aggregate, found by its "-1" path.
                    folder.folder_Files.add(0, mediaFile);
                    if (isLimit) {
                        folder.selectCount++;
                    }

                    PictureFolderAdapter adapter = (PictureFolderAdapter) mFolderLV.getAdapter();
                    for (MediaFolder folder : adapter.folders) {
                        if (TextUtils.equals(folder.folder_path, "-1")) {
                            folder.folder_Files.add(0, mediaFile);
                            if (isLimit) {
                                folder.selectCount++;
                            }
                            break;
                        }
                    }

                    adapter.notifyDataSetChanged();
                    ((PictureAdapter) mGv.getAdapter()).notifyDataSetChanged();
                }

                // The count label shows the shown folder's size after the insert.
                mFileCountTv.setText(folder.folder_Files.size() + "张");

                setSelectText();
            } else if (requestCode == REQUSET_PREVIEW) {
                // The preview screen returns the confirmed list under this key and a separate list
                // of images to remove; both are forwarded to the caller.
                ArrayList<String> selectOkImgs = data.getStringArrayListExtra("sure_sele1ct_images");
                ArrayList<String> removeImgs = data.getStringArrayListExtra(NEED_REMOVE_IMAGES);
                getIntent().putExtra(SELECT_OK_IMGS, selectOkImgs);
                getIntent().putExtra(NEED_REMOVE_IMAGES, removeImgs);

                setResult(RESULT_OK, getIntent());
                finish();
            }
        }
    }

    /**
     * Turns a content or file Uri into a file system path: content Uris are resolved through the
     * media store's data column, file Uris give their path directly. Other schemes and empty
     * results give null.
     */
    private String getFileWithUri(Uri imageFileUri) {
        Cursor pathCursor = null;
        String imageFilePath = null;
        String scheme = imageFileUri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String filePathColumn[] = {MediaStore.Images.Media.DATA};
            pathCursor = getContentResolver().query(imageFileUri, filePathColumn, null, null, null);
            pathCursor.moveToFirst();
            int columnIndex = pathCursor.getColumnIndex(filePathColumn[0]);
            if (columnIndex >= 0) {
                imageFilePath = pathCursor.getString(columnIndex);
            }

            pathCursor.close();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            // This is the branch used for the Uri built from the camera file.
            imageFilePath = imageFileUri.getPath();
        }

        // An empty string is treated as no path, so callers only need to check for null.
        if (!TextUtils.isEmpty(imageFilePath)) {
            return imageFilePath;
        }

        return null;
    }

    /**
     * Default launch: 30-image limit, nothing preselected, direct return.
     */
    public static Intent getLaunchIntent(Context context) {
        return new Intent(context, PictureChooseActivity.class);
    }

    /**
     * Passing -1 as the limit keeps the default of 30; the list becomes the initial selection.
     */
    public static Intent getLaunchIntent(Context context, int select_max_imgs, ArrayList<String> selectImgs) {
        Intent intent = new Intent(context, PictureChooseActivity.class);
        intent.putExtra(SELECT_MAX_IMGS, select_max_imgs);
        intent.putExtra(SELECT_IMGS, selectImgs);

        return intent;
    }

    /**
     * Type 1 routes the confirm button through PreviewActivity before returning.
     */
    public static Intent getLaunchIntent(Context context, int select_max_imgs, ArrayList<String> selectImgs, int type) {
        Intent intent = new Intent(context, PictureChooseActivity.class);
        intent.putExtra(SELECT_MAX_IMGS, select_max_imgs);
        intent.putExtra(SELECT_IMGS, selectImgs);
        intent.putExtra(TYPE, type);

        return intent;
    }

    /**
     * Collects, in NEEDPERMISSIONS order, the permissions not yet granted; an empty array means
     * nothing needs requesting.
     */
    private String[] getNeedPermissions() {
        ArrayList<String> permissionList = new ArrayList<>();
        for (String permission : NEEDPERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        // Copies the list into an array of exactly its size for the permission request call.
        String[] needRequestPermissions = new String[permissionList.size()];
        for (int i = 0; i < permissionList.size(); i++) {
            needRequestPermissions[i] = permissionList.get(i);
        }

        return needRequestPermissions;
    }

    /**
     * Stops the background loader when the screen closes so it does not go on walking the cursor
     * or post updates afterwards.
     */
    @Override
    public void finish() {
        super.finish();

        // Only a running loader needs stopping; a finished one has already posted its result or
        // returned.
        if (mThread != null && mThread.isAlive()) {
            // 通知加载线程停止遍历
            mThread.interrupt();

            try {
                // join blocks the calling thread until the loader sees the interrupt flag at its
                // next row or ends its query.
                mThread.join();
                mThread = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows the permission explanation as a full-width box at the top of the screen while the
     * system permission prompt is open.
     */
    private void showPermissionExplanationDialog(String explanation) {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_permission_explanation);
        dialog.setCancelable(true);
        // Gravity TOP keeps the box clear of the system permission prompt.
        dialog.getWindow().setGravity(Gravity.TOP);
        TextView message = dialog.findViewById(R.id.tv_message);
        message.setText(explanation);
        Window window = dialog.getWindow();
        if (window != null) {
            // 设置宽度铺满屏幕
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 去除Dialog的默认边框
            window.setBackgroundDrawable(new ColorDrawable(0));
            // 设置背景透明度
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.5f; // 设置背景透明度 (0.0f 为完全透明, 1.0f 为完全不透明)
            window.setAttributes(lp);

        }
        dialog.show();
    }

    /**
     * List of folders for the slide-in panel, each with its name, image count, cover and a badge
     * for selected images. It holds the same folder objects the activity and PictureAdapter
     * change, so notifyDataSetChanged is enough to refresh the badges.
     */
    private static class PictureFolderAdapter extends BaseAdapter {
        ArrayList<MediaFolder> folders;

        PictureFolderAdapter(ArrayList<MediaFolder> folders) {
            this.folders = folders;
        }

        public ArrayList<MediaFolder> getFolders() {
            return folders;
        }

        @Override
        public int getCount() {
            // A null list shows an empty panel instead of throwing.
            return folders == null ? 0 : folders.size();
        }

        @Override
        public MediaFolder getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view and its holder when the list recycles it; each call rebinds every
         * field, so nothing from a previous folder stays.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_picture_folder, null);

                ViewHolder holder = new ViewHolder();
                holder.mFolderCountTv = convertView.findViewById(R.id.folder_count);
                holder.mFolderNameTv = convertView.findViewById(R.id.folder_name);
                holder.mFolderIV = convertView.findViewById(R.id.folder_iv);
                holder.mSelectCountTv = convertView.findViewById(R.id.select_count);
                convertView.setTag(holder);
            }

            MediaFolder folder = getItem(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mFolderNameTv.setText(folder.folder_Name);
            holder.mFolderCountTv.setText(folder.folder_Files.size() + "张");

            // The cover is the folder's first, newest file; buckets are only created with at least
            // one file, but the aggregate may be empty and then has no cover.
            String path = folder.folder_Files.isEmpty() ? null : folder.folder_Files.get(0).path;
            GlideApp.with(parent.getContext()).load(path).into(holder.mFolderIV);

            // The badge is shown only for a positive count and hidden otherwise, so a recycled row
            // never shows an old number.
            if (folder.selectCount > 0) {
                holder.mSelectCountTv.setText("" + folder.selectCount);
                holder.mSelectCountTv.setVisibility(View.VISIBLE);
            } else {
                holder.mSelectCountTv.setText(null);
                holder.mSelectCountTv.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            TextView mSelectCountTv;
            TextView mFolderNameTv;
            ImageView mFolderIV;
            TextView mFolderCountTv;
        }
    }

    /**
     * Grid of one folder's images with a camera tile at position 0, so grid index n shows list
     * item n - 1. Tapping the tick area toggles selection, keeps the selection limit, updates the
     * shared path list and this folder's count. It then lets the activity adjust the other folders
     * through a soft reference.
     */
    private static class PictureAdapter extends BaseAdapter {
        ArrayList<MediaFolder.MediaFile> pictureList;
        MediaFolder folder;
        private ArrayList<String> mSelectPics;
        SoftReference<PictureChooseActivity> softReference;

        /**
         * A null folder leaves pictureList null, and the grid then shows only the camera tile.
         */
        PictureAdapter(MediaFolder folder, ArrayList<String> selectPics, PictureChooseActivity context) {
            if (folder != null) {
                this.folder = folder;
                this.pictureList = folder.folder_Files;
            }

            if (selectPics != null) {
                this.mSelectPics = selectPics;
            }

            if (context != null) {
                softReference = new SoftReference<>(context);
            }
        }

        public MediaFolder getFolder() {
            return folder;
        }

        @Override
        public int getCount() {
            // One more than the image count for the camera tile, e.g. 12 images give 13 cells;
            // with no list the count is 1.
            return pictureList != null ? pictureList.size() + 1 : 1;
        }

        @Override
        public MediaFolder.MediaFile getItem(int position) {
            // Position 0 is the camera tile and has no file.
            if (position == 0) {
                return null;
            } else {
                return pictureList.get(position - 1);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Shows either the camera layout or the image layout in each cell, and binds a fresh click
         * listener for the tick area on every bind, so recycled cells act on their current item.
         */
        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.item_picture_choose, null);

                ViewHolder holder = new ViewHolder();
                holder.picIv = convertView.findViewById(R.id.pic_iv);
                holder.sIv = convertView.findViewById(R.id.s_iv);
                holder.albumLayout = convertView.findViewById(R.id.album_main);
                holder.cameraLayout = convertView.findViewById(R.id.camera_main);
                holder.sLayout = convertView.findViewById(R.id.s_main);

                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The cell at position 0 shows the camera layout; onItemClick opens the camera for it.
            if (position == 0) {
                //拍照
                holder.cameraLayout.setVisibility(View.VISIBLE);
                holder.albumLayout.setVisibility(View.GONE);
            } else {
                holder.albumLayout.setVisibility(View.VISIBLE);
                holder.cameraLayout.setVisibility(View.GONE);

                final MediaFolder.MediaFile item = getItem(position);

                holder.sLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The limit applies only when selecting; unselecting is always allowed,
                        // even at the maximum.
                        if (!item.isSelected && softReference != null) {
                            if (mSelectPics.size() >= softReference.get().max_select) {
                                App.showToast("图片最多选择" + softReference.get().max_select + "张");
                                return;
                            }
                        }

                        // The flag is flipped before selectImage runs, and selectImage reads it to
                        // tell a select from an unselect.
                        item.isSelected = !item.isSelected;
                        holder.sIv.setEnabled(!item.isSelected);
                        if (item.isSelected) {
                            folder.selectCount++;
                            // Selected images get a dark overlay with alpha 155 out of 255; the
                            // tick icon shows its selected state through being disabled.
                            holder.picIv.setColorFilter(Color.argb(155, 0, 0, 0));
                            if (!mSelectPics.contains(item.path)) {
                                mSelectPics.add(item.path);
                            }
                        } else {
                            holder.picIv.setColorFilter(null);
                            folder.selectCount--;
                            if (mSelectPics.contains(item.path)) {
                                mSelectPics.remove(item.path);
                            }
                        }

                        // Passes the toggled item to the activity so the other folder's count and
                        // the confirm button text stay in step with mSelectPics.
                        if (softReference != null) {
                            softReference.get().selectImage(item);
                        }
                    }
                });

                Context context = parent.getContext();
                GlideApp.with(context).load(item.path).placeholder(R.mipmap.pictures_no).into(holder.picIv);

                // Applies the stored selection state on every bind so a recycled cell does not
                // keep the previous image's tick or overlay.
                holder.sIv.setEnabled(!item.isSelected);
                if (item.isSelected) {
                    holder.picIv.setColorFilter(Color.argb(155, 0, 0, 0));
                } else {
                    holder.picIv.setColorFilter(null);
                }

            }

            return convertView;
        }

        class ViewHolder {
            FrameLayout albumLayout;
            FrameLayout cameraLayout;
            FrameLayout sLayout;
            ImageView picIv;
            ImageView sIv;
        }
    }
}
