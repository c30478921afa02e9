/*
 * Lets the user pick a process template from a searchable list and returns the pick to the caller.
 * Templates come from the local database when the last server save was under 60 minutes ago and
 * that cache has rows. Otherwise a server query runs, and a successful result replaces the cached
 * rows and restamps the save time. Both paths feed showList, which wraps each template as a list
 * item carrying an IntentResult, sorts by name and applies any typed keyword. A tap returns that
 * IntentResult under "result_data" with RESULT_OK.
 */
package com.dranorex.finwork.activity.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.model.net.QueryProcessTemplateRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectProcessTemplateListActivity extends BaseSelectListActivity {
  /**
   * Result payload built once per row in showList and handed back unchanged on tap.
   */
  public static class IntentResult implements Serializable {
    private static final long serialVersionUID = 1L;
    public String templateId;
    public String templateName;
  }

  /**
   * Read from "param_data"; getLaunchIntent fills only title, so departId stays null on that path.
   */
  public static class IntentParam implements Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String departId;
  }

  private IntentParam mParam;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Callers must launch through getLaunchIntent so "param_data" is present, because setTitle
    // below reads mParam.title.
    mParam = (IntentParam) getIntent().getSerializableExtra("param_data");
    super.onCreate(savedInstanceState);
    setTitle(mParam.title);
    initView();
    initData();
  }

  private void initData() {
    // Cache freshness check: a save 45 minutes ago uses local rows, while 60 minutes or more goes
    // to the server; the cache is keyed by the session's user id and department id.
    if (DateUtils.getMinuteSpace(SpApi.getLastProcessTemplateSaveTime(), DateUtils.getTimeNow()) < 60) {
      QueryProcessTemplateRes res = new QueryProcessTemplateRes();
      res.list.addAll(DbApi.getProceTempalte(App.getInstance().mSession.userId,
              App.getInstance().mSession.userPO.departId));

      // A fresh but empty cache still falls through to a network load.
      if (res.list.size() != 0) {
        showList(res);
      } else {
        showLoad();
        onRefresh();
      }
    } else {
      showLoad();
      onRefresh();
    }
  }

  private void initView() {
    findViewById(R.id.searchDialog).setVisibility(View.VISIBLE);
    searchKeyword.setHint("搜索流程名称/拼音");
  }

  @Override
  public void onRefresh() {
    doQueryList();
  }

  @Override
  protected void doQueryList() {
    ServerApi.queryProcessTemplateList(mHttpClient, new ServerListener() {
      @Override
      public void onCompleted(BaseResponse response) {
        dismissLoad();
        mListView.onRefreshComplete();

        QueryProcessTemplateRes res = (QueryProcessTemplateRes) response;
        if (res.isSuccess()) {
          // Saving before showing keeps the cache and its timestamp in step with the list on
          // screen.
          saveData(res);
          showList(res);
        } else {
          // The permission-denied message sends the user to login; any other error is only shown
          // as a toast.
          if ("该用户无此权限".equals(res.getErrMsg()))
            CommonUtils.doLogin();
          else App.showToast(res.getErrMsg());
        }
      }
    });
  }

  private void showList(QueryProcessTemplateRes res) {
    ArrayList<BaseSelectListAdapter.ViewBean> list = new ArrayList<BaseSelectListAdapter.ViewBean>();
    for (QueryProcessTemplateRes.List item : res.list) {
      BaseSelectListAdapter.ViewBean bean = new BaseSelectListAdapter.ViewBean();
      IntentResult result = new IntentResult();
      result.templateName = item.templateName;

      result.templateId = item.templateId;
      bean.name = item.templateName;
      bean.value = result;
      list.add(bean);
    }

    // The sorted list is kept in sortList so later keyword searches filter this order.
    sortList = doSortList(list);//根据名称进行排序
    // If a keyword is already typed, for example during a pull-to-refresh, the filter is reapplied
    // instead of showing every row.
    if (TextUtils.isEmpty(searchKeyword.getText()))
      doShowList(sortList);
    else {
      String key = searchKeyword.getText().toString();
      doSearchList(key);
    }
  }

  //保存主数据表，就是保证是最新数据
  private void saveData(QueryProcessTemplateRes res) {
    // The save time is stamped first, then every row for this user and department is deleted and
    // the response rows are inserted, so the cache holds only the latest list.
    SpApi.setLastProcessTemplateSaveTime(DateUtils.getTimeNow());
    DbApi.deleteProcessTemplate(App.getInstance().mSession.userId, App.getInstance().mSession.userPO.departId);
    for (QueryProcessTemplateRes.List list : res.list) {
      DbApi.saveProcessTemplate(App.getInstance().mSession.userId, App.getInstance().mSession.userPO.departId, list);
    }
  }

  @Override
  protected void onItemClick(int position, long id) {
    // The item value is the IntentResult built for that row in showList.
    finishForResult((IntentResult) mAdapter.getItem(position).value);
  }

  private void finishForResult(IntentResult result) {
    Intent data = new Intent();
    data.putExtra("result_data", result);
    setResult(RESULT_OK, data);
    finish();
  }

  public static Intent getLaunchIntent(Context context, String title) {
    IntentParam param = new IntentParam();
    param.title = title;
    Intent intent = new Intent(context, SelectProcessTemplateListActivity.class);
    intent.putExtra("param_data", param);
    return intent;
  }

  private CharSequence temp;//监听前的文本
  private int editStart;//光标开始位置
  private int editEnd;//光标结束位置

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    // Keeps the current text so afterTextChanged can check its length.
    temp = s;
  }

  @Override
  public void afterTextChanged(Editable s) {
    editStart = searchKeyword.getSelectionStart();
    editEnd = searchKeyword.getSelectionEnd();
    // Over 30 characters, one character before the cursor is removed: typing a 31st character at
    // the end puts the cursor at 31, deletes range 30 to 31 and leaves the cursor at 30. The
    // filter then runs on the trimmed text.
    if (temp.length() > 30) {
      App.showToast("输入的字数已经超过了限制！");
      s.delete(editStart - 1, editEnd);
      //删除一个字符后光标前移一位
      int tempSelection = editStart - 1;
      searchKeyword.setText(s);
      searchKeyword.setSelection(tempSelection);
    }

    String key = searchKeyword.getText().toString();
    doSearchList(key);
  }
}
