/*
 * Lets the user pick a city for a given province and bank name, searchable by keyword. At start it
 * shows cities from the local database when the last save was under 24 hours ago and the lookup
 * returns rows. Otherwise it shows the loader and queries the server. A successful response is
 * displayed, sorted through doSortList, then replaces the cached rows for the same user,
 * department, province and bank name. Tapping a row returns its code and name under "result_data"
 * with RESULT_OK.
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
import com.dranorex.finwork.model.net.QueryPayeeCityListRes;
import com.dranorex.finwork.model.net.QueryPayeeCityListRes.City;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * searchKeyword, sortList, mListView, mAdapter and the sort, search and display helpers used below
 * all come from BaseSelectListActivity.
 */
public class SelectPayeeCityListActivity extends BaseSelectListActivity {
  
  /**
   * provinceName and payeeBankName select cities on the server and also key the cached rows in the
   * database.
   */
  public static class IntentParam implements Serializable
  {
    private static final long serialVersionUID = 1L;
    
    public String title;
    public String provinceName;
    public String payeeBankName;
  }
  
  public static class IntentResult implements Serializable
  {
    private static final long serialVersionUID = 1L;
    
    public String cityCode;
    public String cityName;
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
    // One shared save time covers every province and bank pair. For example, a save 3 hours ago
    // for another pair still routes here to the database, and an empty result falls back to the
    // server.
    if(DateUtils.getHourSpace(SpApi.getLastCitySaveTime(),DateUtils.getTimeNow()) < 24) {
      QueryPayeeCityListRes res = new QueryPayeeCityListRes();
      List<City> list = DbApi.getCity(App.getInstance().mSession.userId,App.getInstance().mSession.userPO.departId,mParam.provinceName,mParam.payeeBankName);
      
      res.citys.addAll(list);
      if (res.citys.size() != 0) {
        //显示
        showList(res);
        
      } else {
        //发送请求
        showLoad();
        onRefresh();
      }
    }else {
      //发送请求
      showLoad();
      onRefresh();
    }

  }
  private void initView()
  {
    //显示搜索框
    findViewById(R.id.searchDialog).setVisibility(View.VISIBLE);
    super.searchKeyword.setHint("搜索市/拼音");
    
  }
  
  @Override
  public void onRefresh() {
    doQueryList();
  }
  
  @Override
  protected void doQueryList() {
    // Loading and refresh indicators are cleared on both outcomes. The fixed permission message
    // leads to login, and other errors are toasted.
    ServerApi.queryPayeeCityList(mHttpClient, mParam.provinceName, mParam.payeeBankName, new ServerListener() {
      @Override
      public void onCompleted(BaseResponse response) {
        dismissLoad();
        mListView.onRefreshComplete();
        
        QueryPayeeCityListRes res = (QueryPayeeCityListRes)response;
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
   * Stamps the shared save time, removes the stored cities for this user, department, province and
   * bank name, then inserts each received city. The cache therefore matches the latest response.
   */
  private void saveData(QueryPayeeCityListRes res) {
    //保存到本地
    SpApi.setLastCitySaveTime(DateUtils.getTimeNow());
    //先删除本地数据
    
    DbApi.deleteCity(App.getInstance().mSession.userId,App.getInstance().mSession.userPO.departId,mParam.provinceName,mParam.payeeBankName);
    for (QueryPayeeCityListRes.City city : res.citys) {
      DbApi.saveCity(App.getInstance().mSession.userId,App.getInstance().mSession.userPO.departId,mParam.provinceName,mParam.payeeBankName,city);
    }
  }
  
  private void showList(QueryPayeeCityListRes res)
  {
    ArrayList<ViewBean> list = new ArrayList<ViewBean>();

    // The city name is the row text. The row value keeps both code and name for the caller.
    for(QueryPayeeCityListRes.City city : res.citys) {
      ViewBean bean = new ViewBean();
      IntentResult item = new IntentResult();
      item.cityName = city.cityName;
      item.cityCode = city.cityCode;
      
      bean.name = city.cityName;
      bean.value = item;
      
      list.add(bean);
    }
    
    // After sorting, a non-empty keyword is reapplied, so refreshed data keeps the current filter.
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
  public static Intent getLaunchIntent(Context context, String title, String provinceName, String payeeBankName) {
    IntentParam param = new IntentParam();
    param.title = title;
    param.provinceName = provinceName;
    param.payeeBankName = payeeBankName;
    
    Intent intent = new Intent(context, SelectPayeeCityListActivity.class);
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
    // Over 30 characters, the text from just before the cursor to the selection end is deleted,
    // the field is rewritten and the cursor restored. The list is then filtered by the field's
    // current text.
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
