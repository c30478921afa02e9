/*
 * Shows the company's AMB projects as a tree that the user walks one level at a time, with a bar
 * of tappable level names (breadcrumbs) above the list. A first load, a pull refresh or a return
 * from add or edit first asks the server whether message encryption is on and whether the saved
 * key still matches. Only then is the full filtered project list fetched, decrypted, sorted and
 * cached. Each level is cut out of that cache locally by parent id, and the search box narrows the
 * current level by text or pinyin. Two parallel stacks, myIdList and myCurrentPath, hold the id
 * and name of each opened level, and the breadcrumb container holds two views per level, so every
 * push or pop must update both together.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryCheckTextReq;
import com.dranorex.finwork.model.net.QueryCheckTextRes;
import com.dranorex.finwork.model.net.QueryProjectListReq;
import com.dranorex.finwork.model.net.QueryProjectListRes;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.FilterPopWindowForAMBProject;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.SearchHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 阿米巴项目管理
 */
public class AmbProjectManagedActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener,
		TextWatcher {

	/**
	 * Add and edit screens share this request code, and a RESULT_OK reply to it triggers a full
	 * refresh.
	 */
	private final static int REQUEST_CODE_ITEM = 1001;
	private final static int REQUEST_CODE_ENCRYPTION = 1002;
	/**
	 * Anchor view that the filter popup drops down from.
	 */
	private View main;
	protected EditText searchKeyword;
	private LinearLayout llContainer;
	private HorizontalScrollView mHScrollView;

	private PtrPageListView mListView;
	private AmbProjectManagedAdapter mAdapter;

	/**
	 * setPadding takes pixels, so these breadcrumb paddings are raw pixels, not dp.
	 */
	private static final int TEXTVIEW_PADDING_LEFT = 16;
	private static final int TEXTVIEW_PADDING_RIGHT = 16;
	private static final int TEXTVIEW_PADDING_TOP = 8;
	private static final int TEXTVIEW_PADDING_BOTTOM = 8;

	private String projectName;
	private String projectId;
	private CharSequence temp;// 监听前的文本
	private int editStart;// 光标开始位置
	private int editEnd;// 光标结束位置

	private FilterPopWindowForAMBProject popupWindow;
	private PromptDialog mPromptDialog;

	/**
	 * Set by queryCheckText and read by decryptMode; it keeps its last value when doQueryList is
	 * called without a new check.
	 */
	private boolean encryptionState;

	/**
	 * Horizontal offset used to place the filter popup.
	 */
	private int xoff;

	/**
	 * The filter fields are null or empty until the filter popup is confirmed; every reload copies
	 * them into the request.
	 */
	private String planStartTime_Start;
	private String planStartTime_End;
	private String planEndTime_Start;
	private String planEndTime_End;
	private String projectStatus;
	private List<String> projectWorkerIds = new ArrayList<String>();
	private List<String> projectHeadIds = new ArrayList<String>();
	/**
	 * True until the popup is first shown, when the current filter is pushed into it.
	 */
	private boolean isDefault = true;

	/**
	 * 用来保存id的list
	 */
	private List<String> myIdList = new ArrayList<String>();
	/**
	 * 根据id获取自己对应的列表
	 */
	private List<QueryProjectListRes.Projects> mMyFileList = new ArrayList<QueryProjectListRes.Projects>();
	/**
	 * 用来保存路径的list
	 */
	private List<String> myCurrentPath = new ArrayList<String>();
	/**
	 * 判断是否顶级目录
	 */
	private boolean flag = false;
	/**
	 * 判断是否是返回，或者是不是刷新
	 */
	private boolean isBack = false;
	/**
	 * Set by a pull refresh or a reload so that redrawing the current level does not append a
	 * duplicate breadcrumb; cleared when a subproject is opened.
	 */
	private boolean isRefresh = false;
	/**
	 * Number of breadcrumb levels shown, and the tag given to the next breadcrumb name.
	 */
	private int mIndex = 0;
	/**
	 * Holds the whole sorted project list; each level is filtered from it locally.
	 */
	private QueryProjectListRes mProjectNames = new QueryProjectListRes();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_amb_project_managed);
		// Views must exist before initData, since the load path writes to mListView and
		// llContainer.
		initView();
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one in onPause so the analytics library can pair start and
		// end.
		MobclickAgent.onPageStart("阿米巴项目管理页面列表");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("阿米巴项目管理页面列表");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		BackHeaderHelper.init(this).setTitle("项目管理").setRightButton("筛选", this);
		main = findViewById(R.id.main);
		// The search box reports each change to this activity's TextWatcher methods.
		searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入项目名称或者负责人名称搜索",this);

		llContainer = (LinearLayout) findViewById(R.id.ll_container);
		mHScrollView = (HorizontalScrollView) findViewById(R.id.h_scrollview);

		mListView = (PtrPageListView) findViewById(R.id.listView);
		mListView.setOnPtrRefreshListener(this);
		mListView.setOnItemClickListener(this);
		ViewUtils.setEmptyView(mListView, new EmptyView(this,"没有阿米巴项目"));

		findViewById(R.id.btn_add).setOnClickListener(this);
	}

	private void initData() {
		xoff = ViewUtils.calWidthAndHeight(this);

		//根据Id和路径获得自己的list
		myIdList.add("-1");
		// Seeds both stacks with the root level, id "-1", whose breadcrumb is built when the first
		// list arrives.
		myCurrentPath.add("全部项目");
		showLoad();
		mPage.firstPage();
		queryCheckText();
	}

	@Override
	public void onRefresh() {
		mPage.firstPage();
		// Keeps the reload from appending a breadcrumb for the level already shown.
		isRefresh=true;
		queryCheckText();
	}

	private void queryCheckText() {
		// Sets encryptionState, which decryptMode reads when the list arrives. With encryption on,
		// the list is loaded only if the stored key passes the check; otherwise a dialog points to
		// the password settings.
		NetworkTool.getInstance().generalServe60s(new QueryCheckTextReq(), mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				QueryCheckTextRes res = (QueryCheckTextRes) response;
				if (res.isSuccess()) {
					encryptionState = CommonUtils.checkEncryptState(res.stateNew, res.state);
					if (!encryptionState || CommonUtils.checkEncryptPsd(SpApi.getSecterKey(), res.checkText, res.checkTextNew, res.state)) {
						doQueryList();
						return;
					}
					// No list request follows here, so the loading and pull-to-refresh indicators
					// are stopped before the dialog.
					dismissLoad();
					mListView.onRefreshComplete();
					if (TextUtils.isEmpty(SpApi.getSecterKey())) {
						showDialog("本企业已开启通讯加密功能,但未在本机检测到已保存的通讯密码,请前往我-设置-通讯密码设置中设置后查看已加密的信息.");
					} else {
						showDialog("企业通讯密码已变更,请前往我-设置-通讯密码设置中设置新的通讯密码后查看已加密的信息.");
					}
				} else {
					dismissLoad();
					mListView.onRefreshComplete();
					App.showToast(res.getErrMsg());
				}
			}
		});
	}

	/**
	 * Fetches the full project list under the current filter fields. It is also called directly
	 * after a filter change or a return from the password screen, without a new encryption check.
	 */
	protected void doQueryList() {
		QueryProjectListReq req = new QueryProjectListReq();
		req.projectHeadIds.addAll(projectHeadIds);
		req.projectWorkerIds.addAll(projectWorkerIds);
		req.planStartTime_Start = planStartTime_Start;
		req.planStartTime_End = planStartTime_End;
		req.planEndTime_Start = planEndTime_Start;
		req.planEndTime_End = planEndTime_End;
		req.projectStatus = projectStatus;
		NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				dismissLoad();
				mListView.onRefreshComplete();
				QueryProjectListRes res = (QueryProjectListRes) response;
				if (res.isSuccess()) {
					// Names are decrypted before they are sorted and cached, so the cache and all
					// searches hold plain names.
					decryptMode(res); // 通讯，解密
					mProjectNames.list.clear();
					mProjectNames.list.addAll(CommonUtils.doSortAMBProjectList(res.list));

					// Redraws the level at the top of the stacks, so a reload keeps the user on
					// the level they were viewing.
					getDataFromServer(myIdList.get(myIdList.size() - 1), myCurrentPath.get(myCurrentPath.size() - 1));

					// Each breadcrumb level owns two views, an arrow and a name, so any views past
					// twice the stack depth are left over from deeper levels and are dropped after
					// a reload, and mIndex goes back to the number of levels left.
					if(llContainer.getChildCount() > myIdList.size()*2){
						llContainer.removeViews(myIdList.size()*2, llContainer.getChildCount() - myIdList.size()*2);
						mIndex = myIdList.size();
					}
					setLastViewColor();
				} else {
					App.showToast(res.getErrMsg());
					// On this permission error the user is also sent to login.
					if ("该用户无此权限".equals(res.getErrMsg())) {
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	/**
	 * Replaces each project name in place with its decryption under the stored key; other fields
	 * are left as sent. Does nothing when encryption is off.
	 */
	private void decryptMode(QueryProjectListRes res) {
		if (!encryptionState) {
			return;
		}
		String secterKey = SpApi.getSecterKey();

		for (QueryProjectListRes.Projects projects : res.list) {
			projects.name = SecretUtils.decryptMode(secterKey,projects.name);
		}
	}

	/**
	 * 根据id筛选出自己对应的子项目列表
	 */
	private List<QueryProjectListRes.Projects> getChair(String parentId) {
		List<QueryProjectListRes.Projects> list = new ArrayList<QueryProjectListRes.Projects>();

		//对比id，如果子级parentId和传过来的parentId一样就加到列表里
		for (QueryProjectListRes.Projects xo : mProjectNames.list) {
			// Projects whose parentProjectId is null or different are skipped; the root id "-1"
			// selects those whose parentProjectId is "-1".
			if (parentId.equals(xo.parentProjectId))
				list.add(xo);
		}
		return list;
	}

	/**
	 * No request is sent here: the level is taken from the cache with getChair and shown.
	 * projectId and projectName record the level shown, which the add button passes as the new
	 * project's parent. A breadcrumb is appended only when moving down, that is when neither
	 * isBack nor isRefresh is set.
	 */
	private void getDataFromServer(String parentId, String parameter) {
		mMyFileList = getChair(parentId);

		projectId = parentId;
		projectName = parameter;
		showList();

		if (!TextUtils.isEmpty(parameter) && !isBack && !isRefresh) {

			ImageView imageView1 = new ImageView(getApplicationContext());
			imageView1.setImageResource(R.mipmap.ic_arrow_right);
			imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
			llContainer.addView(imageView1);
			// The root crumb comes first, so its arrow is hidden but still added, keeping two
			// views per level.
			if(myIdList.size() <= 1){
				imageView1.setVisibility(View.GONE);
			}

			TextView textView1 = new TextView(getApplicationContext());
			textView1.setText(parameter);
			textView1.setTextSize(16);
			textView1.setPadding(TEXTVIEW_PADDING_LEFT, TEXTVIEW_PADDING_TOP, TEXTVIEW_PADDING_RIGHT, TEXTVIEW_PADDING_BOTTOM);
			textView1.setTextColor(Color.parseColor("#49B4FF"));


			textView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// isBack stops the redraw below from appending another crumb.
					isBack = true;
					//返回时移除视图
					Integer tag = (Integer) ((TextView) v).getTag();

					// tag is the crumb's level index and childCount/2 - 1 the deepest level, so
					// tapping the current level does nothing. Example: stack [-1, A, B] gives six
					// views; tapping tag 0 removes views 2 to 5, sets mIndex to 1, trims both
					// stacks to one entry and shows the children of -1.
					if(tag != llContainer.getChildCount()/2 - 1){
						llContainer.removeViews((tag + 1)*2, llContainer.getChildCount() - (tag + 1)*2);

						setLastViewColor();

						mIndex = tag;
						mIndex++;

						//删除id和名称
						remove(myIdList, mIndex);
						remove(myCurrentPath, mIndex);

						//刷新界面
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								getDataFromServer(myIdList.get(mIndex - 1), myCurrentPath.get(mIndex - 1));

							}
						});

					}
				}
			});
			// Tags the crumb with its level index, then advances mIndex to the count of crumbs.
			textView1.setTag(mIndex++);

			llContainer.addView(textView1);
			setLastViewColor();

			// Posted with a delay so the scroll runs after the new crumb has been added to the
			// layout.
			mHScrollView.postDelayed(new Runnable() {
				@Override
				public void run() {
					//以动画的形式自动到最右边
					mHScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
				}
			}, 100);

		}
	}

	/**
	 * 移除正在使用的id以及名称后面的值
	 */
	private void remove(List<String> list, int mindex) {
		// Deletes every element at index mindex or above; i-- makes up for the shift after each
		// removal. Example: three entries with mindex 1 leave only the first.
		for (int i = 0; i < list.size(); i++) {
			if(i >= mindex){
				list.remove(i);
				i--;
			}
		}
	}

	/**
	 * 点击手机返回按键时的操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Every key event is reported as handled, so keys other than back get no default handling
		// here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
		}

		return true;

	}

	/**
	 * Pops one level: drops the top of both stacks and the last two breadcrumb views, the name and
	 * then its arrow, recolors, and shows the new top level. Before any subproject has been
	 * opened, or at the root, the activity finishes.
	 */
	private void back(){
		if(!flag){
			finish();
		}
		if (myCurrentPath.size() <= 1) {
			finish();
		}else{
			myCurrentPath.remove(myCurrentPath.size() - 1);
			myIdList.remove(myIdList.size() - 1);
			isBack = true;

			//移除返回的那个视图和上面的textview名称
			llContainer.removeViewAt(llContainer.getChildCount()-1);
			llContainer.removeViewAt(llContainer.getChildCount()-1);
			setLastViewColor();

			//重新赋值mindex
			if(llContainer.getChildCount()==0){
				mIndex = 0;
			}else{
				mIndex = llContainer.getChildCount() / 2;
			}
			if(myCurrentPath.size() > 0) {
				getDataFromServer(myIdList.get(mIndex - 1), myCurrentPath.get(mIndex - 1));
			}

		}

	}

	/**
	 * 设置线性布局中最后一个 TextView 的颜色
	 */
	private void setLastViewColor() {
		// Crumb names sit at odd indices, each after its arrow; the deepest name gets the dark
		// color and the others the link color. Example: four children color index 1 blue and index
		// 3 dark.
		int childCount = llContainer.getChildCount();
		for (int i = 1; i < childCount; i += 2) {
			if (i == childCount - 1) {
				((TextView) llContainer.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
			} else {
				((TextView) llContainer.getChildAt(i)).setTextColor(Color.parseColor("#49B4FF"));
			}
		}
	}

	/**
	 * A non-empty keyword is applied again, so the search stays in force after moving between
	 * levels.
	 */
	private void showList() {
		dismissLoad();
		if (TextUtils.isEmpty(searchKeyword.getText())) {
			showList(mMyFileList);
		} else {
			doSearchList(searchKeyword.getText().toString());
		}
	}

	private void showList(List<QueryProjectListRes.Projects> mList) {
		// A new adapter and callback are made for each list shown.
		mAdapter = new AmbProjectManagedAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mAdapter.setCallback(new AmbProjectManagedAdapter.Callback() {
			@Override
			public void onSubproject(QueryProjectListRes.Projects res) {
				// flag records that a subproject was opened, which back checks; clearing isBack
				// and isRefresh lets the crumb for the new level be added.
				flag = true;
				isBack = false;
				isRefresh = false;

				myIdList.add(res.id);
				myCurrentPath.add(res.name);
				getDataFromServer(res.id, res.name);

			}

			@Override
			public void onEdit(QueryProjectListRes.Projects res) {
				startActivityForResult(AmbProjectUpdateActivity.getLaunchIntent(AmbProjectManagedActivity.this, "编辑项目", res), REQUEST_CODE_ITEM);
			}
		});
	}

	/**
	 * Only the current level in mMyFileList is searched. A project matches on a substring of its
	 * name or head name, a pinyin or pinyin-initials prefix, or a pinyin substring; the pinyin
	 * tests ignore case. An empty keyword matches every project, since indexOf of an empty string
	 * is 0.
	 */
	protected void doSearchList(String keyword) {
		QueryProjectListRes res = new QueryProjectListRes();
		if (mProjectNames != null) {
			for (QueryProjectListRes.Projects projects : mMyFileList) {
				//阿米巴项目名称和项目负责人根据中文匹配
				if (projects.name.indexOf(keyword) > -1 || projects.projectHeadName.indexOf(keyword) > -1) {
					// Removing before adding keeps a project that passes several tests in the
					// result only once, in its original order.
					res.list.remove(projects);
					res.list.add(projects);
				}
				//阿米巴项目名称和项目负责人根据输入的汉语拼音前缀匹配
				if ((PinyinUtils.getPingYin(projects.name).toLowerCase(Locale.getDefault())).startsWith(keyword.toLowerCase(Locale.getDefault()))
						|| (PinyinUtils.getPingYin(projects.projectHeadName).toLowerCase(Locale.getDefault())).startsWith(keyword.toLowerCase(Locale.getDefault()))) {
					res.list.remove(projects);
					res.list.add(projects);
				}
				//阿米巴项目名称和项目负责人根据输入的汉语拼音首字母前缀匹配
				if ((PinyinUtils.getHeaderPingYin(projects.name).toLowerCase(Locale.getDefault())).startsWith(keyword.toLowerCase(Locale.getDefault()))
						|| (PinyinUtils.getHeaderPingYin(projects.projectHeadName).toLowerCase(Locale.getDefault())).startsWith(keyword.toLowerCase(Locale.getDefault()))) {
					res.list.remove(projects);
					res.list.add(projects);
				}
				//阿米巴项目名称和项目负责人根据输入的汉语拼音模糊匹配
				if ((PinyinUtils.getPingYin(projects.name).toLowerCase(Locale.getDefault())).indexOf(keyword.toLowerCase(Locale.getDefault())) > -1
						|| (PinyinUtils.getPingYin(projects.projectHeadName).toLowerCase(Locale.getDefault())).indexOf(keyword.toLowerCase(Locale.getDefault())) > -1) {
					res.list.remove(projects);
					res.list.add(projects);
				}
			}
		}
		showList(res.list);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.header_right_button:
				showPopupWindow();
				break;
			case R.id.do_search:// 查询
				doSearchList(searchKeyword.getText().toString());
				break;
			case R.id.btn_add:
				// The new project's parent is the level currently shown; at the root that is id
				// "-1".
				startActivityForResult(AmbProjectAddActivity.getLaunchIntent(this, "新建项目", projectName, projectId), REQUEST_CODE_ITEM);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The edit screen's RESULT_OK reply reloads the list.
		startActivityForResult(AmbProjectUpdateActivity.getLaunchIntent(this, "编辑项目", mAdapter.getItem(position)), REQUEST_CODE_ITEM);
	}

	private void showPopupWindow() {
		if (popupWindow == null) {
			popupWindow = new FilterPopWindowForAMBProject(this);
		}
		popupWindow.setAnimationStyle(R.style.AnimationRightFade);
		popupWindow.setBackgroundAlpha(this, 0.6f);
		popupWindow.showAsDropDown(main, xoff, 0);
		// The current filter is copied into the popup only on its first showing; after that the
		// reused popup keeps its own selections.
		if (isDefault) {
			isDefault = false;
			QueryProjectListReq req = new QueryProjectListReq();
			req.projectHeadIds.addAll(projectHeadIds);
			req.projectWorkerIds.addAll(projectWorkerIds);
			req.planStartTime_Start = planStartTime_Start;
			req.planStartTime_End = planStartTime_End;
			req.planEndTime_Start = planEndTime_Start;
			req.planEndTime_End = planEndTime_End;
			req.projectStatus = projectStatus;
			popupWindow.setValues(req);
		}
		popupWindow.setCallback(new FilterPopWindowForAMBProject.Callback() {
			@Override
			public void onSureButtonClick(QueryProjectListReq req) {
				// Confirming copies the popup's choices into the filter fields and reloads the
				// list with them.
				projectHeadIds.clear();
				projectHeadIds.addAll(req.projectHeadIds);
				projectWorkerIds.clear();
				projectWorkerIds.addAll(req.projectWorkerIds);
				planStartTime_Start = req.planStartTime_Start;
				planStartTime_End = req.planStartTime_End;
				planEndTime_Start = req.planEndTime_Start;
				planEndTime_End = req.planEndTime_End;
				projectStatus = req.projectStatus;
				doQueryList();
			}
		});
	}

	/**
	 * One dialog is reused; each call resets its text and buttons.
	 */
	private void showDialog(String string) {
		if (mPromptDialog == null) {
			mPromptDialog = new PromptDialog(this);
		}
		mPromptDialog.setTitle("提  示");
		mPromptDialog.setMessage(string);
		mPromptDialog.setLeftButton("取消");
		mPromptDialog.setRightButton("去设置");
		mPromptDialog.setCallback(new PromptDialog.Callback() {
			@Override
			public void onLeftButtonClick() {
				//返回
				dismissLoad();
				mListView.onRefreshComplete();
			}

			@Override
			public void onRightButtonClick() {  // 设置
				// On RESULT_OK from password setup the list is reloaded.
				startActivityForResult(SetEncryptionActivity.getLaunchIntent(AmbProjectManagedActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT), REQUEST_CODE_ENCRYPTION);

			}
		});
		mPromptDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_ITEM:
					// Add or edit succeeded: a full refresh, encryption check included, with no
					// new crumb.
					showLoad();
					onRefresh();
					break;
				case REQUEST_CODE_ENCRYPTION:
					showLoad();
					mPage.firstPage();
					doQueryList();
					break;
				// Requests 7001 and 7002 return a serialized result under "result_data"; the head
				// selection and the worker list are handed to the open filter popup.
				case 7001:
					QueryProjectListReq req = (QueryProjectListReq) data.getSerializableExtra("result_data");
					if (popupWindow != null && req != null)
						popupWindow.setProjectHeadId(req);
					break;
				case 7002:
					QueryWorkerListRes res = (QueryWorkerListRes) data.getSerializableExtra("result_data");
					if (popupWindow != null && res != null)
						popupWindow.setProjectWorker(res);
					break;
			}
		}
	}

	public static Intent getLaunchIntent(Context context) {
		return new Intent(context, AmbProjectManagedActivity.class);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		temp = s;
	}
	@Override
	public void afterTextChanged(Editable s) {
			// Runs after every edit, including the setText below, which fires this watcher again.
			editStart = searchKeyword.getSelectionStart();
			editEnd = searchKeyword.getSelectionEnd();
			// The keyword is limited to 30 characters. Going over deletes the character just
			// before the cursor and puts the cursor where that character was.
			if (temp.length() > 30) {
				App.showToast("输入的字数已经超过了限制！");
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				searchKeyword.setText(s);
				searchKeyword.setSelection(tempSelection);
			}
		//在本地列表中搜索
		doSearchList(searchKeyword.getText().toString());
	}
}
