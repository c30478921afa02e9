/*
 * Lets the signed-in user answer three security questions; a correct set opens SetAuzPwdActivity
 * and closes this screen. On create it shows a loader and fetches the three questions for the
 * session's userId. The questions are wrapped as numbered QuestionBean items in
 * InitPwdQuestionListAdapter, which also receives the OK button. The OK button sends the three
 * answers read back from the adapter, and a wrong result clears them so the user can try again.
 * onReload repeats the question fetch.
 */
package com.dranorex.finwork.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.weldera.widget.NestedListView;
import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.activity.BackHeaderHelper;
import com.dranorex.finwork.activity.InitPwdQuestionListAdapter;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.model.net.AnswerPwdQuestionReq;
import com.dranorex.finwork.model.net.AnswerPwdQuestionRes;
import com.dranorex.finwork.model.net.QueryPwdQuestionListReq;
import com.dranorex.finwork.model.net.QueryPwdQuestionListRes;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 回答3个安全问题，回答正确后跳转到授权密码设置页面
 */
public class ForgetAuzPwdActivity extends BaseActivity implements View.OnClickListener {

    private NestedListView mListView;
    private Button mOkButton;

    /**
     * Created only when the question list loads; it is null until then.
     */
    private InitPwdQuestionListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_auz_pwd);
        initView();
        initData();
    }

    private void initView() {
        BackHeaderHelper.init(this).setTitle("回答安全问题");
        mListView = (NestedListView) findViewById(R.id.listView);
        mOkButton = (Button) findViewById(R.id.btn_ok);
        mOkButton.setOnClickListener(this);
    }

    private void initData() {
        showLoad();
        doQueryPwdQuestionList();
    }

    @Override
    public void onReload() {
        super.onReload();
        // Re-runs the fetch, loader included.
        initData();
    }

    private void doQueryPwdQuestionList() {
        QueryPwdQuestionListReq req = new QueryPwdQuestionListReq();
        req.phoneId = App.getInstance().mSession.userId;
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                // The loader is dismissed before the success check, so it closes on both outcomes.
                dismissLoad();
                QueryPwdQuestionListRes res = (QueryPwdQuestionListRes)response;
                if (res.isSuccess()) {
                    showPwdQuestionList(res);
                } else {
                    App.showToast(res.getErrMsg());
                    // The server's no-permission message, matched by its exact text, sends the
                    // user back to log in.
                    if ("该用户无此权限".equals(res.getErrMsg())){
                        CommonUtils.doLogin();
                    }
                }
            }
        });
    }

    private void showPwdQuestionList(QueryPwdQuestionListRes res) {
        // The response carries the questions as three separate fields. They are put into a list
        // numbered 1 to 3 in that order, and doAnswerPwdQuestion relies on both this order and the
        // count of three.
        List<InitPwdQuestionListAdapter.QuestionBean> list = new ArrayList<InitPwdQuestionListAdapter.QuestionBean>();

        InitPwdQuestionListAdapter.QuestionBean bean1 = new InitPwdQuestionListAdapter.QuestionBean();
        bean1.no=1;
        bean1.question=res.ques1;
        list.add(bean1);

        InitPwdQuestionListAdapter.QuestionBean bean2 = new InitPwdQuestionListAdapter.QuestionBean();
        bean2.no=2;
        bean2.question=res.ques2;
        list.add(bean2);

        InitPwdQuestionListAdapter.QuestionBean bean3 = new InitPwdQuestionListAdapter.QuestionBean();
        bean3.no=3;
        bean3.question=res.ques3;
        list.add(bean3);


        mAdapter = new InitPwdQuestionListAdapter(this, list);
        mAdapter.setButton(mOkButton);
        mListView.setAdapter(mAdapter);
        mAdapter.check();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok: {
                doAnswerPwdQuestion();
                break;
            }
            default: {
                break;
            }
        }
    }

    private void doAnswerPwdQuestion() {
        showProgress(R.string.waiting);

        // Answers are read in list order, so indexes 0 to 2 map to questions 1 to 3; a list with
        // fewer than three beans would make get throw an IndexOutOfBoundsException.
        List<String> list = new ArrayList<String>();
        for(InitPwdQuestionListAdapter.QuestionBean bean:this.mAdapter.getDataList()){
            list.add(bean.answer);
        }
        AnswerPwdQuestionReq req = new AnswerPwdQuestionReq();
        req.phoneId = App.getInstance().mSession.userId;
        req.ques1an=list.get(0);
        req.ques2an=list.get(1);
        req.ques3an=list.get(2);
        NetworkTool.getInstance().generalServe60s(req, mModel, new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                dismissProgress();

                // A successful call only means the request was handled; checkans "1" is what marks
                // the answers as correct.
                AnswerPwdQuestionRes res = (AnswerPwdQuestionRes)response;
                if (res.isSuccess()) {
                    if("1".equals(res.checkans)) {
                        startActivity(SetAuzPwdActivity.getLaunchIntent(ForgetAuzPwdActivity.this));
                        // Finishing removes this screen, so pressing back from the password setup
                        // does not return here.
                        finish();
                    }else{
                        App.showToast("回答错误");
                        clearAnswers();
                    }
                } else {
                    App.showToast(res.getErrMsg());
                }
            }
        });
    }


    /**
     * Answers are set to null on the shared beans, and the adapter is set again so the list
     * rebuilds its rows with empty answers.
     */
    private void clearAnswers(){
        for(InitPwdQuestionListAdapter.QuestionBean bean:mAdapter.getDataList()){
            bean.answer=null;
        }
        mListView.setAdapter(mAdapter);
    }

    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent(context, ForgetAuzPwdActivity.class);

        return intent;
    }

}
