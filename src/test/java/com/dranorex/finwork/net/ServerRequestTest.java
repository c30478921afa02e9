/*
 * Checks the request layer in four ways: the JSON a login request builds, a success answer from
 * the test server, a failure answer, and a body that is not JSON. send hands a request to
 * generalServe20s and waits in TestServer.await until the listener has stored the answer, so each
 * test reads a finished response. The JSON check needs no server; it reads the session fields set
 * on App just before.
 */
package com.dranorex.finwork.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dranorex.finwork.App;
import com.dranorex.finwork.OnDestoryModel;
import com.dranorex.finwork.TestServer;
import com.dranorex.finwork.model.net.GetVersionReq;
import com.dranorex.finwork.model.net.GetVersionRes;
import com.dranorex.finwork.model.net.LoginReq;
import com.dranorex.finwork.model.net.LoginRes;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    private static BaseResponse send(BaseRequest request) {
        // A holder is needed because the anonymous listener can only capture effectively final
        // locals. The callback writes it and the wait reads it.
        final AtomicReference<BaseResponse> answer = new AtomicReference<>();
        NetworkTool.getInstance().generalServe20s(request, new OnDestoryModel(), new ServerListener() {
            @Override
            public void onCompleted(BaseResponse response) {
                answer.set(response);
            }
        });
        // Stays null until onCompleted has run.
        TestServer.await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void requestContentCarriesItsAppIdAndTheSession() throws Exception {
        // Set before toJson, because the content carries the session's sid and number.
        App.getInstance().mSession.sid = "s-1";
        App.getInstance().mSession.userId = "13900000001";
        LoginReq req = new LoginReq();
        req.phoneId = "13900000001";
        req.passwd = "secret";

        JSONObject content = new JSONObject(req.toJson());

        assertTrue(req.getUrl().startsWith(App.getInstance().mHost + "/dataMining/rest"));
        // appId is added by the request itself, not set by the test.
        assertEquals("0x74", content.getString("appId"));
        assertEquals("13900000001", content.getString("phoneId"));
        assertEquals("secret", content.getString("passwd"));
        assertEquals("s-1", content.getString("sid"));
        assertEquals("13900000001", content.getString("cellphone"));
    }

    @Test
    public void answerWithReturnCode00IsParsedIntoItsResponse() {
        GetVersionReq req = new GetVersionReq();
        req.versionCode = "1";
        req.appType = "1";

        // The cast holds only if the answer is parsed into the response class that belongs with
        // the request.
        GetVersionRes res = (GetVersionRes) send(req);

        assertTrue(res.isSuccess());
        assertEquals("00", res.returnCode);
        assertEquals("1", res.appVersion);
        assertFalse(res.industryList.isEmpty());
    }

    @Test
    public void answerWithAnotherReturnCodeIsAFailureCarryingItsText() {
        LoginReq req = new LoginReq();
        req.phoneId = "13900000002";
        req.passwd = "unknown";

        LoginRes res = (LoginRes) send(req);

        assertTrue(res.isFailure());
        assertFalse("00".equals(res.returnCode));
        // On a server failure, the error message is the answer's errText.
        assertEquals(res.errText, res.getErrMsg());
        assertFalse(res.getErrMsg().isEmpty());
    }

    @Test
    public void answerThatIsNotJsonIsAParseError() {
        // Parses a raw body with no server involved.
        BaseResponse res = ServerUtils.getResponse("<html>busy</html>", LoginRes.class);

        assertEquals(BaseResponse.ERR_PARSE, res.getErrType());
        assertEquals(BaseResponse.ERR_MSG_PARSE, res.getErrMsg());
    }
}
