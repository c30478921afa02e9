package com.dranorex.finwork;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.dranorex.finwork.api.DbApi;
import com.dranorex.finwork.api.SpApi;
import com.dranorex.finwork.model.net.LoginReq;
import com.dranorex.finwork.model.net.LoginRes;
import com.dranorex.finwork.model.net.RegisterUserReq;
import com.dranorex.finwork.model.net.SendRegisterSmsReq;
import com.dranorex.finwork.model.net.SendRegisterSmsRes;
import com.dranorex.finwork.net.BaseRequest;
import com.dranorex.finwork.net.BaseResponse;
import com.dranorex.finwork.net.NetworkTool;
import com.dranorex.finwork.util.CommonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** TEMPORARY sweep tool: starts every activity of the manifest and records the exceptions. */
@RunWith(RobolectricTestRunner.class)
public class SweepTest {
    private static final String PHONE = "139" + String.format("%08d", System.currentTimeMillis() % 100000000L);

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    private static BaseResponse call(BaseRequest req) {
        final BaseResponse[] out = new BaseResponse[1];
        NetworkTool.getInstance().generalServe20s(req, new OnDestoryModel(), r -> out[0] = r);
        TestServer.await(() -> out[0] != null);
        return out[0];
    }

    private static void login() {
        SendRegisterSmsReq sms = new SendRegisterSmsReq();
        sms.phone = PHONE;
        sms.time = "20240101000000";
        sms.ciphertext = "x";
        sms.type = "0";
        SendRegisterSmsRes smsRes = (SendRegisterSmsRes) call(sms);
        if (smsRes.isSuccess()) {
            RegisterUserReq reg = new RegisterUserReq();
            reg.mode = "company";
            reg.departName = "扫测公司";
            reg.cellPhone = PHONE;
            reg.password = CommonUtils.encryptRSA("abc12345");
            reg.userName = "扫测";
            reg.code = smsRes.code;
            BaseResponse r = call(reg);
            if (!r.isSuccess()) throw new AssertionError("register: " + r.getErrMsg());
        }
        LoginReq request = new LoginReq();
        request.phoneId = PHONE;
        request.passwd = CommonUtils.encryptRSA("abc12345");
        LoginRes loginRes = (LoginRes) call(request);
        if (!loginRes.isSuccess()) throw new AssertionError("login: " + loginRes.getErrMsg());
        Session s = App.getInstance().mSession;
        s.setPripasswd = loginRes.setPripasswd;
        s.userId = PHONE;
        s.userPO.password = "abc12345";
        s.userPO.networkcode = loginRes.custInfoData.networkcode;
        s.sid = loginRes.custInfoData.sessionId;
        s.userPO.realname = loginRes.custInfoData.name;
        s.userPO.registerName = loginRes.custInfoData.registerName;
        s.state = loginRes.state;
        s.isFinance = loginRes.isFinance;
        s.periodValidity = "到期时间: " + loginRes.due_Time + "\n版本名称: " + loginRes.setmealName;
        s.roles.clear();
        s.roles.addAll(loginRes.custInfoData.roles);
        String loginesByNew = CommonUtils.getLoginesByNew(loginRes);
        DbApi.saveUser(s.userId, s.userId, s.userPO.password, loginesByNew, s.userPO.networkcode, loginRes.custInfoData.departId, loginRes.custInfoData.companyName, loginRes.custInfoData.name, s.userPO.registerName);
        s.userPO = DbApi.getUser(s.userId);
        s.userPO.departWorkerNum = loginRes.custInfoData.departWorkerNum;
        s.userPO.aboutUrl = loginRes.custInfoData.aboutUrl;
        if (!TextUtils.isEmpty(loginRes.custInfoData.homeTitle)) {
            s.userPO.homeTitle = loginRes.custInfoData.homeTitle;
            s.userPO.chartTitle = loginRes.custInfoData.chartTitle;
            s.userPO.departTitle = loginRes.custInfoData.departTitle;
            s.userPO.meTitle = loginRes.custInfoData.meTitle;
        }
        s.userPO.color = loginRes.custInfoData.color;
        s.userPO.productType = loginRes.custInfoData.productType;
        SpApi.setUserId(s.userId);
    }

    private static String describe(Throwable t) {
        StringBuilder b = new StringBuilder();
        Throwable c = t;
        int depth = 0;
        while (c != null && depth < 6) {
            b.append(depth == 0 ? "  EX " : "  CAUSED ").append(c.getClass().getName()).append(": ").append(c.getMessage()).append('\n');
            int n = 0;
            for (StackTraceElement e : c.getStackTrace()) {
                if (e.getClassName().startsWith("com.dranorex") || e.getClassName().startsWith("com.android.myutils")
                        || (n == 0 && b.length() < 100000 && !e.getClassName().startsWith("org.robolectric"))) {
                    if (n < 8) b.append("     at ").append(e).append('\n');
                    n++;
                }
            }
            c = c.getCause() == c ? null : c.getCause();
            depth++;
        }
        return b.toString();
    }

    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sweep() throws Exception {
        login();
        String manifest = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), "UTF-8");
        Matcher m = Pattern.compile("<activity[^>]*android:name=\"([^\"]+)\"").matcher(manifest);
        List<String> names = new ArrayList<>();
        while (m.find()) {
            String n = m.group(1);
            names.add(n.startsWith(".") ? "com.dranorex.finwork" + n : n);
        }
        String only = System.getProperty("sweep.only");
        File dir = new File("/tmp/fw/sweep");
        dir.mkdirs();
        String outName = System.getProperty("sweep.out", "report.txt");
        StringBuilder rep = new StringBuilder();
        int clean = 0, total = 0;
        for (String name : names) {
            if (only != null && !name.contains(only)) continue;
            total++;
            if (TextUtils.isEmpty(App.getInstance().mSession.userId)) {
                try {
                    login();
                } catch (Throwable t) {
                    rep.append("RELOGIN FAILED ").append(describe(t));
                }
            }
            List<String> faults = new ArrayList<>();
            ActivityController<? extends Activity> ctl = null;
            try {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
                Intent intent = new Intent(App.getInstance(), cls);
                ctl = Robolectric.buildActivity(cls, intent).setup();
            } catch (Throwable t) {
                faults.add("setup\n" + describe(t));
            }
            try {
                idle(250);
            } catch (Throwable t) {
                faults.add("idle\n" + describe(t));
            }
            for (int i = 0; i < 3; i++) {
                try {
                    idle(50);
                    break;
                } catch (Throwable t) {
                    faults.add("idle2\n" + describe(t));
                }
            }
            if (ctl != null) {
                try {
                    ctl.pause().stop().destroy();
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (Throwable t) {
                    faults.add("destroy\n" + describe(t));
                }
            }
            if (faults.isEmpty()) {
                clean++;
                rep.append("OK ").append(name).append('\n');
            } else {
                rep.append("FAIL ").append(name).append('\n');
                for (String f : faults) rep.append("  [").append(f);
            }
            Files.write(new File(dir, outName).toPath(), rep.toString().getBytes("UTF-8"));
        }
        rep.append("\nCLEAN ").append(clean).append(" / ").append(total).append('\n');
        Files.write(new File(dir, outName).toPath(), rep.toString().getBytes("UTF-8"));
    }
}
