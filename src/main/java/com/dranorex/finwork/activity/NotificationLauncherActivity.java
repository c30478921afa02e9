/*
 * Routes a tapped process push notification to the screen it concerns, switching company first
 * when needed. onCreate reads the pushed bean and splits its content on "#". If the second field
 * names a department other than the session user's, doGetDepart looks that department up among the
 * user's companies. When logged out, the user goes to WelcomeActivity. When logged in,
 * doGetAuthType saves the user under the new department, then doNextActivity picks target screens
 * from keywords in the content, passing through the gesture lock screen when one is set.
 */
package com.dranorex.finwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dranorex.finwork.App;
import com.dranorex.finwork.activity.app.ProcessActivity;
import com.dranorex.finwork.activity.app.ProcessListByMyActivity;
import com.dranorex.finwork.activity.app.ProcessListByUnhandledActivity;
import com.dranorex.finwork.activity.app.WorkActivity;
import com.dranorex.finwork.activity.app.WorkListByMyActivity;
import com.dranorex.finwork.activity.contact.EmployeesApplyJoinActivity;
import com.dranorex.finwork.activity.contact.EmployeesManagedActivity;
import com.dranorex.finwork.activity.message.AssistantActivity;
import com.dranorex.finwork.activity.message.WorkListByUnhandledActivity;
import com.dranorex.finwork.activity.settings.CompanyActivity;
import com.dranorex.finwork.activity.settings.CompanyByAlreadyApplyActivity;
import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.api.ServerApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.base.BaseActivity;
import com.dranorex.finwork.function.NetService;
import com.dranorex.finwork.model.net.GetAuthTypeRes;
import com.dranorex.finwork.model.net.GetCompanyRes;
import com.dranorex.finwork.model.po.TUserPO;
import com.dranorex.finwork.model.push.ProcessPushBean;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.ServerListener;
import com.dranorex.finwork.util.CommonUtils;

public class NotificationLauncherActivity extends BaseActivity {
	/**
	 * Extra key under which the launching intent carries the ProcessPushBean that onCreate reads.
	 */
	public static final String INTENT_PUSH_PROCESS = "intent_push_process";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The content carries a department id after the first "#", e.g. "text#D2" gives tag[1] =
		// "D2"; with no "#" the split yields one element and no company switch is attempted.
		ProcessPushBean bean = (ProcessPushBean)getIntent().getSerializableExtra(INTENT_PUSH_PROCESS);

		// An empty stored user id means nobody is logged in, so this branch only hands the chosen
		// department to WelcomeActivity rather than saving it.
		if (TextUtils.isEmpty(SpApi.getUserId())){
			//先切换公司，然后判断未登录，在登录，然后到登录接受推送界面
			String [] tag = bean.content.split("#");
			if (tag.length>1){
				if (!tag[1].equals(App.getInstance().mSession.userPO.departId)){
					doGetDepart(this, tag[1], bean, true);
				}else {
					startActivity(new Intent(this,WelcomeActivity.class));
				}
			}else {
				startActivity(new Intent(this,WelcomeActivity.class));
			}
		}else{
			GetCompanyRes.CustInfoData custInfoData = new GetCompanyRes.CustInfoData();
			custInfoData.departId = App.getInstance().mSession.userPO.departId;
			custInfoData.departName = App.getInstance().mSession.userPO.departName;

			//通过当前的id判断公司切换,切换公司，并且下次进入
			String [] tag = bean.content.split("#");
			if (tag.length>1){
				if (!tag[1].equals(App.getInstance().mSession.userPO.departId)){
					// Passing false makes the matching department be saved as current, through
					// doGetAuthType, before routing.
					doGetDepart(this, tag[1], bean, false);
				}else {
					doNextActivity(this, bean);
				}
			}else {
				doNextActivity(this, bean);
			}
		}

		// Runs whichever branch was taken, so this activity never stays open; screens started by
		// the server callbacks are launched from its context.
		finish();
	}

	/**
	 * Fetches the user's companies and acts only on the first whose departId equals tag; if none
	 * matches, nothing is started. When flag is true, the department is passed to WelcomeActivity,
	 * otherwise to doGetAuthType.
	 */
	private void doGetDepart(final Context c, final String tag, final ProcessPushBean bean, final boolean flag) {
		ServerApi.getCompany(mHttpClient, App.getInstance().mSession.userId, new ServerListener() {

			@Override
			public void onCompleted(BaseResponse response) {
				GetCompanyRes res = (GetCompanyRes) response;

				if (res.isSuccess()) {

					for( GetCompanyRes.CustInfoData data : res.departs){
						if (tag.equals(data.departId)){
							if (flag){
								//登录前切换公司
								Intent intent = new Intent(NotificationLauncherActivity.this, WelcomeActivity.class);
								intent.putExtra("intent_push_cust_info_data_to_welome_activity", data);
								startActivity(intent);
							}else{
								//登录后切换公司

								doGetAuthType(data,bean);

							}

							break;
						}
					}
				} else {
					// Only a failure whose message is exactly this permission text sends the user
					// to login; any other failure just shows the server message as a toast.
					if("该用户无此权限".equals(res.getErrMsg())) {
						CommonUtils.doLogin();
					}else {
						App.showToast(res.getErrMsg());
					}
				}
			}
		});
	}

	/**
	 * On success, rewrites the stored user for department c, reloads it into the session, restarts
	 * push registration and then routes the bean; on failure it behaves like doGetDepart's error
	 * branch.
	 */
	private void doGetAuthType(final GetCompanyRes.CustInfoData c, final ProcessPushBean bean) {
		ServerApi.getAuthType(mHttpClient, App.getInstance().mSession.userId, c.departId, new ServerListener() {

			@Override
			public void onCompleted(BaseResponse response) {
				GetAuthTypeRes res = (GetAuthTypeRes) response;

				if (res.isSuccess()) {

					String authtypes = CommonUtils.getAuthtypesByNew(res);
					// Keeps the session's password, network code and register name, but replaces
					// auth types, department id and name, and worker name with the new
					// department's values.
					DbApi.saveUser(App.getInstance().mSession.userId, App.getInstance().mSession.userId, App.getInstance().mSession.userPO.password, authtypes, App.getInstance().mSession.userPO.networkcode, c.departId, c.departName, res.worker.name, App.getInstance().mSession.userPO.registerName);
					// 保存登录信息
					SpApi.setUserId(App.getInstance().mSession.userId);


					// 获取当前用户
					App.getInstance().mSession.userPO = DbApi.getUser(App.getInstance().mSession.userId);
					// saveUser is not given departWorkerNum, so it is copied onto the reloaded
					// user from the company list data.
					App.getInstance().mSession.userPO.departWorkerNum = c.departWorkerNum;
					// Push registration is restarted after the department changes, before any
					// target screen opens.
					startService(NetService.getRegisterPushLaunchIntent(NotificationLauncherActivity.this));
					doNextActivity(NotificationLauncherActivity.this, bean);
				} else {
					if("该用户无此权限".equals(res.getErrMsg())) {
						CommonUtils.doLogin();
					}else {
						App.showToast(res.getErrMsg());
					}
				}
			}
		});
	}

	/**
	 * Picks the destination by substring tests on the content, checked in order, so the first
	 * matching case wins.
	 */
	private void doNextActivity(Context c, ProcessPushBean bean){

		//被挤下线和被删除员工
		if((bean.content.indexOf("你的工作")>-1 && bean.content.indexOf("交接")>-1) || (bean.content.indexOf("被管理员")>-1 && bean.content.indexOf("删除")>-1)){
			// A handover or removal-by-admin message logs the user out regardless of the current
			// department.
			loginOut(c, bean.content);
		}else{

			TUserPO userPO = App.getInstance().mSession.userPO;
			// With a gesture lock set, the target is not opened here: the bean and a numeric code
			// go to InputGestureLockActivity, and a message matching no case is sent with no code.
			if(App.isLogin() && userPO != null && !TextUtils.isEmpty(userPO.gesture_lock)) {
				Intent intent = new Intent(this, InputGestureLockActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("request_process_push_bean", bean);

				if(bean.content.indexOf("费用")>-1 && bean.content.indexOf("需要您审批")>-1)
				{
					// The code cases follow the same order and keyword tests as the else branch
					// below; e.g. content containing both 费用 and 需要您审批 gets 2002 even if it also
					// contains 拒绝.
					intent.putExtra("request_jump_interface_activity", 2002);
				}
				else if(bean.content.indexOf("费用")>-1 && (bean.content.indexOf("拒绝")>-1 || bean.content.indexOf("审批结束")>-1 || bean.content.indexOf("已汇款至您指定帐户")>-1))
				{
					intent.putExtra("request_jump_interface_activity", 2003);
				}
				else if(bean.content.indexOf("费用")>-1 && bean.content.indexOf("等待")>-1)
				{
					intent.putExtra("request_jump_interface_activity", 2004);
				}

				else if(bean.content.indexOf("事务")>-1 && bean.content.indexOf("需要您审批")>-1)
				{
					intent.putExtra("request_jump_interface_activity", 3002);
				}
				else if(bean.content.indexOf("事务")>-1 && (bean.content.indexOf("拒绝")>-1 || bean.content.indexOf("审批结束")>-1  || bean.content.indexOf("已审批完成")>-1 ))
				{
					intent.putExtra("request_jump_interface_activity", 3003);
				}
				else if(bean.content.indexOf("事务")>-1 && bean.content.indexOf("当前等待")>-1)
				{
					intent.putExtra("request_jump_interface_activity", 3004);
				}


				else if(bean.content.indexOf("您的企业")>-1 && bean.content.indexOf("收到")>-1 && bean.content.indexOf("的加入请求")>-1 &&bean.content.indexOf("请审批")>-1)
				{
					intent.putExtra("request_jump_interface_activity", 3001);
				}
				else if(bean.content.indexOf("您加入")>-1 && (bean.content.indexOf("企业申请被通过")>-1 || bean.content.indexOf("您加入")>-1 || bean.content.indexOf("企业申请被拒绝") >-1))
				{
					// Because 您加入 alone already satisfies the inner test, any content containing
					// 您加入 reaches this case.
					intent.putExtra("request_jump_interface_activity", 3005);
				}


				startActivity(intent);

			} else {
				// Without a lock, a back stack is built with HomeActivity at the bottom and the
				// target on top, so Back returns through any intermediate screen to home; if no
				// case matches, nothing is started.
				Intent intent = new Intent(this, com.dranorex.finwork.activity.newac.HomeActivity.class);
				if (bean.content.indexOf("费用")>-1 && bean.content.indexOf("需要您审批")>-1){
					startActivities(new Intent[]{intent,new Intent(c, ProcessListByUnhandledActivity.class)});
				}else if (bean.content.indexOf("费用")>-1 && (bean.content.indexOf("拒绝")>-1 || bean.content.indexOf("审批结束")>-1 || bean.content.indexOf("已汇款至您指定帐户")>-1)){
					startActivities(new Intent[]{intent,new Intent(c, AssistantActivity.class)});
				}else if (bean.content.indexOf("费用")>-1 && bean.content.indexOf("等待")>-1){
					// Three levels, e.g. home, then ProcessActivity, then ProcessListByMyActivity
					// on top.
					startActivities(new Intent[]{intent,new Intent(c, ProcessActivity.class),new Intent(c,ProcessListByMyActivity.class)});
				}else if (bean.content.indexOf("事务")>-1 && bean.content.indexOf("需要您审批")>-1){
					startActivities(new Intent[]{intent,new Intent(c, WorkListByUnhandledActivity.class)});
				}else if (bean.content.indexOf("事务")>-1 && (bean.content.indexOf("拒绝")>-1 || bean.content.indexOf("审批结束")>-1 || bean.content.indexOf("已审批完成")>-1)){
					startActivities(new Intent[]{intent,new Intent(c, AssistantActivity.class)});
				}else if (bean.content.indexOf("事务")>-1 && bean.content.indexOf("当前等待")>-1){
					startActivities(new Intent[]{intent,new Intent(c, WorkActivity.class),new Intent(c,WorkListByMyActivity.class)});
				}else if (bean.content.indexOf("您的企业")>-1 && bean.content.indexOf("收到")>-1 && bean.content.indexOf("的加入请求")>-1 &&bean.content.indexOf("请审批")>-1){
					//有人申请加入
					startActivities(new Intent[]{intent,new Intent(c, EmployeesManagedActivity.class),new Intent(c,EmployeesApplyJoinActivity.class)});
				}else if (bean.content.indexOf("您加入")>-1 && (bean.content.indexOf("企业申请被通过") > -1 || bean.content.indexOf("您加入") >-1 || bean.content.indexOf("企业申请被拒绝") >-1)){
					//加入申请结果
					startActivities(new Intent[]{intent,new Intent(c,CompanyActivity.class),new Intent(c,CompanyByAlreadyApplyActivity.class)});
				}

			}
		}
	}

	private void loginOut(Context c, String msg) {
		Intent intent = new Intent(c, LoginActivity.class);
		// CLEAR_TASK with NEW_TASK drops every screen of the task, so LoginActivity is left alone
		// in it.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);//跳转到登录页
		c.startActivity(intent);

		// The stored login and the session are cleared only after LoginActivity is started.
		SpApi.clearLogin();
		App.clearSession();
	}
}
