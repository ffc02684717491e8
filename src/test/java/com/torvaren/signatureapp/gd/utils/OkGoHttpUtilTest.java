/*
 * Checks that OkGoHttpUtil picks up a changed login token after clear(), and that
 * ResultInfoCallback parses the JSON envelope. A local JDK HttpServer on a free port records the
 * Authorization header and the body, and replies with a fixed envelope. The call is asynchronous,
 * so the test idles the Robolectric main looper until a callback fills the result or ten seconds
 * pass.
 */
package com.torvaren.signatureapp.gd.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.model.Response;
import com.sun.net.httpserver.HttpServer;
import com.torvaren.signatureapp.gd.constants.GlobalVariable;
import com.torvaren.signatureapp.gd.entity.ResultInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OkGoHttpUtilTest {

    private HttpServer server;
    /**
     * volatile because the handler writes these on the server's thread and the test thread reads
     * them.
     */
    private volatile String authorization;
    private volatile String requestBody;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/biz-api/query/count", exchange -> {
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            requestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // A fixed envelope: code 200, msg "操作成功" and data holding COUNT 5.
            byte[] reply = "{\"code\":200,\"msg\":\"操作成功\",\"data\":{\"COUNT\":5}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** After login replaces the token and clears the util, calls carry the new token; the envelope is parsed untyped. */
    @Test
    public void postCarriesNewLoginTokenAndParsesEnvelope() throws Exception {
        GlobalVariable.token = "Bearer old";
        // An instance is first built while the old token is set; clear() after the token changes
        // lets the next getInstance start from the new token.
        OkGoHttpUtil.getInstance();
        GlobalVariable.token = "Bearer new";
        OkGoHttpUtil.clear();

        // A one-slot array lets the anonymous callback hand out the response; onError stores it
        // too, so a failure also ends the wait and fails the isSuccessful check.
        final Response<ResultInfo>[] got = new Response[1];
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/biz-api/query/count";
        OkGoHttpUtil.getInstance().postByOkGo(url, "{\"account\":\"site01\",\"model\":1}", new ResultInfoCallback() {
            @Override
            public void onSuccess(Response<ResultInfo> response) {
                got[0] = response;
            }

            @Override
            public void onError(Response response) {
                got[0] = response;
            }
        });
        // Polls every 20 ms for up to 10 s, idling the main looper each round so callbacks posted
        // to it can run.
        long end = System.currentTimeMillis() + 10000;
        while (got[0] == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(got[0]);
        assertEquals("Bearer new", authorization);
        assertEquals("{\"account\":\"site01\",\"model\":1}", requestBody);
        assertEquals(true, got[0].isSuccessful());
        assertEquals(200, (int) got[0].body().getCode());
        assertEquals("操作成功", got[0].body().getMsg());
        // data comes back as an untyped Map, in which the JSON number 5 is the Double 5.0.
        assertEquals(5.0, ((Map) got[0].body().getData()).get("COUNT"));
    }
}
