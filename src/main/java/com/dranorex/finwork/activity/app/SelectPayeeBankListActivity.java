/*
 * Lets the user pick a bank from a server-supplied list, searchable by keyword. It keeps no local
 * cache: onCreate always shows the loader and sends a QueryAllBankCardReq for the launch user
 * through NetworkTool's generalServe60s call. Each bank becomes a row whose value holds its code
 * and name, kept in server order. The current search text is reapplied whenever rows arrive.
 * Tapping a row returns that IntentResult under "result_data" with RESULT_OK.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.app.BaseSelectListAdapter.ViewBean;
import com.dranorex.finwork.model.net.QueryAllBankCardReq;
import com.dranorex.finwork.model.net.QueryAllBankCardRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

//选择收款银行界面
public class SelectPayeeBankListActivity extends BaseSelectListActivity {
  
  public static class IntentParam implements Serializable
  {
    private static final long serialVersionUID = 1L;
    
    public String title;
    /**
     * Sent as the request's userId to choose whose banks are listed.
     */
    public String userId;
  }
  
  public static class IntentResult implements Serializable
  {
    private static final long serialVersionUID = 1L;
    
    public String bankCode;
    public String bankName;
  }
  
  private IntentParam mParam;
  private CharSequence temp;
  private int editStart ;  
  private int editEnd ;  
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // mParam is assigned before super.onCreate, so it is already set while the base class does its
    // setup.
    mParam = (IntentParam) getIntent().getSerializableExtra("param_data");
    super.onCreate(savedInstanceState);
    
    setTitle(mParam.title);
    
    initView();
    initData();
  }
  
  private void initData() {
    showLoad();
    onRefresh();
  }
  
  private void initView()
  {
    //显示搜索框
    findViewById(R.id.searchDialog).setVisibility(View.VISIBLE);
    super.searchKeyword.setHint("搜索银行/拼音");
  }
  
  @Override
  public void onRefresh() {
    doQueryList();
  }
  
  protected void doQueryList()
  {
	// The callback clears the loading and refresh indicators before it looks at the result.
	QueryAllBankCardReq req = new QueryAllBankCardReq();
    req.userId = mParam.userId;
	NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
      @Override
      public void onCompleted(BaseResponse response) {
        dismissLoad();
        mListView.onRefreshComplete();
        QueryAllBankCardRes res = (QueryAllBankCardRes)response;
        if (res.isSuccess()) {
          showList(res);
          saveData(res);
        } else {
          // Unlike the other selection screens, every error message is toasted. The permission
          // message then also triggers a re-login.
          App.showToast(res.getErrMsg());
          if ("该用户无此权限".equals(res.getErrMsg())) {
            CommonUtils.doLogin();
          }
        }
      }
    });
  }
  
  private void showList(QueryAllBankCardRes res)
  {
    ArrayList<ViewBean> list = new ArrayList<ViewBean>();

    for(QueryAllBankCardRes.Banks banks : res.banknames) {
      ViewBean bean = new ViewBean();
      IntentResult result = new IntentResult();
      result.bankName = banks.bankName;
      result.bankCode = banks.bankCode;
      
      bean.name = banks.bankName;
      bean.value = result;
      
      list.add(bean);
    }
    
    // The rows skip doSortList, so banks keep the order the server returned.
    sortList = list;
    if(TextUtils.isEmpty(searchKeyword.getText())) {
      doShowList(sortList);
    } else {
      doSearchList(searchKeyword.getText().toString());
    }
  }
  
  private void saveData(QueryAllBankCardRes res)
  {
  }

  @Override
  protected void onItemClick(int pos, long id)
  {
    ViewBean bean = mAdapter.getItem(pos);
    // Returns the IntentResult that showList stored as the row's value, carrying both code and
    // name.
    IntentResult result = (IntentResult)bean.value;
    
    finishForResult(result);
  }
  
  private void finishForResult(IntentResult result)
  {
    // 处理结果
    Intent intent = new Intent();
    intent.putExtra("result_data", result);
    setResult(Activity.RESULT_OK, intent);
    
    finish();
  }
  
  /**
   * Builds the intent onCreate expects, with an IntentParam under "param_data".
   */
  public static Intent getLaunchIntent(Context context, String title, String userId)
  {
    IntentParam param = new IntentParam();
    param.title = title;
    param.userId = userId;
    
    Intent intent = new Intent(context, SelectPayeeBankListActivity.class);
    intent.putExtra("param_data", param);
    
    return intent;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) 
  {
    temp = s;
  }

  @Override
  public void afterTextChanged(Editable s) 
  {
    // Over 30 characters, the text from just before the cursor to the selection end is deleted and
    // written back, with the cursor restored. The list is then filtered by whatever the field
    // holds.
    editStart = searchKeyword.getSelectionStart();  
    editEnd = searchKeyword.getSelectionEnd();  
    if(temp.length() > 30){  
      App.showToast("输入的字数已经超过了限制！");
      s.delete(editStart-1, editEnd);  
      int tempSelection = editStart;  
      searchKeyword.setText(s);  
      searchKeyword.setSelection(tempSelection);
    }
    
    doSearchList(searchKeyword.getText().toString());
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) 
  {
  }
}
