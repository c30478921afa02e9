/*
 * Binds each image file name in a folder to a grid cell with a select toggle, keeping the
 * selection in a static list of full paths shared with ProcessAddPicChooseActivity. Selecting a
 * picture scales it and appends matching entries to five parallel lists held by App, and
 * deselecting removes the entry at the same index from all five, so those lists must stay
 * index-aligned. After every tap the whole static selection is passed to the registered
 * OnImageUriSelected listener.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.po.ProcessAddPicGridViewBean;
import com.dranorex.finwork.model.po.ViewHolder;
import com.dranorex.finwork.util.CommonUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class ProcessAddPicChooseAdapter extends ProcessAddCommonAdapter<String>
{

	private String mDirPath;
	private Context context;
	private BaseActivity mActivity;
	private OnImageUriSelected mImageUriSelected;
	public static Thread thread;

	/**
	 * Full paths (folder + "/" + name); static so the selection survives folder switches that
	 * replace the adapter, and capped at 30 by convert.
	 */
	public static List<String> mSelectedImage = new LinkedList<>();

	/**
	 * 用户选择图片后的回调接口
	 */
	public interface OnImageUriSelected {
		public void selectedUri(List<String> mSelectedImageUri);
	}

	public ProcessAddPicChooseAdapter(Context context, BaseActivity mActivity, List<String> mDatas, int itemLayoutId, String dirPath)
	{
		super(context, mDatas, itemLayoutId);
		this.context = context;
		this.mActivity = mActivity;
		this.mDirPath = dirPath;
	}

	/**
	 * Only swaps the references; it does not call notifyDataSetChanged.
	 */
	public void refreshData(List<String> mDatas, String dirPath)
	{
		this.mDatas = mDatas;
		this.mDirPath = dirPath;
	}

	@Override
	public void convert(final ViewHolder helper, final String item)
	{
		// 设置no_pic
		helper.setImageResource(R.id.id_item_image, R.mipmap.pictures_no);
		// 设置no_select
		helper.setImageResource(R.id.id_item_select, R.mipmap.picture_unselected);
		// 设置图片
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);

		final ImageView mImageView = helper.getView(R.id.id_item_image);
		final ImageView mSelect = helper.getView(R.id.id_item_select);
		final ImageView mSelectBack = helper.getView(R.id.id_item_select_back);

		// With the icon reset above and the tint cleared here a reused cell starts unselected; the
		// check at the end reapplies the selected look.
		mImageView.setColorFilter(null);
		// 设置ImageView的点击事件
		mSelectBack.setOnClickListener(new View.OnClickListener() {
			// 选择，则将图片变暗，反之则反之
			@Override
			public void onClick(View v) {

				// 已经选择过该图片
				if (mSelectedImage.contains(mDirPath + "/" + item)) {
					// The same joined path is the key for both the static list and the App lists.
					mSelect.setImageResource(R.mipmap.picture_unselected);
					mImageView.setColorFilter(null);
					mSelectedImage.remove(mDirPath + "/" + item);
					deleteImageDirRet(mDirPath + "/" + item);
				} else {
					// A file with no content Uri cannot be selected.
					File realFile = CommonUtils.getFile(mDirPath + "/" + item);
					Uri imageUri = CommonUtils.getImageContentUri(context,realFile);
					if(imageUri != null) {// 未选择该图片
						// The limit counts selected paths across all folders, so with 30 chosen
						// any new pick is refused.
						if(mSelectedImage.size() < 30) {
							mSelect.setImageResource(R.mipmap.pictures_selected);
							// Translucent black tint that darkens selected pictures.
							mImageView.setColorFilter(Color.parseColor("#77000000"));
							mSelectedImage.add(mDirPath + "/" + item);// 将其添加到已选择图片当中
							setImageDirRet(mDirPath + "/" + item);
						}else {
							App.showToast("最多只能上传30张图片,当前已选30张");
						}
					}else {
						App.showToast("照片格式不正确，请重新选择");
					}
				}

				// 通过接口回调,告诉用户当前选择了哪些图片
				if (mImageUriSelected != null){
					// Passes the live static list, not a copy; the activity copies it.
					mImageUriSelected.selectedUri(mSelectedImage);
				}

			}
		});
		/**
		 * 涉及到View的复用,所以已经选择过的图片,UI需要作initEvent的处理.
		 */
		if (mSelectedImage.contains(mDirPath + "/" + item)) {
			mSelect.setImageResource(R.mipmap.pictures_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));
		}

	}
	/**
	 * 实现真图片的操作
	 *
	 * @param imageDirRet
	 */
	private void setImageDirRet(final String imageDirRet) {
		// Scales the picture into a display bitmap and an upload file, then appends one entry to
		// each App list in an order that deleteImageDirRet undoes by index.
		ProcessAddPicHelper mhelper = new ProcessAddPicHelper(mActivity, 0, 0);
		File realFile = CommonUtils.getFile(imageDirRet);
		Uri imageUri = CommonUtils.getImageContentUri(context,realFile);
		Bitmap mShowBitmap = mhelper.getScaleImage(imageUri);
		File mUploadFile = mhelper.getScaleFile(imageUri);
		ProcessAddPicGridViewBean mBean = new ProcessAddPicGridViewBean();
		mBean.picUploadFile = mUploadFile;
		mBean.picShowBitmap = mShowBitmap;

		App.getInstance().mDataList.add(mBean);
		App.getInstance().mBitmapList.add(imageUri.toString());
		App.getInstance().mPicFile.add(mUploadFile);
		App.getInstance().mPicStr.add(CommonUtils.getFileToString(mUploadFile));
		App.getInstance().mTempImageStr.add(imageDirRet);
	}
	private void deleteImageDirRet(final String imageDirRet) {
		// mTempImageStr holds the paths, so its index locates the same picture in the other four
		// lists; an unknown path changes nothing.
		int deleteInt = App.getInstance().mTempImageStr.indexOf(imageDirRet);
		if(deleteInt < 0) {
			return;
		}
		App.getInstance().mDataList.remove(deleteInt);
		App.getInstance().mBitmapList.remove(deleteInt);
		App.getInstance().mPicStr.remove(deleteInt);
		App.getInstance().mTempImageStr.remove(deleteInt);
		App.getInstance().mPicFile.remove(deleteInt);
	}

	public void setOnImageUriSelected(OnImageUriSelected mImageUriSelected){
		this.mImageUriSelected = mImageUriSelected;
	}

}
