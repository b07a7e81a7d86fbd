/*
 * Tests of the networking layer against the local BackendServer returned by Host.server().
 * SignedRequests builds each request as a JSON string. It is sent through ApiClient or a Retrofit
 * service from ApiFactory, and the result reaches a JsonCallback. The send helper records
 * whichever callback fires into a two-slot array and polls until the code slot is set. signIn
 * stores a LoginBean in the AppPrefs singleton before requests are built. Some failure cases use a
 * raw JDK HttpServer to return bodies the backend would not.
 */
package com.kk.wordtutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.google.gson.Gson;
import com.kk.wordtutor.framework.bean.BaseBean;
import com.kk.wordtutor.framework.bean.LoginBean;
import com.kk.wordtutor.framework.bean.UserInfoBean;
import com.kk.wordtutor.framework.code.ResultTagCodes;
import com.kk.wordtutor.framework.net.ApiClient;
import com.kk.wordtutor.framework.net.ApiFactory;
import com.kk.wordtutor.framework.net.JsonCallback;
import com.kk.wordtutor.framework.net.SignedRequests;
import com.kk.wordtutor.framework.util.AppPrefs;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import retrofit2.Response;
import stubserver.BackendServer;

/** framework/net and framework/code: transport, request signing, tag codes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameworkNetTest {

    /** The request goes out as the "parameter" query (URL rewrite) and the reply is parsed into the bean. */
    @Test
    public void requestReachesBackendAndReplyIsParsedIntoBean() throws Exception {
        BackendServer server = Host.server();
        long userId = server.createUser("fw-net-openid", "Net Learner", 0);
        signIn(userId, server.getToken(userId));

        Object[] reply = send(cb -> ApiClient.enqueue(SignedRequests.buildTokenUserRequest(userId, server.getToken(userId)), cb),
                UserInfoBean.class);
        // 0 in the code slot is how send marks onHttpSuccess.
        assertEquals(0, reply[1]);
        assertEquals(ResultTagCodes.TAG_SUCCESS, ((UserInfoBean) reply[0]).getTagCode());
        assertEquals("Net Learner", ((UserInfoBean) reply[0]).getNickname());

        // Characters the rewrite must carry unchanged (space, plus, percent, ampersand, non-ASCII).
        String content = "C++ 100% a&b=c 你好 " + userId;
        reply = send(cb -> ApiClient.enqueue(SignedRequests.buildFeedbackRequest(content, "a+b@x.cn", "dev", "os", "1x1"), cb),
                BaseBean.class);
        assertEquals(ResultTagCodes.TAG_SUCCESS, ((BaseBean) reply[0]).getTagCode());
        assertTrue(server.getFeedbacks().contains(content));

        // A value that is also part of the path: only the query is rewritten, the path stays.
        reply = send(cb -> ApiFactory.create(server.getBaseUrl()).entrance("tool").enqueue(cb), BaseBean.class);
        // The server answers with BackendServer.E_SIGN instead of an HTTP failure, so the request
        // reached the endpoint with its path intact.
        assertEquals(BackendServer.E_SIGN, ((BaseBean) reply[0]).getTagCode());
    }

    /** HTTP status, -1 (no response) and -2 (empty or unparsable body) reach onHttpFailure. */
    @Test
    public void failuresReachOnHttpFailureWithTheirCodes() throws Exception {
        BackendServer backend = Host.server();
        // One valid parameter is reused for every failure case, so only the server side differs.
        String param = SignedRequests.buildAppStartRequest();
        Object[] reply = send(cb -> ApiFactory.create(backend.getBaseUrl() + "nowhere/").entrance(param).enqueue(cb),
                BaseBean.class);
        // An unknown path on the backend gives a 404, passed on as the code.
        assertEquals(404, reply[1]);

        // Port 0 lets the system pick a free port.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().startsWith("/junk/")
                    ? "<html>busy</html>".getBytes(StandardCharsets.UTF_8) : new byte[0];
            // In the JDK server a length of -1 means no body, so "empty/" sends nothing, while
            // "/junk/" sends HTML that cannot be parsed into a bean.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        try {
            for (String path : new String[] {"empty/", "junk/"}) {
                reply = send(cb -> ApiFactory.create(base + path).entrance(param).enqueue(cb), BaseBean.class);
                // Both an empty and an unparsable body give -2; the path is the assertion message.
                assertEquals(path, -2, reply[1]);
            }
        } finally {
            http.stop(0);
        }
        // The server was stopped above, so this port no longer answers and the callback gets -1.
        reply = send(cb -> ApiFactory.create(base).entrance(param).enqueue(cb), BaseBean.class);
        assertEquals(-1, reply[1]);
    }

    /** Every builder carries its FuncTag, and "s" is the MD5 of its own key:value pairs sorted case-insensitively. */
    @Test
    public void everyBuilderSignsTheKeysItSends() throws Exception {
        Host.server();
        signIn(4242, "tok-en");
        Map<Integer, String> built = new LinkedHashMap<>();
        // Keys are the expected FuncTag of each builder; the LinkedHashMap keeps them in the order
        // written.
        built.put(56000501, SignedRequests.buildAppStartRequest());
        built.put(56000502, SignedRequests.buildTokenUserRequest(4242, "tok-en"));
        built.put(56000503, SignedRequests.buildOpenIdLoginRequest("android", "Pixel", "1080*1920", "oid"));
        built.put(56000504, SignedRequests.buildUserInfoRequest("android", "Pixel", "1080*1920", "oid", 1,
                "Nick", "acc", "http://h/tool/p.png"));
        built.put(56000101, SignedRequests.buildUserInfoQuery());
        built.put(56000601, SignedRequests.buildHeartbeatRequest());
        built.put(56000301, SignedRequests.buildTextbookListRequest());
        built.put(56000302, SignedRequests.buildFeedbackRequest("text", "mail", "Pixel", "android", "1080*1920"));
        built.put(56000303, SignedRequests.buildStudyTypeRequest(2));
        built.put(56000304, SignedRequests.buildTextbookUnitRequest(11));
        built.put(56000305, SignedRequests.buildTextbookProgressRequest(12));
        built.put(56000306, SignedRequests.buildTextbookDetailRequest(13));
        built.put(56000201, SignedRequests.buildTextbookInfoRequest(14));
        built.put(56000202, SignedRequests.buildUnitRequest(15));
        built.put(56000401, SignedRequests.buildUnitWordsRequest(16));
        built.put(56000402, SignedRequests.buildAnswerRequest(17, 1, 0));
        built.put(56000403, SignedRequests.buildUnitResultRequest(18, 3, 2, 123456789012L));
        built.put(56000404, SignedRequests.buildUnitTextbookRequest(19, 20));
        built.put(56000405, SignedRequests.buildUnitTimeRequest(21, 4, 98765L));
        for (Map.Entry<Integer, String> entry : built.entrySet()) {
            JSONObject json = new JSONObject(entry.getValue());
            assertEquals(entry.getValue(), (int) entry.getKey(), json.getInt("FuncTag"));
            List<String> keys = new ArrayList<>();
            json.keys().forEachRemaining(keys::add);
            assertTrue(entry.getValue(), keys.containsAll(java.util.Arrays.asList("c", "p", "v", "s")));
            // "s" is removed before signing because it is the signature itself.
            keys.remove("s");
            // The sort is case-insensitive, so "FuncTag" falls between "c" and "p" rather than
            // before all lower-case keys.
            keys.sort(String.CASE_INSENSITIVE_ORDER);
            StringBuilder text = new StringBuilder();
            for (String key : keys) {
                // Pairs are joined with no separator, such as "c:…FuncTag:56000601p:…v:…";
                // json.get gives numbers without quotes.
                text.append(key).append(':').append(json.get(key));
            }
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            // BigInteger with signum 1 and "%032x" give 32 lower-case hex digits, padded with
            // leading zeros.
            assertEquals(entry.getValue(), String.format("%032x", new BigInteger(1, md5)), json.getString("s"));
        }
    }

    /** Success is true; another code, no code and null are false and open no screen. */
    @Test
    public void onlySuccessTagCodeIsTrueAndOthersOpenNoScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(ResultTagCodes.handleTagCode(bean(ResultTagCodes.TAG_SUCCESS)));
        assertFalse(ResultTagCodes.handleTagCode(bean(ResultTagCodes.TAG_CODE_00000001)));
        assertFalse(ResultTagCodes.handleTagCode(new BaseBean()));
        // A null bean gives false instead of throwing.
        assertFalse(ResultTagCodes.handleTagCode(null));
        // No call above may start an activity, whatever the code.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static BaseBean bean(String tagCode) {
        BaseBean bean = new BaseBean();
        bean.setTagCode(tagCode);
        return bean;
    }

    private static void signIn(long userId, String token) {
        // The LoginBean is parsed from JSON, as the app's beans are, and stored through the shared
        // AppPrefs singleton.
        AppPrefs.getInstance().setLoginBean(new Gson().fromJson(
                "{\"userId\":" + userId + ",\"token\":\"" + token + "\"}", LoginBean.class));
    }

    /** Sends through a JsonCallback; returns {bean, 0} on success or {null, failure code}. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object[] send(Consumer<JsonCallback> sender, Class<? extends BaseBean> type) throws Exception {
        // out[1] stays null until a callback runs; on failure out[0] stays null.
        Object[] out = new Object[2];
        sender.accept(new JsonCallback(type) {
            @Override protected void onHttpSuccess(Response response, BaseBean bean) {
                out[0] = bean;
                out[1] = 0;
            }

            @Override protected void onHttpFailure(Throwable t, int errorCode) {
                out[1] = errorCode;
            }
        });
        // Waits for whichever callback sets the code slot.
        Host.waitFor(() -> out[1] != null);
        return out;
    }
}
