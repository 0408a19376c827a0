/*
 * Runs N3DHttpManager against a local server that echoes each request in its answer body, then
 * checks the engine log for the callback each request reached. The echo puts the method, path with
 * query, X-Game header and body into one string, so the callback text alone shows the encoding and
 * where parameters and headers went.
 */
package com.welvevio;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    HttpServer server;
    String base;

    /** The server answers with what it received: method, path and query, header X-Game, body. */
    @Before public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("X-Game") + " " + body).getBytes(StandardCharsets.UTF_8);
            // Only the path /missing answers 404; every other path answers 200 with the echo. The
            // length given is the byte count of the UTF-8 answer.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The log is emptied so that it holds only this test's HTTP callbacks.
        Engine.clear();
    }

    @After public void stopServer() {
        server.stop(0);
    }

    @Test public void requestsRunOneAfterAnotherAndAnswerTheEngine() throws Exception {
        // The expected echoes show what the third argument does: 0 gives a GET with the parameters
        // in the query, and 1 gives a POST with them in the body.
        N3DHttpRequest get = new N3DHttpRequest(11, base + "/scores", 0);
        get.addParam("name", "a b");
        get.addParam("level", "3");
        N3DHttpRequest post = new N3DHttpRequest(12, base + "/save", 1);
        post.addParam("coins", "40");
        post.addHeader("X-Game", "legend");
        N3DHttpManager.request(get);
        N3DHttpManager.request(post);
        // Waiting for request 12 alone is enough, because expect then requires that 11 was
        // answered first. The GET sends no X-Game header, so the echo shows null, and its empty
        // body leaves a trailing space.
        Engine.await("httpConnectionDidFinished(12, POST /save legend coins=40)");
        Engine.expect("httpConnectionDidFinished(11, GET /scores?name=a%20b&level=3 null )",
                "httpConnectionDidFinished(12, POST /save legend coins=40)");
    }

    @Test public void errorsReachTheEngineAsFailures() throws Exception {
        // A 404 reaches the engine as a failure that carries the status code.
        N3DHttpManager.request(new N3DHttpRequest(13, base + "/missing", 0));
        Engine.await("httpConnectionDidFailed(13, 404)");
        int closedPort;
        // The socket is bound and closed at once, so its port is most likely not listening, and
        // the connection is refused. The refusal message is passed on as the failure text.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        N3DHttpManager.request(new N3DHttpRequest(14, "http://127.0.0.1:" + closedPort + "/", 0));
        Engine.await("httpConnectionDidFailed(14, Connection refused)");
    }

    @Test public void encodingAndSignature() throws Exception {
        // A space becomes %20 rather than +, and é becomes its two UTF-8 bytes.
        assertEquals("a%20b%26c%3D%C3%A9", N3DHttpManager.URLEncodeString("a b&c=é"));
        // The expected signature is computed here on its own terms: the Base64 of an HMAC-SHA1 of
        // the text, keyed with the UTF-8 bytes of the secret.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("secret".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal("GET&url".getBytes(StandardCharsets.UTF_8)));
        assertEquals(expected, N3DHttpManager.URLSignatureString("GET&url", "secret"));
    }
}
