/*
 * Shows the list of approval-flow templates, which can be filtered by flow type, status,
 * applicants and approvers and searched locally by name. A segment tap, a refresh or the filter
 * popup's confirm button updates the flowType, status and id-list fields, then doQueryList fetches
 * the list from the server. The full result is cached in mProcessTemplates, and showList either
 * shows it or passes it through doSearchList when the search box has text. Every showList builds a
 * new FlowPathManagedAdapter whose callback reloads the list after a toggle. Child screens started
 * with REQUEST_CODE_ITEM or REQUEST_IMPORT_FLOW trigger a reload when they return RESULT_OK.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.QueryAuthFlowListReq;
import com.dranorex.finwork.model.net.QueryAuthFlowListRes;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.model.po.DialogValueHolder;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.ChooseDialog;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.FilterPopWindowForFlowPath;
import com.dranorex.finwork.widget.SearchHelper;
import com.dranorex.finwork.widget.SegmentControl;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FlowPathManagedActivity extends BaseActivity implements OnPtrRefreshListener,AdapterView.OnItemClickListener,View.OnClickListener,TextWatcher
{
	/**
	 * Request code shared by the add, detail and remit-update screens, so that any of them
	 * returning RESULT_OK reloads the list.
	 */
	private static final int REQUEST_CODE_ITEM = 1001;
	private static final int FLOW_PATH_TYPE_REMIT = 1000;
	private static final int FLOW_PATH_TYPE_OFFICE = 1001;
	private static final int REQUEST_IMPORT_FLOW = 2000;
	/**
	 * Cursor positions captured in afterTextChanged so the 30-character limit can cut the
	 * character just before the cursor.
	 */
	private int editStart;
	private int editEnd;
	/**
	 * Latest search text, set by onTextChanged and length-checked in afterTextChanged.
	 */
	private CharSequence temp;
	protected EditText searchKeyword;
	private PtrPageListView mListView;
	private SegmentControl segmentControl;
	private SegmentControl segmentControl2;
	/**
	 * Unfiltered list from the last successful query; doSearchList always filters this copy rather
	 * than the adapter's list.
	 */
	private QueryAuthFlowListRes mProcessTemplates=new QueryAuthFlowListRes();
	private FlowPathManagedAdapter mAdapter;
	private FilterPopWindowForFlowPath popupWindow;
	/**
	 * Horizontal offset for the filter popup, computed once in initView's follow-up initData.
	 */
	private int xoff;
	private View main;
	private ChooseDialog mChooseDialog;
	/**
	 * Stays true until the popup is first shown, so the current filter values are copied into it
	 * only once; after that the reused popup keeps its own state.
	 */
	private boolean isDefault=true;
	private List<String>approvalIds=new ArrayList<String>();
	private List<String>applicantIds=new ArrayList<String>();
	/**
	 * Flow-type code sent with every query; "1" matches the first segment selected at start.
	 */
	private String flowType="1";
	/**
	 * Empty means no status filter until the popup sets one.
	 */
	private String status="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_path_managed);
		
		initView();
		initData();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("流程管理页面列表"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("流程管理页面列表"); //统计页面
		MobclickAgent.onPause(this);
	}

	private void initView()
	{
		BackHeaderHelper.init(this).setTitle("流程管理").setRightButton("筛选",this);
		main = findViewById(R.id.main);
		searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入流程名", this);
		mListView = (PtrPageListView) findViewById(R.id.listView);
		mListView.setOnPtrRefreshListener(this);
		mListView.setOnItemClickListener(this);
		EmptyView emptyView = new EmptyView(this, "没有流程");
		ViewUtils.setEmptyView(mListView, emptyView);
		findViewById(R.id.btn_add).setOnClickListener(this);
		
		segmentControl = (SegmentControl) findViewById(R.id.segment_control);
    	segmentControl2 = (SegmentControl) findViewById(R.id.segment_control2);
    	segmentControl2.setVisibility(View.GONE);
    	
    	// Segment positions do not map to type codes in order; each index is remapped and then 1
    	// is added, so 0→"1", 1→"3", 2→"2" and 3→"9".
    	segmentControl.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
			@Override
			public void onSegmentControlClick(int index) {
				// Only one of the two segment rows shows a selection at a time, so tapping this
				// row clears the other.
				segmentControl2.setSelectedIndex(-1);
				if(index==1){
					index=2;
				}else if(index==2){
					index=1;
				}else if(index==3){
					index=8;
				}
				// flowType changes without mPage.firstPage(), and the whole list is replaced by
				// the result.
				flowType=""+(index+1);
				doQueryList();
			}
		});
    	segmentControl2.setSelectedIndex(-1);
    	segmentControl2.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
			@Override
			public void onSegmentControlClick(int index) {
				// This row's indexes map to codes with no +1: 0→"8", 1→"6", 2→"7".
				segmentControl.setSelectedIndex(-1);
				if(index==0){
					index=8;
				}else if(index==1){
					index=6;
				}else if(index==2){
					index=7;
				}
				flowType=""+index;
				doQueryList();
			}
		});
    	findViewById(R.id.import_flow).setOnClickListener(this);
    	findViewById(R.id.export_flow).setOnClickListener(this);
	}

	private void initData()
	{
		// The popup x-offset is computed before the first load.
		xoff=ViewUtils.calWidthAndHeight(this);
		showLoad();
		onRefresh();
	}


	@Override
	public void onRefresh()
	{
		// Resets paging before the query; the response replaces the cached list rather than
		// appending to it.
		mPage.firstPage();
		doQueryList();
	}

	/**
	 * Builds the request from the current filter fields, copying the id lists so later edits to
	 * the fields do not change a request already sent.
	 */
	protected void doQueryList()
	{
		QueryAuthFlowListReq req=new QueryAuthFlowListReq();
		req.flowType=flowType;
		req.status=status;
		req.approvalIds.addAll(approvalIds);
		req.applicantIds.addAll(applicantIds);
		NetworkTool.getInstance().generalServe60s(req, mModel,new ServerListener(){
			
			@Override
			public void onCompleted(BaseResponse response)
			{
				// The loading indicator and pull-to-refresh state are cleared before the result is
				// checked, so they also end when the query fails.
				dismissLoad();
				mListView.onRefreshComplete();
				QueryAuthFlowListRes res=(QueryAuthFlowListRes) response;
				if(res.isSuccess()){
					// The cached list is cleared and refilled in place; a failed query leaves the
					// previous list on screen.
					mProcessTemplates.list.clear();
					mProcessTemplates.list.addAll(res.list);
					showList();
				}else{
					App.showToast(res.getErrMsg());
					// When the server returns this exact permission-denied message,
					// CommonUtils.doLogin is called.
					if("该用户无此权限".equals(res.getErrMsg())){
						CommonUtils.doLogin();
					}
				}
			}
		});	
	}

	private void showList()
	{
		dismissLoad();

		// After a reload the current keyword is applied again, so a search in progress stays
		// filtered.
		if (TextUtils.isEmpty(searchKeyword.getText()))
		{
			showList(mProcessTemplates);
		} else
		{
			doSearchList(searchKeyword.getText().toString());
		}
	}
	
	private void showList(QueryAuthFlowListRes res)
	{
		// A new adapter is built on every display, and the adapter is given the list object
		// itself.
		mAdapter = new FlowPathManagedAdapter(this, res.list);
		mAdapter.setCallback(new FlowPathManagedAdapter.Callback()
		{
			@Override
			public void onCheckedChanged()
			{
				// A successful enable/disable in a row reloads the whole list, so the server's
				// state is shown.
				showLoad();
				doQueryList();
			}
		});
		mListView.setAdapter(mAdapter);
	}


	/**
	 * Matches case-insensitively in the default locale on four tests: the raw name contains the
	 * text, the full pinyin starts with it, the pinyin initials start with it, or the full pinyin
	 * contains it.
	 */
	protected void doSearchList(String string)
	{
		QueryAuthFlowListRes res=new QueryAuthFlowListRes();
		if(mProcessTemplates!=null){
			for(QueryAuthFlowListRes.AuthFlows p:mProcessTemplates.list){
				if(p.name.indexOf(string)>-1){
					// Removing before adding keeps a template that passes several tests to a
					// single entry; the order still follows the source list.
					res.list.remove(p);
					res.list.add(p);
				}
				
				if(PinyinUtils.getPingYin(p.name).toLowerCase(Locale.getDefault()).startsWith(string.toLowerCase(Locale.getDefault()))){
					res.list.remove(p);
					res.list.add(p);
				}
				if(PinyinUtils.getHeaderPingYin(p.name).toLowerCase(Locale.getDefault()).startsWith(string.toLowerCase(Locale.getDefault()))){
					res.list.remove(p);
					res.list.add(p);
				}
				if(PinyinUtils.getPingYin(p.name).toLowerCase(Locale.getDefault()).indexOf(string.toLowerCase(Locale.getDefault()))>-1){
					res.list.remove(p);
					res.list.add(p);
				}
			}
		}
		showList(res);
	}

	private void showPopupWindow()
	{
		if(popupWindow==null){
			popupWindow=new FilterPopWindowForFlowPath(this);
		}
		popupWindow.setAnimationStyle(R.style.AnimationRightFade);
		popupWindow.setBackgroundAlpha(this, 0.6f);
		popupWindow.showAsDropDown(main,xoff, 0);
		// Seeds the popup from the current status and id lists; flowType is left out because the
		// segments control it.
		if(isDefault){
			isDefault=false;
			QueryAuthFlowListReq req=new QueryAuthFlowListReq();
			req.status=status;
			req.applicantIds.addAll(applicantIds);
			req.approvalIds.addAll(approvalIds);
			popupWindow.setValues(req);
		}
		popupWindow.setCallback(new FilterPopWindowForFlowPath.Callback()
		{
			
			@Override
			public void onSureButtonClick(QueryAuthFlowListReq req)
			{
				// Only status and the two id lists come from the popup; flowType is kept as it is,
				// then a new query runs.
				status=req.status;
				applicantIds.clear();
				applicantIds.addAll(req.applicantIds);
				approvalIds.clear();
				approvalIds.addAll(req.approvalIds);
				doQueryList();
			}
		});
	}
	
	public void showChoosePhotoDialog()
	{
		List<DialogValueHolder> list = new ArrayList<DialogValueHolder>();
		// Each of the three office-type entries carries the code that FlowPathAddActivity receives
		// as typeId.
		String[] temp={"支出流程","事务流程","收入流程"};
		String[] tempId={"1","2","9"};
		for(int i=0;i<temp.length;i++){
			DialogValueHolder holder = new DialogValueHolder();
			holder.id = FLOW_PATH_TYPE_OFFICE;
			holder.typeId=tempId[i];
			holder.name=temp[i];
			list.add(holder);
		}
		// The remit entry has no typeId; it is told apart only by its id of FLOW_PATH_TYPE_REMIT.
		DialogValueHolder holder = new DialogValueHolder();
		holder.name="汇款流程";
		holder.id = FLOW_PATH_TYPE_REMIT;
		list.add(holder);

		if (mChooseDialog == null)
		{
			mChooseDialog = new ChooseDialog(this);
		}
		mChooseDialog.setTitle("提 示");
		mChooseDialog.setTip("请选择您想要新增的流程类型.");
		mChooseDialog.setList(list);
		mChooseDialog.setItemCallback(new ChooseDialog.ItemCallback()
		{
			@Override
			public void onItemClick(DialogValueHolder item)
			{
				// Every non-remit entry opens the generic add screen with its type code, and the
				// remit entry opens the remit add screen.
				if(FLOW_PATH_TYPE_REMIT != item.id){
					startActivityForResult(FlowPathAddActivity.getLaunchIntent(FlowPathManagedActivity.this,item.typeId), REQUEST_CODE_ITEM);
				}else{
					startActivityForResult(FlowPathRemitAddActivity.getLaunchIntent(FlowPathManagedActivity.this), REQUEST_CODE_ITEM);
				}
			}
		});
		mChooseDialog.show();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_add:
			showChoosePhotoDialog();
			break;
		case R.id.header_right_button:
			// The keyboard is hidden before the popup drops down from the main view.
			CommonUtils.hideSoftInput(searchKeyword);
			showPopupWindow();
			break;
		case R.id.import_flow:
			startActivityForResult(ImportFlowActivity.getLaunchIntent(this), REQUEST_IMPORT_FLOW);
			break;
		case R.id.export_flow:
			startActivity(ExportFlowActivity.getLaunchIntent(this));
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(Activity.RESULT_OK == resultCode){
			switch (requestCode)
			{
				case REQUEST_CODE_ITEM:
					showLoad();
					onRefresh();
					break;
				case REQUEST_IMPORT_FLOW:
					// The import screen returns a segment index, not a type code, and -1 means
					// there is nothing to refresh.
					int refreshIndex = data.getIntExtra("refresh_index", -1);
					if(-1 != refreshIndex){
						segmentControl.setSelectedIndex(refreshIndex);
						segmentControl2.setSelectedIndex(-1);
						// Remaps like the first segment row for indexes 1 and 2 (1→"3", 2→"2"),
						// then adds 1; other indexes give index+1.
						int flowType = refreshIndex;
						if(flowType==1){
							flowType=2;
						}else if(flowType==2){
							flowType=1;
						}
						this.flowType = "" + (flowType+1);
						doQueryList();
					}
					break;
				case 7001:
					// applicant picked in the filter window
					QueryWorkerListRes approData= (QueryWorkerListRes) data.getSerializableExtra("result_data");
					if(popupWindow!=null&&approData!=null){
						popupWindow.setApplicationDataForAply(approData);
					}
					break;
				case 7002:
					// approver picked in the filter window
					QueryWorkerListRes approvalData= (QueryWorkerListRes) data.getSerializableExtra("result_data");
					if(popupWindow!=null&&approvalData!=null){
						popupWindow.setApplicationDataForApprove(approvalData);
					}
					break;
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		QueryAuthFlowListRes.AuthFlows item=mAdapter.getItem(position);
		// Types 1, 2, 6, 7, 8 and 9 open the generic detail screen and type 3 opens the remit
		// editor; any other type does nothing on tap.
		if("9".equals(item.flowType)||"1".equals(item.flowType)||"2".equals(item.flowType)||"8".equals(item.flowType)||"6".equals(item.flowType)||"7".equals(item.flowType)){
				startActivityForResult(FlowPathDetailActivity.getLaunchIntent(this,item), REQUEST_CODE_ITEM);
		}else if("3".equals(item.flowType)){
			startActivityForResult(FlowPathRemitUpdateActivity.getLaunchIntent(this,item), REQUEST_CODE_ITEM);
		}
	}

	public static Intent getLaunchIntent(Context context)
	{
		Intent intent = new Intent(context, FlowPathManagedActivity.class);
		return intent;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after)
	{
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		temp=s;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Read before the change so the length check below can cut text at the cursor.
		editStart = searchKeyword.getSelectionStart();
		editEnd = searchKeyword.getSelectionEnd();
		if(temp.length()>30)
			{
			App.showToast("输入的字数已经超过了限制！");
			// Deletes the one character before the cursor, then writes the text back and puts the
			// cursor back at its old position.
			s.delete(editStart-1, editEnd);
			int tempSelection = editStart;
			searchKeyword.setText(s);
			searchKeyword.setSelection(tempSelection);
			}
		// Every edit filters the cached list locally; no server request is made.
		doSearchList(searchKeyword.getText().toString());
	}
}
