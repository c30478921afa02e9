/*
 * Lets the user pick a bank branch for a given city code, bank code and bank name, with keyword
 * search over branch names. At start it reads branches from the local database when the last save
 * was under 24 hours ago and that lookup returns rows. Otherwise it queries the server. Each
 * successful server response is shown first, then replaces the stored rows for the same user,
 * department and parameters. Rows go through the base class's doSortList, and doSearchList
 * refilters them as the search text changes. A tap returns the branch name under "result_data".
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
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.model.net.QueryPayeeBankBranchListRes;
import com.dranorex.finwork.model.net.QueryPayeeBankBranchListRes.Subbranch;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//选择收款银行支行界面
public class SelectPayeeBankBranchListActivity extends BaseSelectListActivity {
  /**
   * cityCode, bankCode and payeeBankName select branches on the server and also key the cached
   * rows in the database.
   */
  public static class IntentParam implements Serializable
  {
    private static final long serialVersionUID = 1L;
    
    public String title;
    public String cityCode;
    public String bankCode;
    public String payeeBankName;
  }
  
  public static class IntentResult implements Serializable
  {
    private static final long serialVersionUID = 1L;
    
    public String bankBranchName;
  }
  
  private IntentParam mParam;
  /**
   * Latest search text, set by onTextChanged so that afterTextChanged can check its length.
   */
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
    // The save time is one value shared by every parameter combination, not one per combination.
    // Within 24 hours of any save the cache is tried, and an empty lookup for this combination
    // falls back to the server. Example: a save 5 hours ago reads the database, while a save 30
    // hours ago goes straight to the network.
    if(DateUtils.getHourSpace(SpApi.getLastBankBranchSaveTime(), DateUtils.getTimeNow()) < 24) {
      QueryPayeeBankBranchListRes res = new QueryPayeeBankBranchListRes();
      
      List<Subbranch> list = DbApi.getSubbranch(App.getInstance().mSession.userId,App.getInstance().mSession.userPO.departId,mParam.cityCode,mParam.bankCode,mParam.payeeBankName);
      
      res.subbranchs.addAll(list);
      if (res.subbranchs.size() != 0) {
        //显示
        showList(res);
      } else {
        showLoad();
        onRefresh();
      }
    }else {
      showLoad();
      onRefresh();
    }
  }

  private void initView() {
    //显示搜索框
    findViewById(R.id.searchDialog).setVisibility(View.VISIBLE);
    super.searchKeyword.setHint("请输入分行名称搜索");
    
  }
  
  @Override
  public void onRefresh() {
    doQueryList();
  }
  
  protected void doQueryList()
  {
    // Loading and refresh indicators are cleared on both outcomes. On success the rows are
    // displayed first and persisted afterwards.
    ServerApi.queryPayeeBankBranchList(mHttpClient, mParam.cityCode, mParam.bankCode, mParam.payeeBankName, new ServerListener() {
      @Override
      public void onCompleted(BaseResponse response) {
        dismissLoad();
        mListView.onRefreshComplete();

        QueryPayeeBankBranchListRes res = (QueryPayeeBankBranchListRes)response;
        if (res.isSuccess()) {
          showList(res);
          saveData(res);
        } else {
          if ("该用户无此权限".equals(res.getErrMsg())) {
            CommonUtils.doLogin();
          } else {
            App.showToast(res.getErrMsg());
          }
        }
      }
    });
  }
  
  /**
   * Stamps the shared save time, deletes the stored branches for this user, department and
   * parameter set, then inserts each received branch. This way the table mirrors the latest
   * response. An empty response leaves no rows, so the next open goes to the server.
   */
  private void saveData(QueryPayeeBankBranchListRes res)
  {
    //保存到本地
    SpApi.setLastBankBranchSaveTime(DateUtils.getTimeNow());
    
    //先删除本地数据
    DbApi.deleteSubbranch(App.getInstance().mSession.userId,App.getInstance().mSession.userPO.departId,mParam.cityCode,mParam.bankCode,mParam.payeeBankName);
    //添加
    for (Subbranch subbranch : res.subbranchs) {
      
      DbApi.saveSubbranch(App.getInstance().mSession.userId,App.getInstance().mSession.userPO.departId,mParam.cityCode,mParam.bankCode,mParam.payeeBankName,subbranch);
    }
    
  }
  
  /**
   * The branch name is both the row text and the returned value. After sorting into sortList, the
   * current keyword is reapplied if present, so a refresh keeps the active filter.
   */
  private void showList(QueryPayeeBankBranchListRes res)
  {
    ArrayList<ViewBean> list = new ArrayList<ViewBean>();

    for(Subbranch subbranch : res.subbranchs) {
      ViewBean bean = new ViewBean();
      IntentResult item = new IntentResult();
      item.bankBranchName = subbranch.subbranch;
      
      bean.name = subbranch.subbranch;
      bean.value = item;
      
      list.add(bean);
    }
    
    sortList = doSortList(list);
    
    if(TextUtils.isEmpty(searchKeyword.getText())) {
      doShowList(sortList);
    } else {
      doSearchList(searchKeyword.getText().toString());
    }
  }
  
  @Override
  protected void onItemClick(int pos, long id)
  {
    ViewBean bean = mAdapter.getItem(pos);
    // Returns the IntentResult that showList stored as the row's value.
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
  public static Intent getLaunchIntent(Context context, String title, String cityCode, String bankCode, String payeeBankName)
  {
    IntentParam param = new IntentParam();
    param.title = title;
    param.cityCode = cityCode;
    param.bankCode = bankCode;
    param.payeeBankName  = payeeBankName;
    
    Intent intent = new Intent(context, SelectPayeeBankBranchListActivity.class);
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
    // Over 30 characters, the text from just before the cursor to the selection end is deleted.
    // The field is then rewritten and the cursor restored. In every case the list is then filtered
    // by the field's current text.
    editStart = searchKeyword.getSelectionStart();
    editEnd = searchKeyword.getSelectionEnd();
    if(temp.length() > 30) {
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
