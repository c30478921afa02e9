/*
 * Lets the user pick a payee account for a department, either by tapping a row fetched from the
 * server or by typing an account number and pressing OK. getLaunchIntent packs a title and
 * department id under "param_data". onCreate reads them, sets up the header and list, then sends
 * the query. A successful response becomes rows sorted by account. Either way of choosing returns
 * an IntentResult under "result_data" with RESULT_OK and closes the screen.
 */
package com.dranorex.finwork.activity.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.app.BaseSelectListAdapter.ViewBean;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.EditTextClearHelper;
import com.dranorex.finwork.model.net.QueryPayeeListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.PinyinUtils;
import com.dranorex.finwork.util.ViewUtils;
import com.dranorex.finwork.widget.EmptyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

//选择收款人账号界面，没有搜索
public class SelectPayeeAccountListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
  
  /**
   * Launch arguments serialized into the intent: title fills the header and departId scopes the
   * payee query.
   */
  public static class IntentParam implements Serializable
  {
    private static final long serialVersionUID = 1L;
    
    public String title;
    public String departId;
  }
  
  /**
   * Payee details handed back to the caller. isSelected is true for a row from the fetched list,
   * with every field copied. It is false for a typed-in account, where only payeeAccount is set.
   */
  public static class IntentResult implements Serializable
  {
    private static final long serialVersionUID = 1L;
    
    public String payeeId;      //Id
    public String payeeAccount; //收款人账号
    public String payeeName; //收款人账户名称
    public String provinceName; //收款人开户行所在省
    public String cityName; //收款人开户行所在市
    public String bankName; //收款人开户行
    public String bankBranchName; //收款人开户银行支行
    public String mtelNo; //移动电话号码
    public String cardType; //借记卡 贷记卡
    
    public boolean isSelected; //是否为选中的历史账号
  }
  
  /**
   * Must be present, because initView and doQueryList dereference it, so launch through
   * getLaunchIntent.
   */
  private IntentParam mParam;
  
  //头部
  protected BackHeaderHelper mHeaderHelper;
  
  /** 收款账号 */
  private EditText mAccountEditText;
  private ImageButton mAccountClearButton;

  /** 下拉列表 */
  protected ListView mListView;
  /**
   * Replaced on each successful query, and onItemClick reads rows from it by position.
   */
  protected BaseSelectListAdapter mAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_select_payee_account_list);
    mParam = (IntentParam) getIntent().getSerializableExtra("param_data");

    // initView must run before the query: it sets mListView, which showList fills, and it reads
    // mParam.title.
    initView();
    initData();
  }

  private void initView() {
    // 标题栏
    mHeaderHelper = BackHeaderHelper.init(this);
    mHeaderHelper.setRightButton("关闭", new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    mHeaderHelper.setTitle(mParam.title);
    // edittext与下拉列表
    mAccountEditText = (EditText)findViewById(R.id.et_account);
    mAccountClearButton = (ImageButton)findViewById(R.id.btn_account_clear);
    mListView = (ListView)findViewById(R.id.listView);
    EditTextClearHelper.register(mAccountEditText, mAccountClearButton);
    findViewById(R.id.btn_ok).setOnClickListener(this);
    ViewUtils.setOnItemClickListener(mListView, this);
    ViewUtils.setEmptyView(mListView, new EmptyView(this, "没有数据"));
  }

  private void initData() {
    showLoad();
    doQueryList();
  }

  private void doQueryList()
  {
    showLoad();

    // The loader is dismissed whether the call succeeds or fails. The one fixed permission message
    // sends the user to login instead of showing it as a toast.
    ServerApi.queryPayeeList(mHttpClient, mParam.departId, new ServerListener() {
      @Override
      public void onCompleted(BaseResponse response) {
        dismissLoad();

        QueryPayeeListRes res = (QueryPayeeListRes)response;
        if (res.isSuccess()) {
          showList(res);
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

  private void showList(QueryPayeeListRes res)
  {    
    // 历史账号列表
    ArrayList<ViewBean> list = new ArrayList<ViewBean>();

    // Each payee becomes one row. The account number is the row name, the payee name cut by
    // doShowString goes in the row's account field, and the filled IntentResult is the row value.
    for(QueryPayeeListRes.List payee : res.list) {
      ViewBean bean = new ViewBean();
      IntentResult item = new IntentResult();
      item.payeeId = payee.payeeId;
      item.payeeAccount = payee.payeeaccount;
      item.payeeName = payee.payeename;
      item.provinceName = payee.collectionprovince;
      item.cityName = payee.collectioncity;
      item.bankName = payee.payeeaddr;
      item.bankBranchName = payee.payeesubbrach;
      item.mtelNo = payee.telNo;
      item.cardType = payee.cardType;
      item.isSelected = true;

      bean.name = payee.payeeaccount;
      bean.account = doShowString(payee.payeename);
      bean.value = item;

      list.add(bean);
    }
    
    // Sorting happens before the adapter is built, so adapter positions follow the sorted order
    // that onItemClick indexes.
    mAdapter = new BaseSelectListAdapter(this, doSortList(list));
    mListView.setAdapter(mAdapter);
  }

  /**
   * Sorts the list in place by the PinyinUtils conversion of each row's name and returns the same
   * list. Here the name is the payee account, so rows are ordered by that converted account
   * string.
   */
  protected ArrayList<ViewBean> doSortList(ArrayList<ViewBean> list)
  {		
    //按拼音排序
    Collections.sort(list, new Comparator<ViewBean>() {
      public int compare(ViewBean bean1, ViewBean bean2) {
        return PinyinUtils.getPingYin(bean1.name).compareTo(PinyinUtils.getPingYin(bean2.name));
      }
    });

    return list;
  }
  

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if(id == R.id.btn_ok) {
      String account = mAccountEditText.getText().toString();
      // An empty field blocks submission with a toast. Any non-empty text is returned as typed,
      // with no format check.
      if(TextUtils.isEmpty(account)) {
        App.showToast("请输入收款人卡号");
        return ;
      }

      IntentResult result = new IntentResult();
      result.payeeAccount = account;
      result.isSelected = false;
      finishForResult(result);
    }
  }
  /**
   * Keeps at most the first 16 characters. For example, a 20-character name comes back as
   * characters 0 to 15, and a 10-character name is unchanged. name must be non-null.
   */
  protected String doShowString(String name) {
    if (name.length() > 16) {
      return (name.substring(0, 16));
    }
    return name;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
  {
    ViewBean bean = mAdapter.getItem(position);
    // The row value is the IntentResult built in showList, returned as is with isSelected true.
    IntentResult result = (IntentResult)bean.value;
    
    finishForResult(result);
  }
  
  private void finishForResult(IntentResult result)
  {
    // 处理结果
    Intent intent = new Intent();
    intent.putExtra("result_data", result);
    // setResult must come before finish for the caller to receive the result. The caller reads it
    // back under "result_data".
    setResult(Activity.RESULT_OK, intent);
    
    finish();
  }
  
  /**
   * Builds the intent onCreate expects, with an IntentParam under "param_data".
   */
  public static Intent getLaunchIntent(Context context, String title, String departId) {
    IntentParam param = new IntentParam();
    param.title = title;
    param.departId = departId;
    
    Intent intent = new Intent(context, SelectPayeeAccountListActivity.class);
    intent.putExtra("param_data", param);
    return intent;
  }
}
