/*
 * Checks that HttpUtils.doGetRequest hands its outcome to ResponseCallBackListener on the test's
 * own thread, which Robolectric runs as the main looper. On success the callback gets the body,
 * and on a refused connection it gets the exception. The listener stores the result and the thread
 * it ran on. Each test polls until thread is set, since the request finishes asynchronously.
 */
package cn.draritro.tools.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.draritro.tools.Loopback;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    private String body;
    private Exception error;
    private Thread thread;

    private final ResponseCallBackListener listener = new ResponseCallBackListener() {
        @Override
        public void onFinish(String response) {
            body = response;
            thread = Thread.currentThread();
        }

        @Override
        public void onError(Exception e) {
            error = e;
            thread = Thread.currentThread();
        }
    };

    @Test
    public void bodyArrivesOnTheMainThread() throws Exception {
        HttpServer server = Loopback.serve(exchange -> {
            // Echoes the query string back inside JSON, so the assertion shows the query reached
            // the server unchanged.
            byte[] out = ("{\"openid\":\"" + exchange.getRequestURI().getQuery() + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        try {
            HttpUtils.doGetRequest(RuntimeEnvironment.getApplication(), Loopback.url(server, "/sns?code=c1"), listener);
            testutil.Await.until(() -> thread != null);
            assertEquals("{\"openid\":\"code=c1\"}", body);
            assertNull(error);
            // The callback ran on the test's thread, not on whichever thread carried out the
            // request.
            assertSame(Thread.currentThread(), thread);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void refusedConnectionReachesOnError() throws Exception {
        // Binding port 0 and closing the socket leaves a port with no listener, so the GET is
        // refused and onError must fire with body still null.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        HttpUtils.doGetRequest(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + port + "/", listener);
        testutil.Await.until(() -> thread != null);
        assertNotNull(error);
        assertNull(body);
        assertSame(Thread.currentThread(), thread);
    }
}
