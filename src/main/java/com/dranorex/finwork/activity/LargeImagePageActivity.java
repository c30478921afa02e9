/*
 * Shows a pageable full-screen gallery of images passed in through the launch intent and lets the
 * user save a long-pressed image to shared storage. getLaunchIntent packs a list of string arrays
 * and a start index, onCreate unpacks them, and initView hands the list to LargeImagePageAdapter.
 * The adapter loads each page's image and reports long presses back here as bitmaps. A long press
 * opens a one-item dialog; choosing it stores the bitmap in mSaveMap and runs savePic, which
 * either writes the file at once or first asks for the storage permission and resumes in
 * onRequestPermissionsResult. The title shows the current position out of the total and is
 * refreshed on every page change.
 */
package com.dranorex.finwork.activity;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.PermissionManager;
import com.dranorex.finwork.model.po.DialogValueHolder;
import com.dranorex.finwork.widget.ChooseDialogNotTitle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片
 */
public class LargeImagePageActivity extends BaseActivity implements ViewPager.OnPageChangeListener{

    /**
     * Extra keys shared by getLaunchIntent and onCreate; if they differ, onCreate reads a null
     * list (adapter count 0) and position 0.
     */
    private static final String REQUEST_URLS = "request_urls";
    private static final String REQUEST_INIT_POSITION = "request_init_position";
    private ViewPager mViewPager;
    /**
     * Each entry is one image; the adapter reads its URL from index 1 of the array.
     */
    private ArrayList<String[]> mUrlList;
    private int mInitPosition;
    private LargeImagePageAdapter mAdapter;
    private TextView mTitleView;

    /**
     * Id of the single dialog entry; onItemClick does not check the id because the list holds only
     * this entry.
     */
    private static final int ACTION_TYPE_SAVE = 1000;
    private ChooseDialogNotTitle mChooseDialog;
    /**
     * Request code that ties the permission request in savePic to the matching branch in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_SAVE_PIC = 2000;
    /**
     * Bitmap waiting to be saved; kept in a field because the permission result arrives in a
     * separate callback that has no other way to reach it.
     */
    private Bitmap mSaveMap;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_image_page);
        // Unchecked cast: the extra must have been put as an ArrayList of String arrays, as
        // getLaunchIntent does; a missing extra leaves null, which the adapter counts as zero
        // pages.
        mUrlList = (ArrayList<String[]>) getIntent().getSerializableExtra(REQUEST_URLS);
        mInitPosition = getIntent().getIntExtra(REQUEST_INIT_POSITION, 0);

        initView();
        initData();
    }

    private void initView() {
        mTitleView = (TextView) BackHeaderHelper.init(this).findViewById(R.id.header_title);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        // Marking the start position before setAdapter makes the adapter load that page's image as
        // soon as its view is inflated; other pages wait until selected.
        mAdapter = new LargeImagePageAdapter(this, mUrlList);
        mAdapter.setCurrentLoadItem(mInitPosition);
        mAdapter.setCallback(new LargeImagePageAdapter.Callback() {
            @Override
            public void setOnLongClick(Bitmap bitmap) {
                showChoosePhotoDialog(bitmap);
            }
        });
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(this);

        // The title is set directly because selecting position 0 when the pager is already on 0
        // reports no page change.
        mViewPager.setCurrentItem(mInitPosition);
        setPageToolView(mInitPosition);
    }
    private String getDir(String url) {
        String[] strings = url.split("/");
        int length = strings.length;
        return length > 2 ? "/" + strings[length - 2] : "";
    }

    private String getFileName(String url) {
        String[] strings = url.split("/");
        int length = strings.length;
        return length > 3 ? strings[length - 3] : "";
    }

    private void initData() {
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {
        // Refreshes the title, then moves the adapter's load mark and loads now, since a page
        // inflated earlier off-screen was created without its image.
        setPageToolView(position);
        mAdapter.setCurrentLoadItem(position);
        mAdapter.loadImage(position);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    private void setPageToolView(int position) {
        // Shows a 1-based counter, e.g. position 2 of 10 pages gives "3/10".
        mTitleView.setText((position + 1) + "/" + mAdapter.getCount());
    }

    public static Intent getLaunchIntent(Context context, ArrayList<String[]> urls, int position){
        Intent intent = new Intent(context, LargeImagePageActivity.class);
        // The ArrayList is Serializable, which is why onCreate reads it back with
        // getSerializableExtra.
        intent.putExtra(REQUEST_URLS, urls);
        intent.putExtra(REQUEST_INIT_POSITION, position);
        return intent;
    }
    @Override
    protected void overridePendingTransitionForEnter() {
        // Entry zooms this screen in while the previous one stays fixed; exit reverses the pair.
        overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_fix);
    }

    @Override
    protected void overridePendingTransitionForExit() {
        overridePendingTransition(R.anim.activity_fix, R.anim.activity_zoom_out);
    }

    /**
     * Builds the one-entry menu on each long press and reuses the dialog once created; the new
     * callback captures this press's bitmap, so the latest press is the one saved.
     */
    private void showChoosePhotoDialog(final Bitmap url) {
        List<DialogValueHolder> list = new ArrayList<>();
        DialogValueHolder dialogValueHolder = new DialogValueHolder();
        dialogValueHolder.name = "保存到手机";
        dialogValueHolder.id = ACTION_TYPE_SAVE;
        list.add(dialogValueHolder);
        if(mChooseDialog == null){
            mChooseDialog = new ChooseDialogNotTitle(this);
        }
        mChooseDialog.setList(list);
        mChooseDialog.setCallback(new ChooseDialogNotTitle.Callback() {
            @Override
            public void onItemClick(String title, int id) {
                // Stored before savePic so the permission-result path can still save the same
                // bitmap.
                mSaveMap = url;
                savePic();
            }
        });
        mChooseDialog.show();
    }

    private void savePic() {
        // 判断权限
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Without the grant it explains by toast and requests the permission; the save then
        // continues only from onRequestPermissionsResult.
        if(permission != PackageManager.PERMISSION_GRANTED) {
            App.showToast("对存储空间权限申请说明：便于您使用该功能保存图片，请您确认授权，否则将无法使用该功能");
            PermissionManager.requestPermissionsWithExplanation(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    "对存储空间权限申请说明：便于您使用该功能保存图片，请您确认授权，否则将无法使用该功能",
                    PERMISSION_SAVE_PIC
            );
        } else {
            // The current time in milliseconds names the file, so two saves in the same
            // millisecond share a name and saveBitmap replaces the earlier file.
            saveBitmap(mSaveMap, System.currentTimeMillis() + ".jpeg");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(PERMISSION_SAVE_PIC == requestCode) {
            // An empty result array, as when the request is interrupted, counts as a denial.
            if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                App.showToast("无法使用存储权限，请到系统中设置");
            } else {
                saveBitmap(mSaveMap, System.currentTimeMillis() + ".jpeg");
            }
        }
    }


    /**
     * 保存图片
     *
     * @param mBitmap
     * @param bitName
     */
    private void saveBitmap(Bitmap mBitmap,
                            String bitName) {
        // A null bitmap returns before touching storage or the media store.
        if (mBitmap == null) {
            return;
        }
        String fileName = "";
        // Chooses the folder by device brand: one listed brand gets the DCIM root, every other
        // brand, including the first listed one, gets the Camera subfolder.
        if (Build.BRAND.equals("Xiaomi")) {
            // 小米手机
            fileName = Environment.getExternalStorageDirectory().getPath()
                    + "/DCIM/Camera/" + bitName;
        } else if (Build.BRAND.equals("Oppo")) {
            fileName = Environment.getExternalStorageDirectory().getPath()
                    + "/DCIM/" + bitName;
        } else {
            fileName = Environment.getExternalStorageDirectory().getPath()
                    + "/DCIM/Camera/" + bitName;
        }
        File file = new File(fileName);

        // An existing file with the same name is removed so the new JPEG replaces it.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 100; only a successful compress closes the stream, shows the success
            // toast and adds a media-store row for the file.
            if (mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                out.flush();
                out.close();
                App.showToast("保存图片成功");
                // Columns are given by raw name: the MIME type and the file's absolute path in
                // _data.
                ContentValues values = new ContentValues(1);
                values.put("mime_type", "image/jpeg");
                values.put("_data", file.getAbsolutePath());
                getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Asks the media scanner to index the path so gallery apps can list the file.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .parse("file://" + fileName)));
    }
}
