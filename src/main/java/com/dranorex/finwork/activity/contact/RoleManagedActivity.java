/*
 * Shows a role tree one level at a time. doQueryList fetches the whole flat role list, and
 * getChair picks the children whose parentId equals the id on top of myIdList. myIdList and
 * myCurrentPath are parallel stacks of ids and names, rooted at "-1"; llContainer holds the
 * breadcrumb as one arrow ImageView followed by one TextView per level, so its child count is
 * twice the depth, and the trimming and index maths rely on that pairing. Tapping a role that has
 * no sub-roles opens RoleUpdateActivity; any other role is descended into. Breadcrumb taps and the
 * back key go up, and a RESULT_OK from the add or edit screens triggers a refresh.
 */
package com.dranorex.finwork.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.ExplainActivity;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryRoleListReq;
import com.dranorex.finwork.model.net.QueryRoleListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RoleManagedActivity extends BaseActivity implements OnPtrRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Both codes lead to the same refresh in onActivityResult.
	 */
	private static final int REQUEST_CODE_ITEM_FOR_ADD = 1001;
	private static final int REQUEST_CODE_ITEM_FOR_UPDATE = 1002;

	/**
	 * Passed straight to setPadding, so these are pixels, not dp.
	 */
	private static final int TEXTVIEW_PADDING_LEFT = 16;
	private static final int TEXTVIEW_PADDING_TOP = 8;
	private static final int TEXTVIEW_PADDING_RIGHT = 16;
	private static final int TEXTVIEW_PADDING_BOTTOM = 8;

	/**
	 * Full flat list from the last successful query; only its contents are replaced, never the
	 * list object.
	 */
	private QueryRoleListRes mAmountsTypes = new QueryRoleListRes();
	/**
	 * Id stack: the bottom entry is "-1" and the top is the level on screen.
	 */
	private List<String> myIdList = new ArrayList<String>();
	/**
	 * The same list instance is handed to the adapter, so onItemClick positions index into exactly
	 * what is shown.
	 */
	private List<QueryRoleListRes.Roles> mMyFileList = new ArrayList<QueryRoleListRes.Roles>();
	/**
	 * Names, one per entry in myIdList at the same index.
	 */
	private List<String> myCurrentPath = new ArrayList<String>();

	private LinearLayout llContainer;

	private PtrPageListView mListView;
	private HorizontalScrollView mHScrollView;
	private String myCompanyGroupId;
	/**
	 * Set once the user has descended through onItemClick; back() reads it.
	 */
	private boolean flag = false;

	/**
	 * isBack and isRefresh stop getDataFromServer from appending a duplicate breadcrumb pair.
	 */
	private boolean isBack = false;
	private boolean isRefresh = false;
	/**
	 * Tag for the next breadcrumb TextView; after back() or a crumb tap it is reset to the current
	 * depth.
	 */
	private int mIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_role_managed);
		setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height)+(int)DensityUtils.dp2px(this,48)+getResources().getDimensionPixelSize(R.dimen.px_1));
		initView();
		initData();
	}

	private void initView() {
		BackHeaderHelper.init(this).setTitle("角色管理").setHintClick(this);
		llContainer = (LinearLayout) findViewById(R.id.ll_container);
		mHScrollView = (HorizontalScrollView) findViewById(R.id.h_scrollview);

		mListView = (PtrPageListView) findViewById(R.id.listView);
		mListView.setOnPtrRefreshListener(this);
		mListView.setOnItemClickListener(this);

		ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有角色"));

		findViewById(R.id.add_role).setOnClickListener(this);
	}

	private void initData() {
		showLoad();
		// The root entries must be pushed before the first query, because doQueryList reads the
		// top of both stacks.
		myIdList.add("-1");
		myCurrentPath.add("全部角色");

		mPage.firstPage();
		doQueryList();
	}

	@Override
	public void onRefresh() {
		mPage.firstPage();
		// Keeps the reload from adding a second crumb for the current level.
		isRefresh = true;
		doQueryList();
	}

	/**
	 * @Description: 获取所有的详细数据
	 */
	protected void doQueryList() {
		// No request fields are set; the whole list comes back and all filtering by parent happens
		// in getChair.
		QueryRoleListReq queryAmountsTypesReq = new QueryRoleListReq();
		NetworkTool.getInstance().generalServe60s(queryAmountsTypesReq, mModel, new ServerListener() {
			@Override
			public void onCompleted(BaseResponse response) {
				dismissLoad();
				mListView.onRefreshComplete();
				QueryRoleListRes res = (QueryRoleListRes) response;
				if (res.isSuccess()) {

					mAmountsTypes.list.clear();
					mAmountsTypes.list.addAll(res.list);
					// Redisplays whatever level is on top of the stacks.
					getDataFromServer(myIdList.get(myIdList.size() - 1), myCurrentPath.get(myCurrentPath.size() - 1));
					// Keeps two views per stack entry and drops the rest; on the first load the
					// stack holds 1 entry and the container has 2 views, so nothing is removed.
					llContainer.removeViews(myIdList.size() * 2, llContainer.getChildCount() - myIdList.size() * 2);
					setLastViewColor();
				} else {
					App.showToast(res.getErrMsg());
					if("该用户无此权限".equals(res.getErrMsg())){
						CommonUtils.doLogin();
					}
				}
			}
		});
	}

	/**
	 * @Description: 根据父ID 拿到对应的子
	 *
	 * @param: id
	 */
	private List<QueryRoleListRes.Roles> getChair(String id) {
		// Linear scan that keeps server order; it returns a new list, which is empty when nothing
		// matches.
		List<QueryRoleListRes.Roles> path1 = new ArrayList<QueryRoleListRes.Roles>();
		for (QueryRoleListRes.Roles bean : mAmountsTypes.list) {
			if (id.equals(bean.parentId)) {
				path1.add(bean);
			}
		}
		return path1;
	}

	private void getDataFromServer(String id, final String parameter) {
		mMyFileList = getChair(id);
		// The edit button appears only below the root.
		if (myIdList.size() > 1) {
			BackHeaderHelper.init(this).setRightButton("编辑角色", this);
		} else {
			BackHeaderHelper.init(this).setRightButtonGone();
		}
		// The add button is shown only at depth 2, and only when the current level is the one
		// named "员工".
		if (myIdList.size() == 2 && "员工".equals(myCurrentPath.get(myCurrentPath.size() - 1))) {
			findViewById(R.id.add_role).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.add_role).setVisibility(View.GONE);
		}
		RoleManagedAdapter adapter = new RoleManagedAdapter(this, mMyFileList);
		mListView.setAdapter(adapter);

		if (!TextUtils.isEmpty(parameter)) {
			// A breadcrumb entry is added only when going deeper, or when there is none yet. Back
			// and refresh reuse the entries that already exist.
			if (!isBack && !isRefresh || llContainer.getChildCount() == 0) {
				// 添加显示路径的图片
				ImageView iv = new ImageView(getApplicationContext());
				iv.setImageResource(R.mipmap.ic_arrow_right);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				llContainer.addView(iv);
				// The root's arrow is still added, only hidden, so every level keeps its two-view
				// pair.
				if (myIdList.size() <= 1) {
					iv.setVisibility(View.GONE);
				}
				// 添加显示路径的TextView
				TextView textView = new TextView(getApplicationContext());
				textView.setText(parameter);
				textView.setTextSize(16);
				textView.setPadding(TEXTVIEW_PADDING_LEFT, TEXTVIEW_PADDING_TOP, TEXTVIEW_PADDING_RIGHT,
						TEXTVIEW_PADDING_BOTTOM);
				textView.setTextColor(Color.parseColor("#393939"));
				textView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isBack = true;
						// Crumb i sits at child 2i+1, so the last crumb's index is childCount/2 -
						// 1 and tapping it does nothing.
						final int index = (Integer) ((TextView) v).getTag();
						if (index == (llContainer.getChildCount() / 2 - 1)) {
							// 如果是最后一个TextView，则不做操作
							return;
						} else {
							// With 6 children and a tap on crumb 0, children 2 to 5 are removed,
							// mIndex becomes 1, both stacks keep 1 entry, and the root is shown.
							llContainer.removeViews((index + 1) * 2, llContainer.getChildCount() - (index + 1) * 2);
							mIndex = index;
							++mIndex;
							Log.e("TAG", mIndex + "");
							remove(myIdList, mIndex);
							remove(myCurrentPath, mIndex);
							// Click handlers already run on the UI thread, so this runs at once.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									getDataFromServer(myIdList.get(mIndex - 1), myCurrentPath.get(mIndex - 1));
									setLastViewColor();
								}
							});
						}
					}
				});
				// Tags this crumb with the current depth index, then advances mIndex for the next
				// one.
				textView.setTag(mIndex++);
				llContainer.addView(textView);
				setLastViewColor();
				// The delay lets the new views be laid out before scrolling to the right end.
				mHScrollView.postDelayed(new Runnable() {

					@Override
					public void run() {
						mHScrollView.fullScroll(View.FOCUS_RIGHT);
					}
				}, 100);
			}
		}
	}

	/**
	 * 移除
	 *
	 * @param index
	 */
	private void remove(List<String> list, int index) {
		// Removes every entry at position index or later; i-- keeps the loop on the slot the next
		// element shifts into. For a size of 4 and index 2, two entries remain.
		for (int i = 0; i < list.size(); i++) {
			if (i >= index) {
				list.remove(i);
				i--;
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.hint:
			startActivity(ExplainActivity.getLaunchIntent(this, "角色说明", "Cloudcashier".toLowerCase().equals("zijinbao")?"https://help.example/m/roleexplain.html":"https://www.help.example/m/cashierRoleexplain.html"));
			break;
		case R.id.add_role:
			// The new role's parent is the id on top of the stack, with myCompanyGroupId used in
			// place of the root "-1".
			String largerId = myIdList.get(myIdList.size() - 1);
			if ("-1".equals(myIdList.get(myIdList.size() - 1))) {
				largerId = myCompanyGroupId;
			} else {
				largerId = myIdList.get(myIdList.size() - 1);
			}
			String largerName;
			if ("全部".equals(myCurrentPath.get(myCurrentPath.size() - 1))) {
				largerName = "全部";
			} else {
				largerName = myCurrentPath.get(myCurrentPath.size() - 1);
			}
			startActivityForResult(
					RoleAddActivity.getLaunchIntent(this, "新建角色", largerId, largerName),
					REQUEST_CODE_ITEM_FOR_ADD);
			break;
		case R.id.header_right_button:
			// The edited role's parent is the id second from the top; with only root and one level
			// on the stack this stays "-1".
			String lastId = "-1";
			if (myIdList.size() > 2) {
				lastId = myIdList.get(myIdList.size() - 2);
			}
			// Reads the name by myIdList's size, relying on both stacks being the same length.
			startActivityForResult(RoleUpdateActivity.getLaunchIntent(this, "编辑角色", myIdList.get(myIdList.size() - 1),
					myCurrentPath.get(myIdList.size() - 1), lastId), REQUEST_CODE_ITEM_FOR_UPDATE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_ITEM_FOR_ADD) {
				showLoad();
				onRefresh();
			} else if (requestCode == REQUEST_CODE_ITEM_FOR_UPDATE) {
				showLoad();
				onRefresh();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		final QueryRoleListRes.Roles fileInfo = mMyFileList.get(arg2);
		// A hasSub of "0" marks a leaf, which is opened for editing; anything else is descended
		// into.
		if ("0".equals(fileInfo.hasSub)) {

			startActivityForResult(
					RoleUpdateActivity.getLaunchIntent(this, "编辑角色", fileInfo.id, fileInfo.name, fileInfo.parentId),
					REQUEST_CODE_ITEM_FOR_UPDATE);
		} else {
			flag = true;
			// Clearing both flags lets getDataFromServer append a crumb pair for the new level.
			isBack = false;
			isRefresh = false;
			myIdList.add(fileInfo.id);
			myCurrentPath.add(fileInfo.name);
			getDataFromServer(fileInfo.id, fileInfo.name);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
		}
		// Returns true for every key, so none reaches the default key handling.
		return true;
	}

	private void back() {
		// finish() does not return, so the checks below still run.
		if (!flag) {
			finish();
		}
		if (myCurrentPath.size() <= 1) {
			finish();
		} else {

			// Pops one stack entry and its arrow and text pair, then shows the new top level.
			myCurrentPath.remove(myCurrentPath.size() - 1);
			myIdList.remove(myIdList.size() - 1);
			isBack = true;
			llContainer.removeViewAt(llContainer.getChildCount() - 1);
			llContainer.removeViewAt(llContainer.getChildCount() - 1);
			setLastViewColor();
			if (llContainer.getChildCount() == 0) {
				mIndex = 0;
			} else {
				// With 4 children left, mIndex becomes 2 and stack entry 1 is shown.
				mIndex = llContainer.getChildCount() / 2;
			}
			Log.e("TAG", mIndex + "");
			if (myCurrentPath.size() > 0)
				getDataFromServer(myIdList.get(mIndex - 1), myCurrentPath.get(mIndex - 1));
		}
	}

	/**
	 * 设置最后一个TextView变色
	 */
	private void setLastViewColor() {
		int count = llContainer.getChildCount();
		// The odd children are the TextViews; the last one gets the same color as new crumbs, and
		// earlier, clickable ones get the highlight color.
		for (int i = 1; i < count; i = i + 2) {
			if (i == (count - 1)) {
				((TextView) llContainer.getChildAt(i)).setTextColor(Color.parseColor("#393939"));
			} else {
				((TextView) llContainer.getChildAt(i)).setTextColor(Color.parseColor("#49B4FF"));
			}
		}
	}

	/**
	 * Needs no extras; the screen starts from the root.
	 */
	public static Intent getLaunchIntent(Context context) {
		Intent intent = new Intent(context, RoleManagedActivity.class);
		return intent;
	}
}
