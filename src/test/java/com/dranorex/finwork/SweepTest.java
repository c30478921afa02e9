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
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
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

    private static List<String> run(Class<? extends Activity> cls, Intent intent) {
        List<String> faults = new ArrayList<>();
        ActivityController<? extends Activity> ctl = null;
        try {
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
        return faults;
    }

    private static Activity sHost;

    /** Intents built as the screens' callers build them, where the generic stand-in arguments don't fit. */
    private static Intent manual(String name) throws Exception {
        android.content.Context c = App.getInstance();
        switch (name.substring(name.lastIndexOf('.') + 1)) {
            case "ApConActivity":
                return com.dranorex.finwork.activity.contact.ApConActivity.getLaunchIntent(c, new com.dranorex.finwork.model.net.AddAuthFlowReq.BranchConInfo());
            case "BranchUpOrAdActivity":
                return com.dranorex.finwork.activity.contact.BranchUpOrAdActivity.getLaunchIntent(c, new com.dranorex.finwork.model.net.AddAuthFlowReq.BranchStep());
            case "MultiRoleListActivity":
                return com.dranorex.finwork.activity.contact.MultiRoleListActivity.getLaunchIntent(c, "选择审批权限", new ArrayList<String>(), App.getInstance().mSession.userId, 1001);
            case "AmbCostListActivity":
                return com.dranorex.finwork.activity.app.AmbCostListActivity.getLaunchIntent(c,
                        (com.dranorex.finwork.model.po.FundStatic.AmountTypes) make(com.dranorex.finwork.model.po.FundStatic.AmountTypes.class, 0),
                        new com.dranorex.finwork.model.net.GetOperatingStatisticsReq(), "2024");
            default:
                return null;
        }
    }

    /** A stand-in argument for a launch-intent factory: numbers 1, strings "1", objects with their fields filled. */
    private static Object make(Type t, int depth) throws Exception {
        Class<?> c = t instanceof Class ? (Class<?>) t : t instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) t).getRawType() : Object.class;
        if (c == String.class) return "1";
        if (c == int.class || c == Integer.class) return 1;
        if (c == long.class || c == Long.class) return 1L;
        if (c == double.class || c == Double.class) return 1.0;
        if (c == float.class || c == Float.class) return 1f;
        if (c == boolean.class || c == Boolean.class) return false;
        if (c == short.class || c == Short.class) return (short) 1;
        if (c == byte.class || c == Byte.class) return (byte) 1;
        if (c == char.class || c == Character.class) return '1';
        if (c == android.content.Context.class || c == android.app.Application.class) return App.getInstance();
        if (Activity.class.isAssignableFrom(c)) {
            if (sHost == null) sHost = Robolectric.buildActivity(Activity.class).setup().get();
            return sHost;
        }
        if (c.isEnum()) return c.getEnumConstants()[0];
        if (c.isArray()) return java.lang.reflect.Array.newInstance(c.getComponentType(), 0);
        if (java.util.Collection.class.isAssignableFrom(c)) {
            java.util.Collection<Object> l = c.isAssignableFrom(ArrayList.class) ? new ArrayList<>() : (java.util.Collection<Object>) c.getDeclaredConstructor().newInstance();
            if (depth < 3 && t instanceof ParameterizedType) {
                Object e = make(((ParameterizedType) t).getActualTypeArguments()[0], depth + 1);
                if (e != null) l.add(e);
            }
            return l;
        }
        if (java.util.Map.class.isAssignableFrom(c)) return new java.util.HashMap<>();
        if (depth > 3 || c.isInterface() || Modifier.isAbstract(c.getModifiers()) || !c.getName().startsWith("com.dranorex")) return null;
        java.lang.reflect.Constructor<?> k;
        try {
            k = c.getDeclaredConstructor();
        } catch (NoSuchMethodException e) {
            return null;
        }
        k.setAccessible(true);
        Object o = k.newInstance();
        for (Class<?> x = c; x != null && x.getName().startsWith("com.dranorex"); x = x.getSuperclass()) {
            for (Field f : x.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()) || f.getType().isPrimitive()) continue;
                f.setAccessible(true);
                Object v = f.get(o);
                if (v == null || (v instanceof java.util.Collection && ((java.util.Collection<?>) v).isEmpty())) {
                    Object n = make(f.getGenericType(), depth + 1);
                    if (n != null) f.set(o, n);
                }
            }
        }
        return o;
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
        List<String> list = System.getProperty("sweep.list") == null ? null : Files.readAllLines(new File(System.getProperty("sweep.list")).toPath());
        File dir = new File("/tmp/fw/sweep");
        dir.mkdirs();
        String outName = System.getProperty("sweep.out", "report.txt");
        StringBuilder rep = new StringBuilder();
        int clean = 0, total = 0, retried = 0;
        for (String name : names) {
            if (only != null && !name.contains(only)) continue;
            if (list != null && !list.contains(name)) continue;
            total++;
            if (TextUtils.isEmpty(App.getInstance().mSession.userId)) {
                try {
                    login();
                } catch (Throwable t) {
                    rep.append("RELOGIN FAILED ").append(describe(t));
                }
            }
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            List<String> faults = run(cls, new Intent(App.getInstance(), cls));
            if (faults.isEmpty()) {
                clean++;
                rep.append("OK ").append(name).append('\n');
            } else {
                rep.append("FAIL ").append(name).append('\n');
                for (String f : faults) rep.append("  [").append(f);
                Intent manual = manual(name);
                if (manual != null) {
                    List<String> f2 = run(cls, manual);
                    if (f2.isEmpty()) {
                        retried++;
                        rep.append("  RETRY-OK manual\n");
                    } else {
                        rep.append("  RETRY-FAIL manual\n");
                        for (String f : f2) rep.append("    [").append(f);
                    }
                    Files.write(new File(dir, outName).toPath(), rep.toString().getBytes("UTF-8"));
                    continue;
                }
                for (Method mt : cls.getDeclaredMethods()) {
                    if (!Modifier.isStatic(mt.getModifiers()) || mt.getReturnType() != Intent.class) continue;
                    Intent in;
                    try {
                        mt.setAccessible(true);
                        Type[] ps = mt.getGenericParameterTypes();
                        Object[] args = new Object[ps.length];
                        for (int i = 0; i < ps.length; i++) args[i] = make(ps[i], 0);
                        in = (Intent) mt.invoke(null, args);
                    } catch (Throwable t) {
                        rep.append("  RETRY-BUILD-FAIL ").append(mt.getName()).append(' ').append(t).append('\n');
                        continue;
                    }
                    List<String> f2 = run(cls, in);
                    if (f2.isEmpty()) {
                        retried++;
                        rep.append("  RETRY-OK ").append(mt.toGenericString()).append('\n');
                    } else {
                        rep.append("  RETRY-FAIL ").append(mt.toGenericString()).append('\n');
                        for (String f : f2) rep.append("    [").append(f);
                    }
                    break;
                }
            }
            Files.write(new File(dir, outName).toPath(), rep.toString().getBytes("UTF-8"));
        }
        rep.append("\nCLEAN ").append(clean).append(" / ").append(total).append(", clean with caller extras: ").append(retried).append('\n');
        Files.write(new File(dir, outName).toPath(), rep.toString().getBytes("UTF-8"));
    }
}
