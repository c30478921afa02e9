/*
 * Lets the user pick a project from a searchable list, each row showing spent against budgeted
 * amount, and either returns the pick or, for type 3 and above, opens a travel list for it. Every
 * refresh first runs queryCheckText to learn whether project names are encrypted and whether the
 * stored key passes the check. Only then does doQueryList fetch projects, and decryptMode uses the
 * encryptionState that check set. Launch extras (type, trade type, apportion, hidden project ids,
 * head-display flag) are read in onCreate and steer the request and the row content. The static
 * mAc starts the travel lists and is cleared in finish.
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
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.message.TraIncoListActivity;
import com.dranorex.finwork.activity.message.TraProListActivity;
import com.dranorex.finwork.activity.settings.SetEncryptionActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.model.net.GetProjectNameForAddReq;
import com.dranorex.finwork.model.net.GetProjectNameForAddRes;
import com.dranorex.finwork.model.net.QueryCheckTextReq;
import com.dranorex.finwork.model.net.QueryCheckTextRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;
import com.dranorex.finwork.util.FormatUtils;
import com.dranorex.finwork.util.SecretUtils;
import com.dranorex.finwork.widget.PromptDialog;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectProjectNameListActivity extends BaseSelectListActivity implements View.OnClickListener {
  /**
   * Launching activity, set only by the getLaunchIntent overloads that take a type; onItemClick
   * starts travel lists from it when type is above 2, so those types need one of these overloads.
   */
  private static Activity mAc;
  public static class IntentResult implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * showList puts the project name in amountDesc and the project id in amountType; the clear
     * button returns both as empty strings.
     */
    public String amountDesc;
    public String amountType;
  }

  public static class IntentParam implements Serializable {
    private static final long serialVersionUID = 1L;
    public String userId;
    public String title;
  }

  private IntentParam mParam;
  /**
   * Set by queryCheckText and read by decryptMode; stays false until a check succeeds.
   */
  private boolean encryptionState;

  private PromptDialog mPromptDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    mParam = (IntentParam) getIntent().getSerializableExtra("param_data");
    // A missing type defaults to 0, which takes the apportion request path in doQueryList.
    type = getIntent().getIntExtra("type", 0);
    tradeType = getIntent().getStringExtra(TRADE_TYPE);
    apportion = getIntent().getStringExtra(APPORTION);
    mIsDisplayHead = getIntent().getBooleanExtra(DISPLAY_HEAD, false);
    ArrayList<String> stringArrayListExtra = getIntent().getStringArrayListExtra(NO_SHOW_AMBS);
    // The hidden-id list is optional; without it nothing is filtered in showList.
    if(stringArrayListExtra!=null) {
      mNoShaowAmbs.addAll(stringArrayListExtra);
    }
    super.onCreate(savedInstanceState);
    // The launch fields must be set before initView, which reads type and mParam.title.
    initView();
    initData();
  }

  private void queryCheckText() {
    // Sets encryptionState, which decryptMode reads when the list arrives. With encryption on, the
    // list is loaded only if the stored key passes the check; otherwise a dialog points to the
    // password settings.
    NetworkTool.getInstance().generalServe60s(new QueryCheckTextReq(), mModel, new ServerListener() {
      @Override
      public void onCompleted(BaseResponse response) {
        QueryCheckTextRes res = (QueryCheckTextRes) response;
        if (res.isSuccess()) {
          encryptionState = CommonUtils.checkEncryptState(res.stateNew, res.state);
          // Loading indicators are dismissed here only on the paths that stop, because a
          // successful doQueryList dismisses them in its own callback.
          if (!encryptionState || CommonUtils.checkEncryptPsd(SpApi.getSecterKey(), res.checkText, res.checkTextNew, res.state)) {
            doQueryList();
            return;
          }
          dismissLoad();
          mListView.onRefreshComplete();
          // An empty stored key gets the "no password saved" prompt; a saved key that fails the
          // check gets the "password changed" prompt.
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

  private void initView() {
    BackHeaderHelper.init(this)
        .setTitle(mParam.title)
        .setRightButton("清空已选", this);

    findViewById(R.id.searchDialog).setVisibility(View.VISIBLE);
    searchKeyword.setHint("搜索项目名称/拼音");


    // Travel types (above 2) blank the clear button's label, since a row tap there opens a travel
    // list rather than returning a pick.
    if (type > 2) {
      mHeaderHelper.setRightButtonName("");
    }
  }

  private void initData() {
    showLoad();
    onRefresh();
  }

  @Override
  public void onRefresh() {
    queryCheckText();
  }

  @Override
  public void onClick(View v) {
    // Clearing finishes with RESULT_OK and an IntentResult whose name and id are both empty.
    if (v.getId() == R.id.header_right_button) {
      //清空已选
      IntentResult result = new IntentResult();
      result.amountDesc = "";
      result.amountType = "";
      finishForResult(result);
    }
  }

  private void saveData(GetProjectNameForAddRes res) {
  }

  //解密密文，用于加密后的对象列表，在显示列表前进行使用
  private void decryptMode(GetProjectNameForAddRes res) {
    if (encryptionState) {
      // The key is read once per response and applied to every project name; with encryption off,
      // names are used as received.
      String secterKey = SpApi.getSecterKey();
      for (GetProjectNameForAddRes.Project project : res.projects) {
        project.projectName = SecretUtils.decryptMode(secterKey, project.projectName);
      }
    }
  }

  @Override
  protected void doQueryList() {
    // Types 1 and 2 use the detail-update request; every other type sends apportion, and types 3
    // and 4 also set apType to "1".
    if (type == 1 || type == 2) {
      doQueryList2();
      return;
    }

    GetProjectNameForAddReq req = new GetProjectNameForAddReq();
    req.apportion = apportion;
    if (type == 3 || type == 4) {
      req.apType = "1";
    }
    NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
      @Override
      public void onCompleted(BaseResponse response) {
        dismissLoad();
        mListView.onRefreshComplete();

        GetProjectNameForAddRes res = (GetProjectNameForAddRes) response;
        if (res.isSuccess()) {
          // Decrypting before showList means rows are shown, sorted and searched by plaintext
          // names.
          decryptMode(res);
          showList(res);
          saveData(res);
        } else {
          App.showToast(res.getErrMsg());
          if ("该用户无此权限".equals(res.getErrMsg()))
            CommonUtils.doLogin();
        }
      }
    });
  }

  private void doQueryList2() {
    GetProjectNameForAddReq req = new GetProjectNameForAddReq();
    // Type 2 differs from type 1 only by req.type set to 1; this path sends no apportion.
    if (type == 2) {
      req.type = 1;
    }
    req.isUpdate = "detailUpdate";
    NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
      @Override
      public void onCompleted(BaseResponse response) {
        dismissLoad();
        mListView.onRefreshComplete();

        GetProjectNameForAddRes res = (GetProjectNameForAddRes) response;
        if (res.isSuccess()) {
          decryptMode(res);
          showList(res);
        } else {
          App.showToast(res.getErrMsg());
          if ("该用户无此权限".equals(res.getErrMsg()))
            CommonUtils.doLogin();
        }
      }
    });
  }

  //显示通讯密码弹出框
  private void showDialog(String content) {
    // One dialog is reused across calls, with its text and callback replaced each time.
    if (mPromptDialog == null) {
      mPromptDialog = new PromptDialog(this);
    }
    mPromptDialog.setTitle("提  示");
    mPromptDialog.setMessage(content);
    mPromptDialog.setLeftButton("取消");
    mPromptDialog.setRightButton("去设置");
    mPromptDialog.setCallback(new PromptDialog.Callback() {
      @Override
      public void onLeftButtonClick() {
        dismissLoad();
        mListView.onRefreshComplete();
      }

      @Override
      public void onRightButtonClick() {
        // A RESULT_OK return under REQUEST_CODE_ENCRYPTION triggers the reload in
        // onActivityResult.
        startActivityForResult(SetEncryptionActivity.getLaunchIntent(SelectProjectNameListActivity.this, "设置通讯密码", SetEncryptionActivity.ACTION_TYPE_FOR_SAVE_ENCRYPT), REQUEST_CODE_ENCRYPTION);
      }
    });
    mPromptDialog.show();
  }

  private static final int REQUEST_CODE_ENCRYPTION = 1002;
  private static final String TYPE = "type";
  private static final String TRADE_TYPE = "trade_type";
  private static final String APPORTION = "apportion";
  private static final String DISPLAY_HEAD = "display_head";
  private static final String NO_SHOW_AMBS = "no_show_ambs";
  private String tradeType;
  private String apportion;
  private int type;//1，表示请求时要传detailUpdate参数,2 同1，另设req.type为1，大于2，点击进入出差单列表
  private boolean mIsDisplayHead;
  private ArrayList<String> mNoShaowAmbs=new ArrayList<>();//不应该展示的量

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    //经过设置界面返回，重新请求数据
    if ((resultCode == RESULT_OK) && (requestCode == REQUEST_CODE_ENCRYPTION)) {
      showLoad();
      // The reload resets paging and calls doQueryList directly, skipping queryCheckText, so
      // decryptMode uses the encryptionState from the earlier check with the newly saved key.
      mPage.firstPage();
      doQueryList();
    }
  }

  private void showList(GetProjectNameForAddRes res) {
    ArrayList<BaseSelectListAdapter.ViewBean> list = new ArrayList<BaseSelectListAdapter.ViewBean>();
    for (GetProjectNameForAddRes.Project project : res.projects) {
      // Projects whose id the caller passed as hidden are skipped entirely.
      if(mNoShaowAmbs.contains(project.projectId)){//忽略不应展示的项目
        continue;
      }
      BaseSelectListAdapter.ViewBean bean = new BaseSelectListAdapter.ViewBean();
      IntentResult result = new IntentResult();
      result.amountDesc = project.projectName;
      result.amountType = project.projectId;
      bean.name = project.projectName;
      bean.value = result;
      // Both amounts go through getRealMoney and are shown with two decimals, as spent first and
      // budget second.
      bean.detailName = "已发生费用/预算费用:" + FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(project.projectHaveAmount)) + "元/"
          + FormatUtils.saveTwoDecimalPlaces(CommonUtils.getRealMoney(project.projectAmount)) + "元";

      //如果已发生金额大于预算金额，则字体显示红色
      bean.isRed = Double.parseDouble(CommonUtils.getRealMoney(project.projectHaveAmount)) > Double.parseDouble(CommonUtils.getRealMoney(project.projectAmount));
      bean.headName=project.projectHeadName;//项目负责人
      bean.isDisplayHead=mIsDisplayHead;
      list.add(bean);
    }

    sortList = doSortList(list);//根据名称进行排序
    doShowList(sortList);
  }

  @Override
  protected void onItemClick(int position, long id) {
    //交通费用出差直接进出差单列表
    BaseSelectListAdapter.ViewBean item = mAdapter.getItem(position);
    // Type 3 opens TraProListActivity and any higher type opens TraIncoListActivity, both started
    // from mAc with request code 6000 and the chosen project id; this activity stays open. Types 2
    // and below return the pick.
    if (type > 2) {
      if (type == 3) {
        mAc.startActivityForResult(TraProListActivity.getLaunchIntent(this, tradeType, ((IntentResult) item.value).amountType), 6000);
      } else {
        mAc.startActivityForResult(TraIncoListActivity.getLaunchIntent(this, tradeType, ((IntentResult) item.value).amountType), 6000);
      }
    } else {
      finishForResult((IntentResult) item.value);
    }
  }

  private void finishForResult(IntentResult result) {
    Intent data = new Intent();
    data.putExtra("result_data", result);
    setResult(RESULT_OK, data);
    finish();
  }

  /**
   * Plain launch: type stays 0 and mAc is not set, so this is only for returning a pick.
   */
  public static Intent getLaunchIntent(Context context, String title, String userId) {
    IntentParam param = new IntentParam();
    param.title = title;
    param.userId = userId;
    Intent intent = new Intent(context, SelectProjectNameListActivity.class);
    intent.putExtra("param_data", param);
    return intent;
  }

  /**
   * Records the caller as mAc, which the travel-list types need when a row is tapped.
   */
  public static Intent getLaunchIntent(Context context, String title, String userId, int type) {
    IntentParam param = new IntentParam();
    mAc = (Activity) context;
    param.title = title;
    param.userId = userId;
    Intent intent = new Intent(context, SelectProjectNameListActivity.class);
    intent.putExtra("param_data", param);
    intent.putExtra(TYPE, type);
    return intent;
  }

  /**
   * Apportion launches leave type at 0, so the apportion request is used and the given project ids
   * are hidden.
   */
  public static Intent getLaunchIntent(Context context, String title, String userId, String apportion,ArrayList<String> noShowAmbs) {
    IntentParam param = new IntentParam();
    param.title = title;
    param.userId = userId;
    Intent intent = new Intent(context, SelectProjectNameListActivity.class);
    intent.putExtra("param_data", param);
    intent.putExtra(NO_SHOW_AMBS,noShowAmbs);
    intent.putExtra(APPORTION, apportion);
    return intent;
  }

  /**
   * Same as the apportion launch, plus the flag that makes each row show the project head name.
   */
  public static Intent getLaunchIntent(Context context, String title, String userId, String apportion,ArrayList<String> noShowAmbs,boolean displayPerson) {
    IntentParam param = new IntentParam();
    param.title = title;
    param.userId = userId;
    Intent intent = new Intent(context, SelectProjectNameListActivity.class);
    intent.putExtra("param_data", param);
    intent.putExtra(NO_SHOW_AMBS,noShowAmbs);
    intent.putExtra(APPORTION, apportion);
    intent.putExtra(DISPLAY_HEAD, displayPerson);
    return intent;
  }

  /**
   * Like the typed launch, adding the trade type that is passed on to the travel lists.
   */
  public static Intent getLaunchIntent(Context context, String title, String userId, int type, String trade) {
    IntentParam param = new IntentParam();
    mAc = (Activity) context;
    param.title = title;
    param.userId = userId;
    Intent intent = new Intent(context, SelectProjectNameListActivity.class);
    intent.putExtra("param_data", param);
    intent.putExtra(TYPE, type);
    intent.putExtra(TRADE_TYPE, trade);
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
    // Same 30-character limit as the template picker: the character before the cursor is removed
    // and the cursor steps back one before filtering.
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

  @Override
  public void finish() {
    super.finish();
    // Drops the static reference to the launching activity once this screen closes.
    mAc = null;
  }
}
