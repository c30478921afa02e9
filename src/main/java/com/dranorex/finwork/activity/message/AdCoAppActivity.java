/*
 * Drives a single-screen form for submitting an advance-receipt request: an amount, an item text,
 * a project, a department, a customer, a date, a remark and optional pictures. On submit, onClick
 * validates the fields. handleReq compresses any pictures into fileModles, then showDialog asks
 * for confirmation. On confirm, the request from getAddContractReq is either sent directly by
 * addAdCoApp, or handed with the compressed files to an upload progress dialog. Picker screens
 * return their choices through onActivityResult, with a display name as text and the id as the
 * view tag. Images that the picker marks for removal are deleted from disk and the media store
 * when the screen is left after a save or a back press.
 */
package com.dranorex.finwork.activity.message;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.NestedGridView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.LargeBitmapImagePageActivity;
import com.dranorex.finwork.activity.app.PictureDisplayAdpter;
import com.dranorex.finwork.activity.app.SelectProjectNameListActivity;
import com.dranorex.finwork.activity.settings.CurrentCustomerListActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextHelper;
import com.dranorex.finwork.function.ImageUtil;
import com.dranorex.finwork.function.media.PictureChooseActivity;
import com.dranorex.finwork.model.net.AddAdCoAppReq;
import com.dranorex.finwork.model.net.AddAdCoAppRes;
import com.dranorex.finwork.model.net.CurrentCustomerListRes;
import com.dranorex.finwork.model.net.GetCustomParameterReq;
import com.dranorex.finwork.model.net.GetCustomParameterRes;
import com.dranorex.finwork.model.net.GetDepartListReq;
import com.dranorex.finwork.model.net.GetDepartListRes;
import com.dranorex.finwork.model.po.FileNamePO;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;
import com.dranorex.finwork.widget.FilterDateValueListener;
import com.dranorex.finwork.widget.ProcessAddAttachProgressDialog;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Also handles clicks on the header clear button, the picker rows and the submit button, and item
 * clicks on the picture grid.
 */
public class AdCoAppActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Action types passed to showDialog, so the shared confirmation callback knows whether to
	 * clear the form, save it or leave the screen.
	 */
	private final static int ACTION_CLEAR = 2000;
	private final static int ACTION_SAVE = 2001;
	private final static int ACTION_BACK = 2002;

	/**
	 * HTML fragment appended to the title of a required row, rendered through Html.fromHtml in
	 * initItem.
	 */
	private final static String ASTERISK_COLOR = "<font color='#FF0000'> *</font>";

	/**
	 * Request codes matched in onActivityResult against the picker screen that was launched.
	 */
	private final static int REQUEST_SELECT_IMAGES = 1000;
	private final static int REQUEST_PROJECT = 1001;
	private final static int REQUEST_DEPART = 1002;
	private final static int REQUEST_CUSTOMER = 1003;

	private BackHeaderHelper mHelper;
	private EditText mMoneyEt;
	private EditText mAdCoEt;
	private TextView mProjectTv;
	private TextView mDepartTv;
	private TextView mCustomerTv;
	private TextView mRemarkTipTv;
	private EditText mRemarkEt;
	private TextView mAdCoTimeTv;
	private NestedGridView mPicGv;
	private PictureDisplayAdpter mPicAdapter;
	private ScrollView mSv;
	private View mainLy;
	/**
	 * Set from the server in getIsLinkAmb; when true, onClick also requires a project before
	 * submitting.
	 */
	private boolean isLinkAmb;

	/**
	 * Every value view registered by the five-argument initItem, plus the remark editor;
	 * clearDatas empties them and isHasData scans them.
	 */
	private ArrayList<TextView> mCleanTvs = new ArrayList<TextView>();
	/**
	 * Paths of the pictures currently chosen; it is shared with the grid adapter and replaced
	 * wholesale when the picker returns.
	 */
	private ArrayList<String> mSelectPics = new ArrayList<String>();
	/**
	 * Compressed images produced by handleReq, which ACTION_SAVE turns into upload entries.
	 */
	private ArrayList<ImageUtil.ImageFileModle> fileModles = new ArrayList<ImageUtil.ImageFileModle>();
	/**
	 * Upload entries given to the progress dialog; they are cleared on failure or cancel so that a
	 * later retry starts from an empty list.
	 */
	private ArrayList<FileNamePO> mTotalFiles = new ArrayList<FileNamePO>();
	/**
	 * Paths the picker reported for later deletion; these accumulate across picker visits and are
	 * deleted by removeImages.
	 */
	private ArrayList<String> removeImages = new ArrayList<String>();
	private PromptDialog mPromptDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_adcoapp);
		initView();
		initData();
	}

	private void initView() {
		mainLy = findViewById(R.id.main);
		mHelper = BackHeaderHelper.init(this).setTitle("申请预收").setRightButton("清空", this);
		mSv = (ScrollView) findViewById(R.id.scrollView);
		// Dragging the scroll view moves focus off any focused EditText via cleanFocuse, so
		// editing stops while scrolling.
		mSv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					cleanFocuse();
				}
				return false;
			}
		});
		mMoneyEt = (EditText) initItem(R.id.ad_co_money, "预收总金额", true, false, -1);
		CommonUtils.trantAmountTextWithMoneyCleanChangedListener(mMoneyEt, getCleanImage(R.id.ad_co_money));
		mAdCoEt = (EditText) initItem(R.id.ad_co, "预收款项", true, false, -1);
		EditTextHelper.register(mAdCoEt, getCleanImage(R.id.ad_co)).setMaxLength(20, "最多输入20个字");
		mProjectTv = (TextView) initItem(R.id.project, "项目名称", false, true, R.mipmap.ic_arrow_right);
		mDepartTv = (TextView) initItem(R.id.depart, "所属部门", false, true, R.mipmap.ic_arrow_right);
		mCustomerTv = (TextView) initItem(R.id.customer, "客户名称", false, true, R.mipmap.ic_arrow_right);

		mAdCoTimeTv = (TextView) initItem(R.id.ad_co_time, "预收时间", true, false, R.mipmap.ic_calendar2);
		// Attaches date picking to the time row, seeded with today's date.
		new FilterDateValueListener(mAdCoTimeTv, "预收时间", DateUtils.getToday());
		mRemarkTipTv = (TextView) initItem(R.id.remark, "备 注");
		mRemarkTipTv.setText("0/400");
		mRemarkEt = (EditText) findViewById(R.id.remark_edit).findViewById(R.id.tv_value);
		// The remark editor is built without initItem, so it is added to mCleanTvs by hand; its
		// counter title from the two-argument initItem is not added.
		mCleanTvs.add(mRemarkEt);
		mRemarkEt.setHint("请输入");
		CommonUtils.generalEditTextChangedListentWithTv(mRemarkEt, 400, "最多输入400个字", null, null, false, mRemarkTipTv);
		// While a finger drags inside the multi-line remark, the ScrollView is told not to steal
		// the gesture, so the remark scrolls its own text; any other action hands scrolling back
		// to the ScrollView.
		mRemarkEt.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					mSv.requestDisallowInterceptTouchEvent(true);
				} else {
					mSv.requestDisallowInterceptTouchEvent(false);
				}
				return false;
			}
		});
		mRemarkEt.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		mPicGv = (NestedGridView) findViewById(R.id.gv_pic);
		mPicAdapter = new PictureDisplayAdpter(mSelectPics, false);
		mPicGv.setAdapter(mPicAdapter);
		mPicGv.setOnItemClickListener(this);
		// Deleting a thumbnail removes that path from the shared list and refreshes the grid; the
		// file itself is not deleted.
		mPicAdapter.setDeleteListen(new PictureDisplayAdpter.OnDeleteListen() {
			public void delete(String file, PictureDisplayAdpter adpter) {
				mSelectPics.remove(file);
				mPicAdapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	/**
	 * Acts only when the input method is active and an attached EditText holds focus; focus is
	 * then moved to the root layout.
	 */
	private void cleanFocuse() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			if (getCurrentFocus() != null) {
				if (getCurrentFocus() instanceof EditText) {
					if (getCurrentFocus().getWindowToken() != null) {
						CommonUtils.rootLyFocs(mainLy);
					}
				}
			}
		}
	}

	private void initData() {
		getIsLinkAmb();
		getDepartList();
	}

	/**
	 * Asks the server whether projects are linked for this user. If they are, the project row is
	 * rebuilt with the required marker. That second initItem call registers the same value view in
	 * mCleanTvs again.
	 */
	protected void getIsLinkAmb() {
		GetCustomParameterReq req = new GetCustomParameterReq();
		req.cellphone = App.getInstance().mSession.userId;
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				GetCustomParameterRes res = (GetCustomParameterRes) response;
				if (res.isSuccess()) {
					isLinkAmb = res.isLinkProject;
					if (isLinkAmb) {
						mProjectTv = (TextView) initItem(R.id.project, "项目名称", true, true, R.mipmap.ic_arrow_right);
					}
				} else {
					App.showToast(res.getErrMsg());
				}
			}
		});
	}

	/**
	 * Preselects the first department from the server list. It does this only while the department
	 * row is still empty, so a choice the user made before the reply arrives is kept. A
	 * permission-denied message sends the user to login.
	 */
	private void getDepartList() {
		GetDepartListReq req = new GetDepartListReq();
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				GetDepartListRes res = (GetDepartListRes) response;
				if (res.isSuccess()) {
					if (TextUtils.isEmpty(mDepartTv.getText())) {
						if (res.data.groupList.size() > 0) {
							GetDepartListRes.DepartSubData value = res.data.groupList.get(0);
							mDepartTv.setText(value.name);
							mDepartTv.setTag(value.id);
						}
					}
				} else {
					App.showToast(res.getErrMsg());
					if ("该用户无此权限".equals(res.getErrMsg())) {
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	/**
	 * isMustEdit adds the red asterisk and isClick makes the whole row open its picker. ImageId of
	 * -1 means no trailing icon. The value view is registered for clearing and data checks and
	 * then returned.
	 */
	private View initItem(int layoutId, String titlt, boolean isMustEdit, boolean isClick, int ImageId) {
		View itemLayout = findViewById(layoutId);
		TextView tvTitle = (TextView) itemLayout.findViewById(R.id.tv_title);
		tvTitle.setText(Html.fromHtml((isMustEdit ? (titlt + ASTERISK_COLOR) : titlt) + ":"));
		if (isClick) {
			itemLayout.setOnClickListener(this);
		}
		TextView tvValue = (TextView) itemLayout.findViewById(R.id.tv_value);
		if (ImageId != -1) {
			Drawable drawable = getResources().getDrawable(ImageId);
			// setCompoundDrawables draws with the drawable's existing bounds, so they are set to
			// the intrinsic size first; without this the icon would not appear.
			drawable.setBounds(new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
			tvValue.setCompoundDrawables(null, null, drawable, null);
			tvValue.setCompoundDrawablePadding((int) DensityUtils.dp2px(this, 5));
		}
		mCleanTvs.add(tvValue);
		return tvValue;
	}

	/**
	 * Sets a plain title and returns the value view without registering it in mCleanTvs or adding
	 * a click listener.
	 */
	private View initItem(int layoutId, String titlt) {
		View itemLayout = findViewById(layoutId);
		TextView tvTitle = (TextView) itemLayout.findViewById(R.id.tv_title);
		tvTitle.setText(titlt);
		return (TextView) itemLayout.findViewById(R.id.tv_value);
	}

	private ImageView getCleanImage(int layoutId) {
		View itemLayout = findViewById(layoutId);
		return (ImageView) itemLayout.findViewById(R.id.clean_btn);
	}

	@Override
	public void onClick(View v) {
		cleanFocuse();
		switch (v.getId()) {
			case R.id.btn_ok:
				// inspectMustData returns true when a field is empty, so the chain continues only
				// while each field is filled, and it stops at the first empty one with its toast.
				if (!inspectMustData(mMoneyEt, "预收总金额不能为空") && !inspectMustData(mAdCoEt, "预收款项不能为空") && !inspectMustData(mAdCoTimeTv, "预收时间不能为空")) {
					if (isLinkAmb && inspectMustData(mProjectTv, "阿米巴不能为空")) {
						return;
					}
					// The amount is normalised by getRealMoney before parsing.
					// BigDecimal.compareTo ignores scale, so input such as 0.00 equals 0 and is
					// rejected.
					String sMoney = CommonUtils.getRealMoney(mMoneyEt.getText().toString());
					BigDecimal b3 = new BigDecimal(sMoney);
					if (b3.compareTo(new BigDecimal(0)) == 0) {
						App.showToast("预收总金额不能为0");
						return;
					}
					handleReq();
				}
				break;
			case R.id.header_right_button:
				if (isHasData()) {
					showDialog("您确定要清空数据吗?", ACTION_CLEAR, null);
				} else {
					App.showToast("没有数据，无需修改");
				}
				break;
			case R.id.project:
				startActivityForResult(SelectProjectNameListActivity.getLaunchIntent(this, "项目名称", App.getInstance().mSession.userId), REQUEST_PROJECT);
				break;
			case R.id.depart:
				startActivityForResult(GetDepartListActivity.getLaunchIntent(this, "0"), REQUEST_DEPART);
				break;
			case R.id.customer:
				startActivityForResult(CurrentCustomerListActivity.getLaunchIntent(this, "customer", "1"), REQUEST_CUSTOMER);
				break;
		}
	}

	/**
	 * With pictures selected, compression runs first and the confirmation is shown from its
	 * callback. Without pictures, fileModles is emptied so that the save path submits without an
	 * upload.
	 */
	private void handleReq() {
		if (mSelectPics.size() > 0) {
			showProgress2("正在压缩图片请稍等");
			ImageUtil imageUtils = new ImageUtil();
			imageUtils.compressImagsByQualityLuban(100, mSelectPics, App.getInstance(), new ImageUtil.ImageCompassToModle() {
				@Override
				public void imagesCompass(ArrayList<ImageUtil.ImageFileModle> imageEncodes, long totalSize, ImageUtil imageUtils) {
					// The compression callback can arrive after the screen is gone, in which case
					// it does nothing.
					if (AdCoAppActivity.this.isDestroyed())
						return;
					fileModles.clear();
					System.gc();
					fileModles.addAll(imageEncodes);
					dismissProgress();
					// When getNetworkType is false and totalSize is positive, the prompt states
					// the total upload size formatted by getFileSizeUnit. Otherwise the plain
					// confirmation is shown.
					if (CommonUtils.getNetworkType(AdCoAppActivity.this)) {
						showDialog("确定提交该预收账款吗？", ACTION_SAVE, null);
					} else {
						StringBuffer buffer = new StringBuffer();
						if (totalSize > 0) {
							buffer.append("当前使用的是流量，");
							buffer.append("所有文件总共需要耗用" + CommonUtils.getFileSizeUnit(totalSize) + "流量，");
							buffer.append("是否确定要上传？");
						} else {
							buffer.append("确定提交该预收账款吗？");
						}
						showDialog(buffer.toString(), ACTION_SAVE, null);
					}
				}
			});
		} else {
			fileModles.clear();
			showDialog("确定提交该预收账款吗？", ACTION_SAVE, null);
		}
	}

	/**
	 * One PromptDialog is reused, and its callback is replaced on each call so that the latest
	 * actionType wins. The left button does nothing; data is not read.
	 */
	private void showDialog(String content, final int actionType, final Object data) {
		if (mPromptDialog == null)
			mPromptDialog = new PromptDialog(this);
		mPromptDialog.setCallback(new PromptDialog.Callback() {
			public void onRightButtonClick() {
				if (actionType == ACTION_CLEAR) {
					clearDatas();
				} else if (actionType == ACTION_SAVE) {
					// Each compressed image becomes one upload entry. For example, three images
					// give entries 1 to 3 and a progress dialog opened with "1/3", a maximum of 3
					// and a starting progress of -1.
					if (!fileModles.isEmpty()) {
						for (ImageUtil.ImageFileModle fileModel : fileModles) {
							FileNamePO fileNamePO = new FileNamePO();
							fileNamePO.realName = fileModel.fileName;
							fileNamePO.type = "0";
							fileNamePO.encode = fileModel.imageEncode;
							fileNamePO.size = fileModel.fileSize;
							fileNamePO.fileType = fileModel.fileType;
							mTotalFiles.add(fileNamePO);
						}
						showAddPrgBarDialog("正在上传附件/图片...", "1/" + mTotalFiles.size(), mTotalFiles.size(), -1);
					} else {
						addAdCoApp();
					}
				} else if (actionType == ACTION_BACK) {
					removeImages();
					finish();
				}
			}

			public void onLeftButtonClick() {

			}
		});
		mPromptDialog.setMessage(content);
		mPromptDialog.show();
	}

	/**
	 * 显示上传附件的进度条dialog
	 */
	private void showAddPrgBarDialog(String tips, String percent, int maxProgress, int progress) {
		// The dialog uploads mTotalFiles to the upload path and carries the same request that
		// addAdCoApp would send. Success deletes the marked images and closes the screen.
		ProcessAddAttachProgressDialog progressDialog = new ProcessAddAttachProgressDialog(this);
		progressDialog.setmDialog(progressDialog);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(tips);
		progressDialog.setUploadNum(percent);
		progressDialog.setProgressMax(maxProgress);
		progressDialog.setProgress(progress);
		progressDialog.setmAttachmentList(mTotalFiles);
		progressDialog.setFileId("");
		progressDialog.setUrl("/AppIncome/uploadFile/");
		progressDialog.setAppId("0x1503");
		progressDialog.setGeneralReq(getAddContractReq());
		progressDialog.uploadAttachment();

		progressDialog.setCallback(new ProcessAddAttachProgressDialog.Callback() {
			@Override
			public void onFail() {
				mTotalFiles.clear();
				fileModles.clear();
				System.gc();
			}

			@Override
			public void onSuccess(BaseResponse response) {
				removeImages();
				finish();
			}

			@Override
			public void onCancel() {
				mTotalFiles.clear();
				fileModles.clear();
				System.gc();
			}
		});
		progressDialog.show();
	}

	/**
	 * Sends the form without attachments, used when fileModles is empty; a permission-denied
	 * message leads to login.
	 */
	private void addAdCoApp() {
		showProgress2(R.string.waiting);
		NetworkTool.getInstance().generalServe60s(getAddContractReq(), mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				dismissProgress();
				AddAdCoAppRes res = (AddAdCoAppRes) response;
				if (res.isSuccess()) {
					App.showToast("提交预收账款成功");
					finish();
					removeImages();
				} else {
					App.showToast(res.getErrMsg());
					if (TextUtils.equals(res.getErrMsg(), "该用户无此权限")) {
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	/**
	 * Selected project, customer and department ids are read from the view tags set in
	 * onActivityResult or getDepartList; a row never chosen sends null.
	 */
	private BaseRequest getAddContractReq() {
		AddAdCoAppReq req = new AddAdCoAppReq();
		req.amount = CommonUtils.getRealMoney(mMoneyEt.getText().toString());
		req.projectId = mProjectTv.getTag() == null ? null : mProjectTv.getTag().toString();
		req.receivableRemark = mAdCoEt.getText().toString();
		req.remark = mRemarkEt.getText().toString();
		req.customerId = mCustomerTv.getTag() == null ? null : mCustomerTv.getTag().toString();
		req.depositTime = mAdCoTimeTv.getText().toString();
		req.groupId = mDepartTv.getTag() == null ? null : mDepartTv.getTag().toString();
		return req;
	}

	/**
	 * True when any picture is selected or any registered value view has text; this gates both the
	 * clear confirmation and the back confirmation.
	 */
	private boolean isHasData() {
		boolean isHasData = false;
		if (mSelectPics.size() > 0)
			isHasData = true;
		for (TextView et : mCleanTvs) {
			if (!isHasData) {
				if (!TextUtils.isEmpty(et.getText())) {
					isHasData = true;
				}
			} else {
				isHasData = true;
			}
		}
		return isHasData;
	}

	/**
	 * Returns true, after showing tips, when the view's text is empty; true means the caller must
	 * stop.
	 */
	private boolean inspectMustData(TextView etItem, String tips) {
		boolean isNeedFinish = false;
		if (TextUtils.isEmpty(etItem.getText())) {
			isNeedFinish = true;
			App.showToast(tips);
		}
		return isNeedFinish;
	}

	private void clearDatas() {
		for (TextView et : mCleanTvs) {
			// The text and any selected id are cleared here.
			et.setText(null);
			et.setTag(null);
		}
		// Pictures are dropped from the grid, but removeImages is untouched, so marked files are
		// still deleted on exit.
		mSelectPics.clear();
		mPicAdapter.setPicList(mSelectPics);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.gv_pic) {
			// The last grid cell opens the picture picker with the current selection; any other
			// cell opens the full-screen viewer at that index.
			if (position == mPicAdapter.getCount() - 1) {
				startActivityForResult(PictureChooseActivity.getLaunchIntent(AdCoAppActivity.this, 30, mSelectPics, 1), REQUEST_SELECT_IMAGES);
			} else {
				startActivity(LargeBitmapImagePageActivity.getLaunchIntent(this, mSelectPics, (position)));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers are ignored. Each picker stores a display name as text and an id as
		// tag, and getAddContractReq reads those tags.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_SELECT_IMAGES:
					// The picker returns the full new selection, which replaces the list given to
					// the adapter.
					mSelectPics = data.getStringArrayListExtra("select_ok_imgs");
					mPicAdapter.setPicList(mSelectPics);
					ArrayList<String> removeImages1 = data.getStringArrayListExtra("need_remove_images");
					if (removeImages1 != null) this.removeImages.addAll(removeImages1);
					break;
				case REQUEST_PROJECT:
					SelectProjectNameListActivity.IntentResult result = (SelectProjectNameListActivity.IntentResult) data.getSerializableExtra("result_data");
					mProjectTv.setText(result.amountDesc);
					mProjectTv.setTag(result.amountType);
					break;
				case REQUEST_DEPART:
					GetDepartListActivity.DepartValue value = (GetDepartListActivity.DepartValue) data.getSerializableExtra("depart_value");
					mDepartTv.setText(value.name);
					mDepartTv.setTag(value.id);
					break;
				case REQUEST_CUSTOMER:
					CurrentCustomerListRes.SubData customerdata = (CurrentCustomerListRes.SubData) data.getSerializableExtra("subdata");
					mCustomerTv.setText(customerdata.name);
					mCustomerTv.setTag(customerdata.id);
					break;
			}
		}
	}

	public static Intent getLaunchIntent(Context context) {
		Intent intent = new Intent(context, AdCoAppActivity.class);
		return intent;
	}

	/**
	 * Only existing files are handled: the media-store row whose DATA equals the path is deleted,
	 * then the file itself.
	 */
	void removeImages() {
		for (String picture : removeImages) {
			File file = new File(picture);
			if (file.exists()) {
				ContentResolver mContentResolver = getContentResolver();
				mContentResolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{picture});
				file.delete();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// With any entered data, leaving needs confirmation through ACTION_BACK. Otherwise marked
		// images are deleted and the screen closes at once.
		if (isHasData()) {
			showDialog("您已经修改了预收账款，是否退出?", ACTION_BACK, null);
		} else {
			removeImages();
			super.onBackPressed();
		}
	}

}
