package com.dranorex.finwork.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dranorex.finwork.App;
import com.dranorex.finwork.R;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.activity.newac.HomeActivity;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.widget.DownLoadDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    @Test
    public void personWithoutCompanyLogsInToTheHomeScreen() {
        String phone = Accounts.newPhone();
        Accounts.registerPerson(phone, "abc12345");

        LoginActivity activity = Accounts.loginOnScreen(phone, "abc12345");

        assertEquals(HomeActivity.class.getName(), Accounts.nextScreen(activity));
        assertTrue(activity.isFinishing());
        assertEquals(phone, App.getInstance().mSession.userId);
        assertEquals(phone, SpApi.getUseName());
    }

    @Test
    public void companyUserLogsInToTheHomeScreenWithItsCompany() {
        String phone = Accounts.registerCompany("登录测试公司", "abc12345");

        LoginActivity activity = Accounts.loginOnScreen(phone, "abc12345");

        assertEquals(HomeActivity.class.getName(), Accounts.nextScreen(activity));
        assertEquals("登录测试公司", App.getInstance().mSession.userPO.departName);
        assertTrue(App.getInstance().mSession.sid != null);
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersText() {
        String phone = Accounts.newPhone();
        Accounts.registerPerson(phone, "abc12345");

        LoginActivity activity = Accounts.loginOnScreen(phone, "wrong999");

        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(Accounts.nextScreen(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginIsRefusedUntilTheAgreementIsTicked() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        TestServer.await(() -> !App.getInstance().isFirst);
        Accounts.type(activity, R.id.phone, Accounts.newPhone());
        Accounts.type(activity, R.id.password, "abc12345");

        Accounts.click(activity.findViewById(R.id.login_btn));

        assertEquals("请同意用户服务协议和隐私权政策以及知识产权声明", ShadowToast.getTextOfLatestToast());
        assertNull(Accounts.nextScreen(activity));
    }

    @Test
    public void updateDownloadCutShortReportsTheFailure() throws Exception {
        Storage.mounted();
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        TestServer.await(() -> !App.getInstance().isFirst);
        try (ServerSocket apkHost = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket socket = apkHost.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    while (!request.readLine().isEmpty()) {
                    }
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\nPK".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            DownLoadDialog dialog = new DownLoadDialog(activity, "http://127.0.0.1:" + apkHost.getLocalPort() + "/app.apk", false);
            boolean[] failed = {false};
            dialog.setBack(new DownLoadDialog.DownLoadCallBack() {
                @Override
                public void onSuccess(File file) {
                }

                @Override
                public void onFailure() {
                    failed[0] = true;
                }
            });

            dialog.show();

            TestServer.await(() -> failed[0]);
            assertFalse(dialog.isShowing());
        }
    }
}
