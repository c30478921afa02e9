/*
 * Lets the user review a request's existing pictures and newly chosen ones in two grids, delete
 * from either, add more through a picker, and return the edited lists to the caller. The lists and
 * the save flag live in the parent class, and each change updates the matching adapter, the title
 * counters and isNeedSave. Saving returns the new paths, the remaining existing URLs and the paths
 * queued for removal. Pressing back deletes the queued files instead. Existing plus new pictures
 * are capped at 30.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;

public class PictureListActivity extends PicListForReApplyActivity implements PictureDisplayAdpter.OnDeleteListen {
    private static final int ACTION_SELECT_IMAGE_OK = 100;
    private static final String SELECT_IMAGE = "select_image";
    private PictureDisplayAdpter mOldPicAdper;
    private PictureDisplayAdpter mNewPicAdpter;
    /**
     * Full display URLs for the existing pictures, built in initDate in the same order as
     * imageUrlList, so an index in one list matches the other.
     */
    private ArrayList<String> images = new ArrayList<>();
    private BackHeaderHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preselected paths arrive under the key getLaunchIntent uses and are merged into
        // mBitmapList before the superclass onCreate runs, so the list is already filled during
        // its setup.
        ArrayList<String> stringArrayListExtra = getIntent().getStringArrayListExtra(SELECT_IMAGE);
        if (stringArrayListExtra != null) {
            mBitmapList.addAll(stringArrayListExtra);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initDate() {
        //init Title
        helper = BackHeaderHelper.init(this).setTitle("图片列表")
                .setRightButton("保存", this);

        // Remaining slots are 30 minus existing and new pictures; with 5 existing and 3 new, the
        // title reads 3 added and 22 left.
        mNewPicTitleView.setText("添加图片(" + mBitmapList.size() + "张已加,还可加" + (30 - imageUrlList.size() - mBitmapList.size()) + "张)");
        for (String url : imageUrlList) {
            images.add(CommonUtils.getFullImageUrl(url));
        }
        mOldPicTitleView.setText("原有图片(共" + imageUrlList.size() + "张)");
        mOldPicAdper = new PictureDisplayAdpter(images, true);
        mOldPicAdper.setDeleteListen(this);
        mOldPicGridView.setAdapter(mOldPicAdper);
        mNewPicAdpter = new PictureDisplayAdpter(mBitmapList, false);
        mNewPicAdpter.setDeleteListen(this);
        mNewPicGridView.setAdapter(mNewPicAdpter);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.header_right_button) {
            // Only a delete or a picker result sets isNeedSave, so saving without edits just shows
            // a toast and keeps the screen open.
            if (!isNeedSave) {
                App.showToast("当前图片信息未修改，无需存储");
                return;
            }
            // The result reuses this activity's own launch intent, so its original extras travel
            // back alongside the three edited lists.
            getIntent().putExtra("request_select_image", mBitmapList);
            getIntent().putExtra("request_image_urls", imageUrlList);
            getIntent().putExtra("need_remove_images", removeImages);
            setResult(RESULT_OK, getIntent());
            finish();
        }
    }

    /**
     * Paths the picker reported as discarded; they are handed to the caller on save and deleted
     * here only on back press.
     */
    ArrayList<String> removeImages = new ArrayList<>();

    void removeImages() {
        //delete new images
        for (String path : removeImages) {
            File file = new File(path);
            if (file.exists()) {
                // The media store row matching the path is deleted before the file, so the gallery
                // keeps no entry for a missing file.
                getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{path});
                file.delete();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.gv_pic_new) {//新图片
            // The last cell of the new grid opens the picker, which is given the slots left after
            // existing pictures plus the current selection. Any other cell opens a full-size pager
            // at that position.
            if (position == mNewPicAdpter.getCount() - 1) {//跳入图片选择页
                startActivityForResult(PictureChooseActivity.getLaunchIntent(this, 30 - imageUrlList.size(), mBitmapList, 1), ACTION_SELECT_IMAGE_OK);
            } else {
                startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, mBitmapList, position));
            }
        } else if (parent.getId() == R.id.gv_pic_old) {//原有图片
            startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, images, position));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        removeImages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == ACTION_SELECT_IMAGE_OK) {
                // The picker's returned list replaces mBitmapList outright rather than being
                // appended to it.
                mBitmapList = data.getStringArrayListExtra("select_ok_imgs");
                mNewPicAdpter.setPicList(mBitmapList);
                isNeedSave = true;
                mNewPicTitleView.setText("添加图片(" + mBitmapList.size() + "张已加,还可加" + (30 - imageUrlList.size() - mBitmapList.size()) + "张)");
                //拿到删除的 拼接一起
                ArrayList<String> needRemoveImages = data.getStringArrayListExtra("need_remove_images");
                if (needRemoveImages != null) {
                    removeImages.addAll(needRemoveImages);
                }
            }
        }
    }

    @Override
    public void delete(String path, PictureDisplayAdpter mAdpter) {
        if (mNewPicAdpter == mAdpter) {
            isNeedSave = true;
            mBitmapList.remove(path);
            mNewPicAdpter.setPicList(mBitmapList);
            mNewPicTitleView.setText("添加图片(" + mBitmapList.size() + "张已加,还可加" + (30 - imageUrlList.size() - mBitmapList.size()) + "张)");
        } else {
            isNeedSave = true;
            // The index is taken before removal because images and imageUrlList are parallel, and
            // the same index removes the raw URL the caller receives.
            int i = images.indexOf(path);
            images.remove(path);
            mOldPicAdper.setPicList(images);
            //更新图片信息
            imageUrlList.remove(i);
            //改标题
            mNewPicTitleView.setText("添加图片(" + mBitmapList.size() + "张已加,还可加" + (30 - imageUrlList.size() - mBitmapList.size()) + "张)");
            mOldPicTitleView.setText("原有图片(共" + imageUrlList.size() + "张)");
        }
    }

    public static Intent getLaunchIntent(Context context, ArrayList<String> imageUrlList, ArrayList<String> selectImageUrlList) {
        Intent intent = new Intent(context, PictureListActivity.class);
        intent.putExtra("request_image_urls", imageUrlList);
        intent.putExtra(SELECT_IMAGE, selectImageUrlList);
        return intent;
    }
}
