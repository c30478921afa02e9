package com.dranorex.finwork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.app.CombatGainsActivity;
import com.dranorex.finwork.activity.app.GainsDetailActivity;
import com.dranorex.finwork.activity.app.Money;
import com.dranorex.finwork.activity.settings.NewShareActivity;
import com.dranorex.finwork.model.net.LoginRes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RegisterCompanyActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** Fills the whole form for the phone: the SMS code is sent by the screen, read as the phone would. */
    private static RegisterCompanyActivity fillForm(String company, String phone) {
        RegisterCompanyActivity a = Robolectric.setupActivity(RegisterCompanyActivity.class);
        Accounts.type(a, R.id.et_company_name, company);
        Accounts.type(a, R.id.et_company_user_name, "张三");
        Accounts.type(a, R.id.et_phone_num, phone);
        Accounts.click(a.findViewById(R.id.btn_send_company_sms));
        TestServer.await(() -> App.getInstance().phones.contains(phone));
        Accounts.type(a, R.id.et_verification_code, TestServer.smsCode(phone));
        Accounts.type(a, R.id.et_company_pwd, "abc12345");
        Accounts.type(a, R.id.et_company_pwd2, "abc12345");
        // The industries come from the server into a drop-down list; the first one is taken.
        Accounts.click(a.findViewById(R.id.trade_name));
        TestServer.await(() -> latestPopup() != null && latestPopup().isShowing());
        ListView list = (ListView) latestPopup().getContentView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Accounts.click(a.findViewById(R.id.iv_choose));
        return a;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void companyIsRegisteredWithTheSmsCodeTheServerSent() {
        String phone = Accounts.newPhone();
        RegisterCompanyActivity a = fillForm("注册测试公司", phone);

        Accounts.click(a.findViewById(R.id.btn_company_register));
        TestServer.await(a::isFinishing);

        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        LoginRes login = Accounts.login(phone, "abc12345");
        assertTrue(login.getErrMsg(), login.isSuccess());
        assertEquals("注册测试公司", login.custInfoData.companyName);
        assertEquals("张三", login.custInfoData.name);
    }

    @Test
    public void wrongSmsCodeIsRefusedByTheServer() {
        String phone = Accounts.newPhone();
        RegisterCompanyActivity a = fillForm("错码公司", phone);
        String code = TestServer.smsCode(phone);
        Accounts.type(a, R.id.et_verification_code, code.equals("1111") ? "2222" : "1111");
        int toasts = ShadowToast.shownToastCount();

        Accounts.click(a.findViewById(R.id.btn_company_register));
        TestServer.await(() -> ShadowToast.shownToastCount() > toasts);

        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertFalse(Accounts.login(phone, "abc12345").isSuccess());
    }

    @Test
    public void registeredPhoneGetsNoCode() {
        String phone = Accounts.registerCompany("已有公司", "abc12345");
        RegisterCompanyActivity a = Robolectric.setupActivity(RegisterCompanyActivity.class);
        Accounts.type(a, R.id.et_phone_num, phone);

        Accounts.click(a.findViewById(R.id.btn_send_company_sms));
        TestServer.await(() -> a.findViewById(R.id.btn_send_company_sms).isEnabled());

        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertFalse(App.getInstance().phones.contains(phone));
    }

    @Test
    public void companiesRegisteredWithTheOwnersShareCodeAreItsSharesListedUnderItsName() {
        Money.owner("分享公司");
        NewShareActivity share = Robolectric.setupActivity(NewShareActivity.class);
        TextView code = share.findViewById(R.id.share_code);
        TestServer.await(() -> code.length() > 0);
        for (String company : List.of("下家一公司", "下家二公司")) {
            Accounts.registerCompany(company, "abc12345", code.getText().toString().replace("邀请码:", ""));
        }
        Money.setAuthPassword(Money.AUTH_PASSWORD);

        share.findViewById(R.id.recoder).performClick();
        CombatGainsActivity gains = Money.next(share, CombatGainsActivity.class);
        TextView tip = gains.findViewById(R.id.tip_title);
        TestServer.await(() -> tip.length() > 0);
        assertEquals("共2下家（一级2个，二级0个）", tip.getText().toString());
        gains.findViewById(R.id.header_right_button).performClick(); // 详情
        Money.enterAuthPassword(Money.AUTH_PASSWORD);
        TestServer.await(() -> GainsDetailActivity.class.getName().equals(Accounts.nextScreen(gains)));
        ListView workers = Money.next(gains, GainsDetailActivity.class).findViewById(R.id.listview);
        TestServer.await(() -> workers.getAdapter() != null);
        assertEquals(List.of("老板", "2个企业"), Views.texts(workers.getAdapter().getView(0, null, workers)));
    }

    @Test
    public void aPersonInNoCompanyIsToldSoAndTheRecordViewOpensNothing() {
        String phone = Accounts.newPhone();
        Accounts.registerPerson(phone, "abc12345");
        LoggedIn.toHome(phone, "abc12345");
        NewShareActivity share = Robolectric.setupActivity(NewShareActivity.class);
        TestServer.await(() -> "暂未加入公司无法分享".equals(ShadowToast.getTextOfLatestToast()));

        share.findViewById(R.id.recoder).performClick();

        assertNull(shadowOf(share).getNextStartedActivity());
    }
}
