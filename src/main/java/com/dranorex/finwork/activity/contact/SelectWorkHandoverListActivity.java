/*
 * Lets the user pick the colleague who takes over another worker's duties, then returns that pick
 * to the caller. The worker being handed over arrives as a ContactVO extra. onCreate builds the
 * header, the search box and the pull-to-refresh list. Every refresh fetches the worker list,
 * drops the handed-over worker from it and shows it through the current keyword filter. A row tap
 * copies that worker's name, id and phone into mWorkerForChoose, and the header button then
 * confirms the hand-over. If the handed-over worker holds the enterprise-owner role, an SMS code
 * is requested and collected first, and the result goes back as the result_data extra with
 * RESULT_OK.
 */
package com.dranorex.finwork.activity.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;

import com.android.myutils.util.DensityUtils;
import com.weldera.widget.page.OnPtrRefreshListener;
import com.weldera.widget.pulltorefresh.PtrPageListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.bean.ContactVO;
import com.dranorex.finwork.model.net.QueryWorkerListReq;
import com.dranorex.finwork.model.net.QueryWorkerListRes;
import com.dranorex.finwork.model.net.SendRegisterSmsReq;
import com.dranorex.finwork.model.net.SendRegisterSmsRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;
import com.dranorex.finwork.widget.PromptDialog;
import com.dranorex.finwork.widget.PromptEdittextDialog;
import com.dranorex.finwork.widget.SearchHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SelectWorkHandoverListActivity extends BaseActivity implements TextWatcher, OnClickListener, OnPtrRefreshListener, OnItemClickListener
{
    /**
     * Intent extra key for the ContactVO of the worker whose work is being handed over;
     * getLaunchIntent writes it and onCreate reads it back.
     */
    private static final String REQUEST_DEPARTMENT_LIST = "request_department_list";
    private ContactVO mContactVO;
    
    /**
     * Codes that tell the shared confirmation dialog which action its confirm button runs.
     */
    private static final int ACTION_FOR_EXIT = 1000;
    private static final int ACTION_FOR_WORK_HANDOVER = 1001;
    private static final int ACTION_FOR_SEND_SMS = 1002;
    
    public static Intent getLaunchIntent(Context from, ContactVO contactVO)
    {
        Intent intent = new Intent(from, SelectWorkHandoverListActivity.class);
        intent.putExtra(REQUEST_DEPARTMENT_LIST, contactVO);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_approver_list);
        // The header height given to the base class is the sum of three parts: the activity header
        // dimension, 48dp converted to pixels (96 pixels at density 2) and the px_1 dimension.
        setHeaderHeight(getResources().getDimensionPixelSize(R.dimen.activity_header_height) + (int)DensityUtils.dp2px(this, 48) + getResources().getDimensionPixelSize(R.dimen.px_1));
        // This is null if the intent lacks the extra; initData and deleteSelection allow for that
        // case.
        mContactVO = (ContactVO)getIntent().getSerializableExtra(REQUEST_DEPARTMENT_LIST);
        initView();
        initData();
    }

    private void initView()
    {
        BackHeaderHelper.init(this).setTitle("可交接人列表").setRightButton("交接", this);
        
        mListView = (PtrPageListView)findViewById(R.id.listview);
        
        // The text listener is this activity, so every edit runs afterTextChanged below and
        // refilters the list.
        searchKeyword = SearchHelper.init(this).setTextChangedListener("请输入交接人姓名或手机号码搜索", this);
        mListView.setOnPtrRefreshListener(this);
        mListView.setOnItemClickListener(this);
        ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有可交接人"));
    }
    
    private void initData()
    {
        if (mContactVO != null)
        {
            // mWorkIdChoose holds the handed-over worker's id. It is used to drop that worker from
            // the fetched list, and onBackPressed uses it to tell whether a different worker was
            // picked.
            mWorkIdChoose = mContactVO.workerId;
        }
        // The loading indicator shown here is dismissed in the query callback, whether the query
        // succeeds or fails.
        showLoad();
        onRefresh();
    }
    
    @Override
    public void onRefresh()
    {
        mPage.firstPage();
        doQueryList();
    }
    
    /**
     * 默认选中的员工 工号
     */
    private String mWorkIdChoose;
    /**
     * 选择的人信息
     */
    private ContactVO mWorkerForChoose = new ContactVO();
    
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.header_right_button:
            CommonUtils.getFocusable(findViewById(R.id.header_right_button), true);
            // A worker counts as chosen only once a row tap has set workerId, so the empty-id
            // check stops the hand-over when no row was tapped.
            if (mWorkerForChoose == null)
            {
                App.showToast("请选择交接人");
                return;
            }
            else if (TextUtils.isEmpty(mWorkerForChoose.workerId))
            {
                App.showToast("请选择交接人");
                return;
            }
            int type;
            String content;
            String texthandover = null;
            // When mContactVO.roles contains 企业主 (enterprise owner), confirming sends an SMS code
            // and asks for it before finishing. For everyone else, one confirmation naming both
            // workers goes straight to finishForResult.
            if(mContactVO.roles.contains("企业主") == true)
            {
                type = ACTION_FOR_SEND_SMS;
                texthandover ="企业主交接需要验证码，交接完成之后，相关的费用、事务、流程、阿米巴项目都会被交接，验证码15分钟有效，单日上限10条，点击确定即发送验证码.";
            }
            else
            {
                type = ACTION_FOR_WORK_HANDOVER;
                texthandover=  "交接完成之后,相关的费用、事务、流程、阿米巴项目都会被交接,是否确定要把 "
                        + mContactVO.displayName + " 的工作交接给 " + mWorkerForChoose.displayName + " ？";
            }
            
            
            content = texthandover;
            showDoAddProcessDialog(content, type);
            break;
        }
    }
    
    private void doSendSms()
    {
        String mobile = mContactVO.phone;
        // One formatted timestamp is sent as time and is also appended, after a space, to a fixed
        // prefix. The MD5 of that text goes in ciphertext, so both values come from the same
        // instant.
        SimpleDateFormat simpleDate =new SimpleDateFormat("yyyy-MM-dd HH:mm:SS");
        String date  =simpleDate.format(new Date()); 
        String planTextString ="SMS_SALT_PLACEHOLDER "+date;
        SendRegisterSmsReq mSendSmsReq = new SendRegisterSmsReq();
        mSendSmsReq.phone = mobile;
        mSendSmsReq.time =date;
        mSendSmsReq.ciphertext= CommonUtils.encryptMD5(planTextString); 
        mSendSmsReq.type="2";
        NetworkTool.getInstance().generalServe60s(mSendSmsReq, mModel, new ServerListener()
        {
            @Override
            public void onCompleted(BaseResponse response)
            {
                SendRegisterSmsRes res = (SendRegisterSmsRes)response;
                // The code dialog from showPrompt is already open whatever this reply says,
                // because it is shown without waiting for it.
                if (res.isSuccess())
                {
                	App.showToast("验证码发送成功,请及时填写.");
                }
                else
                {
                    App.showToast(res.getErrMsg());
                    // Besides the toast, this exact server message also triggers
                    // CommonUtils.doLogin.
                    if("该用户无此权限".equals(res.getErrMsg()))
                    {
                    	CommonUtils.doLogin();
                    }
                }
            }
        });
    	
    }
    
    private void finishForResult()
    {
        Intent intent = new Intent();
        // The chosen worker's name, id and phone go back under result_data, plus the entered code
        // on the SMS path.
        intent.putExtra("result_data", mWorkerForChoose);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
    /**
     * 获取可交接人列表
     */
    protected void doQueryList()
    {
        QueryWorkerListReq req = new QueryWorkerListReq();
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener()
        {
            @Override
            public void onCompleted(BaseResponse response)
            {
                // Both indicators are cleared before the success check, so a failed request does
                // not leave them running.
                dismissLoad();
                mListView.onRefreshComplete();
                QueryWorkerListRes res = (QueryWorkerListRes)response;
                if (res.isSuccess())
                {
                    // Removes the handed-over worker so they cannot be picked as their own
                    // successor; only the first row with that id is removed.
                    int position = deleteSelection(res);
                    if (position >= 0)
                    {
                        res.workers.remove(position);
                    }
                    // The contents of mWorkerListRes are replaced in place rather than the object
                    // itself. showList then reapplies the current search text to the new data.
                    mWorkerListRes.workers.clear();
                    mWorkerListRes.workers.addAll(res.workers);
                    showList();
                }
                else
                {
                    App.showToast(res.getErrMsg());
                    if("该用户无此权限".equals(res.getErrMsg()))
                    {
                    	CommonUtils.doLogin();
                    }
                }
            }
        });
    }
    
    @Override
    public void onBackPressed()
    {
        // The exit prompt appears only when a worker whose id is non-empty and differs from
        // mWorkIdChoose has been tapped. For example, tapping any row and then pressing back asks
        // before leaving, while pressing back with no tap leaves at once.
        if (mWorkerForChoose == null)
        {
            super.onBackPressed();
            return;
        }
        else if (!CommonUtils.checkEquals(mWorkIdChoose, mWorkerForChoose.workerId) && !TextUtils.isEmpty(mWorkerForChoose.workerId))
        {
            // Confirming this prompt calls finish without setting a result, so the pick is
            // dropped.
            showDoAddProcessDialog("所选交接人尚未交接，是否退出？", ACTION_FOR_EXIT);
        }
        else
        {
            super.onBackPressed();
        }
    }
    
    private PromptDialog mPromptDialog;
    
    private void showDoAddProcessDialog(String content, final int action)
    {
        // One dialog is reused, and its callback is replaced on every call so that the confirm
        // button runs the action of the latest request.
        if (mPromptDialog == null)
        {
            mPromptDialog = new PromptDialog(this);
        }
        mPromptDialog.setTitle("提  示");
        mPromptDialog.setMessage(content);
        mPromptDialog.setLeftButton("取消");
        mPromptDialog.setRightButton("确定");
        mPromptDialog.setCallback(new PromptDialog.Callback()
        {
            @Override
            public void onRightButtonClick()
            {
                switch (action)
                {
                case ACTION_FOR_EXIT:
                    finish();
                    break;
                case ACTION_FOR_WORK_HANDOVER:
                    finishForResult();
                    break;
                case ACTION_FOR_SEND_SMS:
                    // The code dialog opens right after the send request is issued, not from the
                    // request's reply.
                    doSendSms();
                    showPrompt();
                    break;
                }
            }
            
            @Override
            public void onLeftButtonClick()
            {
            }
        });
        mPromptDialog.show();
    }
    
    private PromptEdittextDialog dialog;
    
    private void showPrompt()
    {  
         // The dialog is created and labelled once; later calls only swap the callback and show it
         // again.
         if (dialog == null)
         {
        	 dialog = new PromptEdittextDialog(this){
           	 
        		 @Override
                 protected void setUpMessageAttribute(EditText editText)
                 {
                     // Code input is numeric and at most 4 characters long.
                     editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                 }
        		 
           };
        	dialog.setTitle("验证码发送提示");
            dialog.setTips("请输入正确的验证码以完成交接");
            dialog.setHint("请填写验证码(必填)");
            dialog.setCompleteTips("请填写验证码", true);
         }
          dialog.setCallback(new PromptEdittextDialog.Callback()
          {
                  @Override
                  public void onRightButtonClick(Editable editable)
                  {
                	   // Whatever text was entered is stored as smsCode, with no check on its
                	   // length or content here before returning.
                	   mWorkerForChoose.smsCode=editable.toString();
                	   finishForResult();
                	
                  }
                  @Override
                  public void onLeftButtonClick()
                  {
                  }
          });
          dialog.show();
    }
    
    private QueryWorkerListRes mWorkerListRes = new QueryWorkerListRes();
    
    private void showList()
    {
        dismissLoad();
        
        // An empty search box shows the full cached list. Otherwise the cached list is filtered by
        // the current keyword, so the search stays in effect after a refresh.
        if (TextUtils.isEmpty(searchKeyword.getText()))
        {
            showContactList(mWorkerListRes);
        }
        else
        {
            doSearchList(searchKeyword.getText().toString());
        }
        
    }
    
    private SelectApproverListAdapter mAdapter;
    
    private void showContactList(QueryWorkerListRes res)
    {
        // A new adapter is built for each display, so the previous adapter's highlighted row is
        // not carried over. mWorkerForChoose still holds the last worker tapped.
        mAdapter = new SelectApproverListAdapter(this, res.workers);
        mListView.setAdapter(mAdapter);
    }
    
    /**
     * 默认选中的删除
     */
    private int deleteSelection(QueryWorkerListRes res)
    {
        for (int i = 0; i < res.workers.size(); i++)
        {
            // With no ContactVO nothing matches, so -1 is returned and the list is kept whole.
            if (mContactVO == null)
            {
                
            }
            else if (res.workers.get(i).id.equals(mWorkIdChoose))
            {
                return i;
            }
        }
        return -1;
    }
    
    public void setSelection(int position)
    {
        // Needs the list to be shown first, since only showContactList sets mAdapter.
        mAdapter.setSelection(position);
        mAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        setSelection(position);
        // Position indexes the adapter on screen, which may hold the filtered list, so the worker
        // is read from the adapter rather than from mWorkerListRes.
        QueryWorkerListRes.Workers dto = mAdapter.getItem(position);
        mWorkerForChoose.displayName = dto.name;
        mWorkerForChoose.workerId = dto.id;
        mWorkerForChoose.phone = dto.cellphone;
    }
    
    private PtrPageListView mListView;
    protected EditText searchKeyword;
    
    /**
     * 搜索字段不为空，则过滤显示结果
     * 
     * @param keyword
     */
    protected void doSearchList(String keyword)
    {
        // Builds a fresh result so the cached list stays intact for later searches.
        QueryWorkerListRes res = new QueryWorkerListRes();
        if (mWorkerListRes != null)
        {
            for (QueryWorkerListRes.Workers c : mWorkerListRes.workers)
            {
                // 按对象名称或手机号过滤
                if (c.name.indexOf(keyword) > -1 || c.cellphone.indexOf(keyword) > -1)
                {
                    // Removing and then adding keeps each worker at most once when several tests
                    // match. Because a worker is appended during its own turn, matches keep the
                    // cached order. An empty keyword matches every worker, since indexOf of an
                    // empty string is 0. For example, keyword 138 keeps every worker whose
                    // cellphone contains 138.
                    res.workers.remove(c);
                    res.workers.add(c);
                }
                // 按全拼前缀过滤
                if (PinyinUtils.getPingYin(c.name).toLowerCase(Locale.getDefault())
                        .startsWith(keyword.toLowerCase(Locale.getDefault())))
                {
                    res.workers.remove(c);
                    res.workers.add(c);
                }
                // 按首字母前缀过滤
                if (PinyinUtils.getHeaderPingYin(c.name).toLowerCase(Locale.getDefault())
                        .startsWith(keyword.toLowerCase(Locale.getDefault())))
                {
                    res.workers.remove(c);
                    res.workers.add(c);
                }
                // 按全拼过滤
                if (PinyinUtils.getPingYin(c.name).toLowerCase(Locale.getDefault())
                        .indexOf(keyword.toLowerCase(Locale.getDefault())) > -1)
                {
                    res.workers.remove(c);
                    res.workers.add(c);
                }
                // 按首字母过滤
                if (PinyinUtils.getHeaderPingYin(c.name).toLowerCase(Locale.getDefault())
                        .indexOf(keyword.toLowerCase(Locale.getDefault())) > -1)
                {
                    res.workers.remove(c);
                    res.workers.add(c);
                }
            }
        }
        showContactList(res);
    }
    
    protected void doSearchKwdChgeListene()
    {
        // This separate watcher applies the same 30-character limit but refilters only when the
        // text becomes empty, unlike the activity's own afterTextChanged, which refilters on every
        // edit.
        searchKeyword.addTextChangedListener(new TextWatcher()
        {
            private CharSequence temp;// 监听前的文本
            private int editStart;// 光标开始位置
            private int editEnd;// 光标结束位置
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                temp = s;
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                editStart = searchKeyword.getSelectionStart();
                editEnd = searchKeyword.getSelectionEnd();
                if (temp.length() > 30)
                {
                    App.showToast("输入的字数已经超过了限制！");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    searchKeyword.setText(s);
                    searchKeyword.setSelection(tempSelection);
                }
                // 清空关键字时刷新列表
                if (temp.length() == 0)
                {
                    doSearchList(searchKeyword.getText().toString());
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
        });
    }
    
    private CharSequence temp;// 监听前的文本
    private int editStart;// 光标开始位置
    private int editEnd;// 光标结束位置
    
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }
    
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        temp = s;
    }
    
    public void afterTextChanged(Editable s)
    {
        editStart = searchKeyword.getSelectionStart();
        editEnd = searchKeyword.getSelectionEnd();
        // Past 30 characters, the text from one before the selection start to the selection end is
        // deleted, so a 31st character typed at the end is removed. The setText call then
        // re-enters this watcher with the shortened text.
        if (temp.length() > 30)
        {
            App.showToast("输入的字数已经超过了限制！");
            s.delete(editStart - 1, editEnd);
            int tempSelection = editStart;
            searchKeyword.setText(s);
            searchKeyword.setSelection(tempSelection);
        }
        // Runs after every edit, so each keystroke refilters the cached list.
        doSearchList(searchKeyword.getText().toString());
    }
    
    /* 底部出现动画 */
    @Override
    protected void overridePendingTransitionForEnter()
    {
        overridePendingTransition(R.anim.activity_slide_in_bottom, R.anim.activity_fix);
    }
    
    /* 底部退出动画 */
    @Override
    protected void overridePendingTransitionForExit()
    {
        overridePendingTransition(R.anim.activity_fix, R.anim.activity_slide_out_bottom);
    }
}
