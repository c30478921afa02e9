/*
 * Scans the device's MediaStore for JPEG and PNG images on a background thread, groups them by
 * parent folder, and shows one folder's pictures in a grid while a popup lists every folder found
 * so the user can switch. Selection itself happens in ProcessAddPicChooseAdapter, which writes
 * chosen pictures straight into shared lists held by App and reports the current selection back
 * through selectedUri so the confirm button shows a count. On entry the activity copies those App
 * lists so that pressing back can restore them. Confirming just finishes with RESULT_OK and leaves
 * the App lists as the result.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.po.ImageFloder;
import com.dranorex.finwork.model.po.ProcessAddPicGridViewBean;
import com.dranorex.finwork.util.CommonUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class ProcessAddPicChooseActivity extends BaseActivity
		implements ProcessAddListImageDirPopupWindow.OnImageDirSelected, ProcessAddPicChooseAdapter.OnImageUriSelected, AdapterView.OnItemClickListener {
	private ProgressDialog mProgressDialog;
	/**
	 * Folders already recorded during the scan, so each parent folder yields one ImageFloder; set
	 * to null once the scan ends.
	 */
	private HashSet<String> mDirPaths = new HashSet<String>();
	private BackHeaderHelper backHeaderHelper;
	private GridView mGirdView;
	private ProcessAddPicChooseAdapter mAdapter;
	// 存储文件夹中的图片都数量
	private int mPicsSize;

	/**
	 * Folder currently shown in the grid; after the scan it is set only if some folder path
	 * contains "camera", otherwise data2View shows a toast and builds no adapter.
	 */
	private File mImgDir;
	private List<String> mImgs;
	private TextView mChooseDir;
	private TextView mImageCount;
	private RelativeLayout mBottomLy;
	private int mScreenHeight;
	private ProcessAddListImageDirPopupWindow mListImageDirPopupWindow;
	/**
	 * 存放所有的图片文件夹,到达刷新UI的目的
	 */
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
	/**
	 * Count shown beside the folder name after the scan; it is copied from mPicsSize after each
	 * new folder, so it ends as the count of the last camera folder matched, or 0 if none.
	 */
	int totalCount = 0;
	/**
	 * Name of the chosen camera folder, used as the title once the scan finishes.
	 */
	String fileName = null;
	private ArrayList<String> mImgsUri;

	/**
	 * 已选择好的String
	 */
	public ArrayList<String> mSelectedImageUriRet = new ArrayList<>();
	// 进入页面时的原始数据,用于取消时恢复
	public List<File> mPicFile = new ArrayList<>();
	/**
	 * These copies mirror the App lists of the same names and are written back in the same order
	 * by restoreData.
	 */
	public List<String> mPicStr = new ArrayList<>();
	public List<ProcessAddPicGridViewBean> mDataList = new ArrayList<>();
	public List<String> mBitmapList = new ArrayList<>();
	public ArrayList<String> mTempImageStr = new ArrayList<>();

	/**
	 * Receives the one message posted from the scan thread's finally block, so it runs on the main
	 * thread even if the scan threw; the grid is bound before the folder popup is built.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			mProgressDialog.dismiss();

			data2View();
			initListDirPopupWindw();
		}
	};

	/**
	 * 为View绑定数据
	 */
	private void data2View()
	{
		if (mImgDir == null)
		{
			App.showToast("一张图片没扫描到");
			return;
		}
		// Lists the folder's .jpg/.png/.jpeg files newest first and keeps only their names; the
		// adapter joins them back with the folder path.
		mImgs = getFileName(getFileSort(mImgDir));
		// Builds mImgsUri from the same names; names skipped there do not shift mImgs.
		getFile(mImgDir.toString(), mImgs);

		mAdapter = new ProcessAddPicChooseAdapter(getApplicationContext(), this, mImgs, R.layout.item_process_add_pic_choose, mImgDir.getAbsolutePath());
		mAdapter.setOnImageUriSelected(this);
		mGirdView.setAdapter(mAdapter);
		backHeaderHelper.setTitle(fileName);
		mChooseDir.setText(fileName);
		mImageCount.setText(totalCount + "张");
	}

	/**
	 * 初始化展示文件夹的popupWindw
	 */
	private void initListDirPopupWindw()
	{
		// The popup spans the full width and 70% of the screen height, e.g. a 1280 px screen gives
		// 896 px, and uses the mImageFloders list filled by the scan.
		mListImageDirPopupWindow = new ProcessAddListImageDirPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7), mImageFloders, LayoutInflater.from(getApplicationContext()).inflate(R.layout.popup_list_image_dir, null));
		mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {

				// 恢复背景亮度
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// Undoes the 0.3 dimming applied when the popup is shown.
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		// 设置选择文件夹的回调
		mListImageDirPopupWindow.setOnImageDirSelected(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_process_add_pic_choose);

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mScreenHeight = outMetrics.heightPixels;
		// The snapshot must be taken before any selection can change the App lists.
		saveRiginalData();
		// The selection list is static and outlives each activity, so it is cleared and reseeded
		// from App.mImageStr; the result list starts equal to it so the confirm button shows the
		// carried-over count.
		ProcessAddPicChooseAdapter.mSelectedImage.clear();
		mSelectedImageUriRet.clear();
		ProcessAddPicChooseAdapter.mSelectedImage.addAll(App.getInstance().mImageStr);
		mSelectedImageUriRet.addAll(ProcessAddPicChooseAdapter.mSelectedImage);
		// initView must run before getImages, because the scan's handler writes to the grid and
		// text views, and initEvent reads the seeded count.
		initView();
		getImages();
		initEvent();
	}

	/**
	 * 存储原始数据,以免用户取消时数据被改,刷新UI失败
	 */
	private void saveRiginalData() {
		mPicFile.addAll(App.getInstance().mPicFile);
		mPicStr.addAll(App.getInstance().mPicStr);
		mDataList.addAll(App.getInstance().mDataList);
		mBitmapList.addAll(App.getInstance().mBitmapList);
		mTempImageStr.addAll(App.getInstance().mTempImageStr);
	}

	private void getImages() {
		// Without mounted external storage no dialog appears and no scan starts, so the handler
		// never runs and the folder popup is never built.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(ProcessAddPicChooseActivity.this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		mProgressDialog = ProgressDialog.show(this, null, "正在加载...");

		new Thread(new Runnable() {
			@Override
			public void run() {
				String firstImage = null;

				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = ProcessAddPicChooseActivity.this.getContentResolver();

				// Restricts rows to three MIME types and orders them by modification date, oldest
				// first.
				Cursor mCursor = mContentResolver.query(mImageUri, null,
						MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
						new String[]{"image/jpeg", "image/png", "image/jpg"}, MediaStore.Images.Media.DATE_MODIFIED);

				try {
					while (mCursor.moveToNext()) {
						String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));

						if (firstImage == null) {
							firstImage = path;
						}
						File parentFile = new File(path).getParentFile();
						// A path with no parent folder cannot be grouped, so the row is skipped.
						if (parentFile == null) {
							continue;
						}
						String dirPath = parentFile.getAbsolutePath();
						ImageFloder imageFloder = null;

						// Only the first row from each folder creates an ImageFloder, whose cover
						// is that row's path; later rows from the same folder are skipped.
						if (mDirPaths.contains(dirPath)) {
							continue;
						} else {
							mDirPaths.add(dirPath);
							imageFloder = new ImageFloder();
							imageFloder.setDir(dirPath);
							imageFloder.setFirstImagePath(path);
						}
						// The count comes from listing the folder on disk by lower-case extension,
						// not from the cursor, so e.g. a .JPG file in the folder is not counted.
						int picSize = parentFile.list(new FilenameFilter() {
							@Override
							public boolean accept(File dir, String filename) {
								return filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg");
							}
						}).length;
						imageFloder.setCount(picSize);
						mImageFloders.add(imageFloder);
						// 默认显示相机文件夹
						if (parentFile.toString().toUpperCase().indexOf("camera".toUpperCase()) > -1) {
							// If several folder paths contain "camera", the last one scanned
							// becomes the shown folder.
							mPicsSize = picSize;
							mImgDir = parentFile;
							fileName = imageFloder.getName();
						}
						totalCount = mPicsSize;
					}
					mCursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					// 扫描完成，辅助的HashSet也就可以释放内存了

					mDirPaths = null;

					// 通知Handler扫描图片完成
					mHandler.sendEmptyMessage(0x0110);
				}
			}
		}).start();

	}

	/**
	 * 初始化View
	 */
	private void initView()
	{
		backHeaderHelper = BackHeaderHelper.init(this);
		backHeaderHelper.setTitle("选择图片");

		mGirdView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mImageCount = (TextView) findViewById(R.id.id_total_count);
		mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);

		mGirdView.setOnItemClickListener(this);
	}

	private void initEvent() {
		// The label starts with the count seeded in onCreate and is updated by selectedUri.
		backHeaderHelper.setRightButton("确定(" + mSelectedImageUriRet.size() + ")", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSelectedImageUriRet.size() > 0) {
					showProgress(R.string.waiting);
					// The chosen pictures already sit in the App lists, so only the static
					// selection is cleared before finishing.
					ProcessAddPicChooseAdapter.mSelectedImage.clear();

					finishForResult();
					dismissProgress();
				} else {
					App.showToast("请选择图片");
				}
			}
		});

		/**
		 * 点击切换文件夹
		 */
		mBottomLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Null until the scan finishes, so taps during loading are ignored.
				if (mListImageDirPopupWindow == null) {
					return;
				}
				mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
				mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);

				// 设置背景颜色变暗
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				// Dims the activity window behind the popup; the popup's dismiss listener resets
				// it to 1.0.
				lp.alpha = .3f;
				getWindow().setAttributes(lp);
			}
		});
	}

	@Override
	public void selected(ImageFloder floder) {
		// Replaces the shown folder and rebuilds the adapter; the count text is the folder's
		// scan-time count, not the size of the freshly listed files.
		mImgDir = new File(floder.getDir());
		if (mImgDir == null) {
			App.showToast("一张图片没扫描到");
			return;
		}
		mImgs = getFileName(getFileSort(mImgDir));
		getFile(mImgDir.toString(), mImgs);

		mAdapter = new ProcessAddPicChooseAdapter(getApplicationContext(), this, mImgs, R.layout.item_process_add_pic_choose, mImgDir.getAbsolutePath());
		mGirdView.setAdapter(mAdapter);
		mAdapter.setOnImageUriSelected(this);
		mImageCount.setText(floder.getCount() + "张");
		backHeaderHelper.setTitle(floder.getName());
		mChooseDir.setText(floder.getName());
		mListImageDirPopupWindow.dismiss();
	}

	@Override
	public void selectedUri(List<String> mSelectedImageUri) {
		// Copies the adapter's static list, so later changes there are seen only through the next
		// callback.
		mSelectedImageUriRet.clear();
		mSelectedImageUriRet.addAll(mSelectedImageUri);
		backHeaderHelper.setRightButtonName("确定(" + mSelectedImageUri.size() + ")");
	}

	public static Intent getLaunchIntent(Context context) {
		Intent intent = new Intent(context, ProcessAddPicChooseActivity.class);

		return intent;
	}

	/**
	 * 根据文件夹路径及文件名获取图片的content Uri列表
	 *
	 * @param path
	 * @param imgs
	 */
	public void getFile(String path, List<String> imgs) {
		String fileName;
		Uri imageUri;
		mImgsUri = new ArrayList<>();
		for (String s : imgs) {
			// Joins folder and name with "/"; files with no content Uri are left out, so mImgsUri
			// can be shorter than imgs.
			fileName = path + "/" + s;
			File realFile = CommonUtils.getFile(fileName);
			if (realFile != null) {
				imageUri = CommonUtils.getImageContentUri(this, realFile);
				if (imageUri != null) {
					mImgsUri.add(imageUri.toString());
				}
			}
		}

	}

	/**
	 * 返回文件夹列表的文件名
	 *
	 * @param fileList
	 * @return
	 */
	public List<String> getFileName(List<File> fileList) {
		List<String> list = new ArrayList<>();
		for (File f : fileList) {
			list.add(f.getName());
		}
		return list;
	}

	/**
	 * 返回按修改时间倒序排列的图片文件列表
	 *
	 * @param imgsDir
	 * @return
	 */
	public List<File> getFileSort(File imgsDir) {
		List<File> list = getFiles(imgsDir, new ArrayList<File>());
		if (list != null && list.size() > 0) {
			Collections.sort(list, new Comparator<File>() {
				public int compare(File file, File newFile) {
					// Reverses the usual order so newer files come first: comparing a file
					// modified at 100 with one at 200 returns 1, placing the 200 file ahead.
					if (file.lastModified() < newFile.lastModified()) {
						return 1;
					} else if (file.lastModified() == newFile.lastModified()) {
						return 0;
					} else {
						return -1;
					}
				}
			});

		}

		return list;
	}

	/**
	 * 为文件夹建立一个文件列表
	 *
	 * @param realFile
	 * @param files
	 * @return
	 */
	public List<File> getFiles(File realFile, List<File> files) {
		// Only the top level of the folder is listed, filtered by lower-case extension; the files
		// argument is not used.
		File[] subFiles = realFile.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
					return true;
				return false;
			}
		});
		return Arrays.asList(subFiles);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * 结束Activity，返回数据
	 */
	private void finishForResult() {
		if (ProcessAddPicChooseAdapter.thread != null) {
			ProcessAddPicChooseAdapter.thread = null;
		}
		Intent data = new Intent();
		// The result Intent carries no extras; the chosen pictures are in the App lists.
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back discards this visit's changes by refilling the App lists from the snapshot taken in
		// onCreate, all five in the same order so their indexes stay aligned.
		restoreData();
		super.onBackPressed();
	}

	/**
	 * 恢复原始数据
	 */
	private void restoreData() {
		App.getInstance().clearList();
		App.getInstance().mPicFile.addAll(mPicFile);
		App.getInstance().mPicStr.addAll(mPicStr);
		App.getInstance().mDataList.addAll(mDataList);
		App.getInstance().mTempImageStr.addAll(mTempImageStr);
		App.getInstance().mBitmapList.addAll(mBitmapList);
	}

	@Override
	protected void onDestroy() {
		// Clears the static selection so its paths are not left behind after the activity ends.
		ProcessAddPicChooseAdapter.mSelectedImage.clear();
		if (ProcessAddPicChooseAdapter.thread != null){
			ProcessAddPicChooseAdapter.thread = null;
		}
		super.onDestroy();
	}
}
