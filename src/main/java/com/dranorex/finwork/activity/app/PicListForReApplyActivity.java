/*
 * Lets the user review pictures for a re-application: a grid of existing pictures built from two
 * URL lists passed in the Intent, which can be viewed full size or removed, and a grid of new
 * pictures taken from the camera or album. The new-picture lists are copies of shared lists on the
 * App singleton, re-copied from it after each pick, while a deletion removes the same index from
 * both the local and the App lists. Every pick or deletion sets isNeedSave, and saving or
 * confirming exit returns the pruned URL lists with RESULT_OK. Old and new pictures together count
 * against a limit of 30.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.LargeImagePageActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.po.ProcessAddPicGridViewBean;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the header button and both grids, and as the delete callback of
 * both grid adapters.
 */
public class PicListForReApplyActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ProcessAddPicGridAdapter.DeleteCallback, PicOldListForReApplyAdapter.DeleteCallback {

    private static final String REQUEST_ACTIVITY_TITLE = "request_activity_title"; //请求Intent参数名title
    /**
     * The same two keys carry the URL lists in through getLaunchIntent and back out through
     * finishForResult.
     */
    protected static final String REQUEST_IMAGE_SM_URLS = "request_image_sm_urls"; //请求Intent参数名小图片地址集合
    protected static final String REQUEST_IMAGE_URLS = "request_image_urls"; //请求Intent参数名大图片地址集合

    /**
     * Both codes are handed to ProcessAddPicHelper when picking starts and routed back to it in
     * onActivityResult.
     */
    private static final int REQUEST_CAMERA = 3001; //请求码,相机
    private static final int REQUEST_ALBUM = 3002; //请求码,相册

    private String title;
    protected NestedGridView mOldPicGridView; //原有图片的展示
    protected NestedGridView mNewPicGridView; //新增图片
    protected ProcessAddPicGridAdapter mNewPicGridAdapter; //新增图片适配器
    protected PicOldListForReApplyAdapter mOldPicGridAdapter; //原有查询图片适配器
    protected TextView mOldPicTitleView;    //原有图片数量
    protected TextView mNewPicTitleView;    //已添加图片数量

    private ProcessAddPicHelper mPicHelper; //拍照上传图片工具类

    /**
     * mDataList, mBitmapList, mPicFile and mPicStr must stay index-aligned, because deletePosition
     * removes the same index from each of them and from their App counterparts.
     */
    protected ArrayList<String> mBitmapList = new ArrayList<>();     //源数据列表
    private List<File> mPicFile = new ArrayList<File>(); //上传图片需要set进去的文件

    protected ArrayList<String> imageSmUrlList = new ArrayList<>(); //原有要展示的小图片地址集合
    protected ArrayList<String> imageUrlList = new ArrayList<>();   //原有要展示的大图片地址集合

    private ArrayList<ProcessAddPicGridViewBean> mDataList = new ArrayList<>();//新增的图片集合
    private ArrayList<String> mPicStr = new ArrayList<String>(); // 上传显示的图片图片集合

    /**
     * Rows line up index by index with imageSmUrlList and imageUrlList, and the old-picture
     * adapter holds this same list instance.
     */
    private List<String[]> picList = new ArrayList<>(); //要展示的原有图片（二维数组，下标0小图地址，1大图地址）

    /**
     * Set by every pick or deletion; it decides whether saving is allowed and whether leaving asks
     * first.
     */
    protected boolean isNeedSave = false;//用来判断图片信息是否修改
    private PromptDialog mPromptDialog;//提示弹窗

    /**
     * 当前页返回时 ,如果图片信息已修改，提示，否则直接返回
     */
    @Override
    public void onBackPressed() {
        // The class check limits the unsaved-changes prompt to this exact class, so a subclass
        // takes the normal back path even with changes.
        if (isNeedSave && PicListForReApplyActivity.class== getClass()) {
            showDialog("图片列表信息已修改,退出将清空已选图片,是否退出?");
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_list_for_reapply);

        title = getIntent().getStringExtra(REQUEST_ACTIVITY_TITLE);
        // setOldPic reads imageUrlList at every index of imageSmUrlList, so the large-image list
        // must be at least as long as the small-image list.
        imageSmUrlList = getIntent().getStringArrayListExtra(REQUEST_IMAGE_SM_URLS);
        imageUrlList = getIntent().getStringArrayListExtra(REQUEST_IMAGE_URLS);
        initView();
        // initDate depends on the views bound by initView, so the two must run in this order.
        initDate();
    }

    /**
     * 初始化View
     */
    private void initView() {
        BackHeaderHelper.init(this)
                .setTitle(title)
                .setRightButton("存储", this);
        mOldPicTitleView = findViewById(R.id.tv_add_pic_old);
        mNewPicTitleView = findViewById(R.id.tv_add_pic_new);
        mOldPicGridView = findViewById(R.id.gv_pic_old);
        mNewPicGridView = findViewById(R.id.gv_pic_new);

        mOldPicGridView.setOnItemClickListener(this);
        mNewPicGridView.setOnItemClickListener(this);
    }

    /**
     * 初始化数据(new pic,old pic)
     */
    protected void initDate() {
        mNewPicGridAdapter = new ProcessAddPicGridAdapter(this);
        mNewPicGridAdapter.setDeleteCallback(this);
        mNewPicGridView.setAdapter(mNewPicGridAdapter);

        // Order matters: the local lists are filled from App before setNewPic hands them to the
        // adapter, and setOldPic must build picList before getAddPicNum counts it for the title.
        setPicListDate();
        setNewPic();
        setOldPic();
        doPicChoose();
        mNewPicTitleView.setText("添加图片(" + mPicFile.size() + "张已加," + "还可加" + getAddPicNum() + "张)");

    }

    //获取已加图片数据
    private void setPicListDate() {
        // The lists start empty on each create, so appending leaves them as copies of the current
        // App lists.
        mDataList.addAll(App.getInstance().mDataList);
        mBitmapList.addAll(App.getInstance().mBitmapList);
        mPicFile.addAll(App.getInstance().mPicFile);
        mPicStr.addAll(App.getInstance().mPicStr);
    }

    //新增图片
    private void setNewPic() {
        mNewPicGridAdapter.addDataList(mDataList);
        mNewPicGridAdapter.notifyDataSetChanged();
    }

    //原有图片
    private void setOldPic() {
        for (int i = 0; i <imageSmUrlList.size(); i++) {
           // Each small/large pair becomes one row of full URLs, index 0 small and index 1 large;
           // the adapter shows index 0 as the thumbnail.
           String smImageUrl = CommonUtils.getFullImageUrl(imageSmUrlList.get(i));
           String temImageUrl = CommonUtils.getFullImageUrl(imageUrlList.get(i));
           picList.add(new String[]{smImageUrl,temImageUrl});

        }


        // The adapter keeps this picList instance, so later removals from picList appear once the
        // adapter is notified.
        mOldPicGridAdapter = new PicOldListForReApplyAdapter(this, picList);
        mOldPicGridAdapter.setDeleteCallback(this);
        mOldPicGridView.setAdapter(mOldPicGridAdapter);

        if (picList.size() > 0) {
            mOldPicTitleView.setText("原有图片(共" + picList.size() + "张)");

        }else {
            mOldPicTitleView.setText("原有图片");
        }
    }

    /**
     * 选择图片工具类
     */
    private void doPicChoose() {
        // Both callbacks clear the local lists and re-copy the App lists, so the App lists decide
        // what the new grid shows; mImageStr is rebuilt from mTempImageStr the same way.
        mPicHelper = ProcessAddPicHelper.init(this, REQUEST_CAMERA, REQUEST_ALBUM,
                new ProcessAddPicHelper.Callback() {
                    @Override
                    public void onChoosePhotoSuccess(File picFile, Bitmap bitmap, Uri fileUri) {
                        isNeedSave = true;
                        mDataList.clear();
                        mBitmapList.clear();
                        mPicFile.clear();
                        mPicStr.clear();
                        App.getInstance().mImageStr.clear();

                        ProcessAddPicGridViewBean bean = new ProcessAddPicGridViewBean();
                        bean.picUploadFile = picFile;
                        bean.picShowBitmap = bitmap;
                        // Only the data bean is appended to the App list here; the other App lists
                        // are copied as they stand.
                        App.getInstance().mDataList.add(bean);
                        mDataList.addAll(App.getInstance().mDataList);
                        mBitmapList.addAll(App.getInstance().mBitmapList);
                        mNewPicGridAdapter.addDataList(mDataList);
                        mNewPicGridAdapter.notifyDataSetChanged();
                        mPicFile.addAll(App.getInstance().mPicFile);
                        mPicStr.addAll(App.getInstance().mPicStr);
                        App.getInstance().mImageStr.addAll(App.getInstance().mTempImageStr);
                        mNewPicTitleView.setText("添加图片(" + mPicFile.size() + "张已加," + "还可加" + getAddPicNum() + "张)");
                    }

                    @Override
                    public void onChoosePhotoViewBean() {
                        isNeedSave = true;
                        mDataList.clear();
                        mBitmapList.clear();
                        mPicFile.clear();
                        mPicStr.clear();
                        App.getInstance().mImageStr.clear();
                        mDataList.addAll(App.getInstance().mDataList);
                        mBitmapList.addAll(App.getInstance().mBitmapList);
                        mNewPicGridAdapter.addDataList(mDataList);
                        mNewPicGridAdapter.notifyDataSetChanged();
                        mPicFile.addAll(App.getInstance().mPicFile);
                        mPicStr.addAll(App.getInstance().mPicStr);
                        App.getInstance().mImageStr.addAll(App.getInstance().mTempImageStr);
                        mNewPicTitleView.setText("添加图片(" + mPicFile.size() + "张已加," + "还可加" + getAddPicNum() + "张)");
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_button:
                // With nothing changed, saving only shows a toast and the page stays open.
                if(!isNeedSave){
                    App.showToast("当前图片信息未修改，无需存储");
                }else {
                    finishForResult();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.gv_pic_new:
                // Only the last cell of the new grid reacts, and the chooser opens only while the
                // App image count is below 30; other cells do nothing.
                if (position == mNewPicGridAdapter.getCount() - 1) {
                    if (App.getInstance().imageCount >= 30) {
                        App.showToast("最多只能上传30张图片,当前已选30张");
                    } else {
                        mPicHelper.showChoosePhotoDialog();
                    }
                }
                break;
            case R.id.gv_pic_old:
                // The full String[] rows and the tapped position go to the large-image viewer,
                // which starts at that picture.
                ArrayList pictureList = new ArrayList<>();
                pictureList.addAll(mOldPicGridAdapter.getDataList());
                startActivity(LargeImagePageActivity.getLaunchIntent(this, pictureList, position));
                break;

            default:
                break;
        }
    }

    /**
     * 原有图片删除，更新适配器，刷新数据
     * @param saveposition
     */
    @Override
    public void deleteOldPosition(int saveposition) {
        // Removing the same index from both URL lists and picList keeps rows aligned with the URLs
        // that finishForResult returns.
        isNeedSave = true;

        imageSmUrlList.remove(saveposition);
        imageUrlList.remove(saveposition);
        picList.remove(saveposition);
        mOldPicGridAdapter.notifyDataSetInvalidated();
        if (picList.size() > 0) {
            mOldPicTitleView.setText("原有图片(共" + picList.size() + "张)");

        }else {
            mOldPicTitleView.setText("原有图片");
        }
        // A removed old picture frees a slot, so the remaining count changes too: with 10 old and
        // 5 new there are 15 left, and deleting one old picture leaves 16.
        mNewPicTitleView.setText("添加图片(" + mPicFile.size() + "张已加," + "还可加" + getAddPicNum() + "张)");
    }

    /*添加图片更新适配器，刷新数据*/
    @Override
    public void deletePosition(int saveposition) {
        isNeedSave = true;
        // The same index is removed from every local and App list so that they stay aligned with
        // each other.
        mDataList.remove(saveposition);
        mBitmapList.remove(saveposition);
        mPicFile.remove(saveposition);
        mPicStr.remove(saveposition);
        App.getInstance().mImageStr.remove(saveposition);
        App.getInstance().mDataList.remove(saveposition);
        App.getInstance().mBitmapList.remove(saveposition);
        App.getInstance().mPicFile.remove(saveposition);
        App.getInstance().mPicStr.remove(saveposition);
        App.getInstance().mTempImageStr.remove(saveposition);
        // The shortened list is passed to the adapter again before the grid is invalidated.
        mNewPicGridAdapter.addDataList(mDataList);
        mNewPicGridAdapter.notifyDataSetInvalidated();
        mNewPicTitleView.setText("添加图片(" + mPicFile.size() + "张已加," + "还可加" + getAddPicNum() + "张)");
    }

    /**
     * 已选图片集合添加
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the two picture codes reach the helper; cancelled or other
        // results are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                case REQUEST_ALBUM:
                    mPicHelper.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * 返回图片地址结果并关闭
     */
    private void finishForResult() {
        // Only the old-picture URL lists are returned; the new pictures stay in the App lists.
        Intent intent = new Intent();
        intent.putStringArrayListExtra(REQUEST_IMAGE_SM_URLS, imageSmUrlList);
        intent.putStringArrayListExtra(REQUEST_IMAGE_URLS, imageUrlList);
        setResult(RESULT_OK,intent);
        finish();
    }


    private int getAddPicNum() {
        // Slots left under the limit of 30 for old and new pictures together: 5 new and 10 old
        // give 30 - 5 - 10 = 15.
        return 30 - mPicFile.size()-picList.size();

    }

    /**
     * 展示配置清除弹窗
     */
    private void showDialog(String message) {
        // One dialog is created and reused; its texts and callback are set again on each show.
        if (mPromptDialog == null) {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(message);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback() {
            @Override
            public void onRightButtonClick() {
                // Confirming clears the App picture lists and then returns the current old URL
                // lists with RESULT_OK, just as saving does.
                App.getInstance().clearList();
                App.getInstance().mImageStr.clear();
                finishForResult();
            }

            @Override
            public void onLeftButtonClick() {
            }
        });
        mPromptDialog.show();
    }

    /**
     * 跳转Activity的启动 Intent
     * @param context 上下文
     * @param imageSmUrls 小图片地址集合
     * @param imageUrls 大图片地址集合
     * @param title 标题
     * @return
     */
    public static Intent getLaunchIntent(Context context, ArrayList<String> imageSmUrls,ArrayList<String> imageUrls, String title) {
        // Callers start this page with this Intent so that the title and both URL lists are
        // present.
        Intent intent = new Intent(context, PicListForReApplyActivity.class);
        intent.putExtra(REQUEST_ACTIVITY_TITLE, title);
        intent.putStringArrayListExtra(REQUEST_IMAGE_SM_URLS, imageSmUrls);
        intent.putStringArrayListExtra(REQUEST_IMAGE_URLS, imageUrls);
        return intent;
    }
}
