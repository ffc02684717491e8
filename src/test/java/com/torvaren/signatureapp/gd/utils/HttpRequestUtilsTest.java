/*
 * Checks HttpRequestUtils.postAction against a local JDK HttpServer that answers 502 with an HTML
 * page. The call must still return a ResultInfo, with code 500 and msg "系统异常". The request must
 * carry the token header, and a body with account and model added.
 */
package com.torvaren.signatureapp.gd.utils;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.torvaren.signatureapp.gd.constants.GlobalVariable;
import com.torvaren.signatureapp.gd.entity.ResultInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestUtilsTest {

    /** The fence judge reads code and msg without a null check: a gateway error page must come back as code 500. */
    @Test
    public void postActionTurnsGatewayErrorIntoCode500() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler runs on the server's thread and stores the header and body here, so they can
        // be asserted after postAction returns.
        final String[] seen = new String[2];
        server.createContext("/", exchange -> {
            seen[0] = exchange.getRequestHeaders().getFirst("Authorization");
            seen[1] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] reply = "<html>502 Bad Gateway</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(502, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
        try {
            // postAction reads token and account from these static globals; the token becomes the
            // Authorization header and the account goes into the body.
            GlobalVariable.token = "Bearer t1";
            GlobalVariable.account = "site01";
            JsonObject param = new JsonObject();
            param.addProperty("lng", "113.1");
            ResultInfo info = new HttpRequestUtils().postAction(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/biz-api/fence/fenceJudge", param);

            assertEquals(500, (int) info.getCode());
            assertEquals("系统异常", info.getMsg());
            assertEquals("Bearer t1", seen[0]);
            // The body is the given param followed by "account" from GlobalVariable and "model":
            // 1, in that order.
            assertEquals("{\"lng\":\"113.1\",\"account\":\"site01\",\"model\":1}", seen[1]);
        } finally {
            // stop(0) in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
