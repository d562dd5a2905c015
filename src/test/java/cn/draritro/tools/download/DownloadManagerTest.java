/*
 * Drives DownloadManager against a loopback server that holds a random payload and serves it
 * either in byte ranges or as one stream with no length. download builds a three-thread manager,
 * starts it, attaches the listener only afterwards, and waits for downloadEnd. The fields collect
 * what the listener heard, and requests counts hits on the server. Each test then checks the file
 * on disk, the sizes reported and the number of requests.
 */
package cn.draritro.tools.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.draritro.tools.Loopback;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * 100003 does not split evenly into three, so the three ranged parts cannot all have the same
     * length.
     */
    private final byte[] data = new byte[100003];
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * A start value neither test expects, so the assertions on total pass only once downloadStart
     * has really set it.
     */
    private int total = -2;
    private final List<Integer> progress = new ArrayList<>();
    private boolean ended;

    /** Records what the listener hears; the listener is set after the download starts, as callers do. */
    private void download(HttpServer server, File dir) throws Exception {
        DownloadManager manager = new DownloadManager(RuntimeEnvironment.getApplication(), 3,
                dir.getPath(), "Game.apk", Loopback.url(server, "/Game.apk"));
        manager.multiparThreadDownload();
        manager.setOnDownloadListener(new OnDownloadListener() {
            @Override
            public void downloadStart(int totalSize) {
                total = totalSize;
            }

            @Override
            public void downloadProgress(int downloadSize) {
                // Reports from all three parts must form a strictly rising sequence, so the
                // listener always hears a running total that grows.
                assertTrue(progress.isEmpty() || downloadSize > progress.get(progress.size() - 1));
                progress.add(downloadSize);
            }

            @Override
            public void downloadEnd() {
                ended = true;
            }
        });
        try {
            testutil.Await.until(() -> ended);
        } finally {
            server.stop(0);
        }
    }

    private void send(HttpExchange exchange, int code, int from, int to, boolean length) throws java.io.IOException {
        // With length false the JDK server is given 0, which sends a chunked body with no
        // Content-Length header.
        exchange.sendResponseHeaders(code, length ? to - from : 0);
        exchange.getResponseBody().write(data, from, to - from);
        exchange.close();
    }

    @Test
    public void rangedPartsMakeTheWholeFileInANewFolder() throws Exception {
        new Random(1).nextBytes(data);
        // Group 2 may be empty for an open range such as "bytes=100-", which then runs to the end
        // of data.
        Pattern range = Pattern.compile("bytes=(\\d+)-(\\d*)");
        HttpServer server = Loopback.serve(exchange -> {
            requests.incrementAndGet();
            Matcher m = range.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
            // A request without a Range header becomes the string "null" through String.valueOf,
            // fails the match, and gets the whole body with 200; this is the probe.
            if (!m.matches()) {
                send(exchange, 200, 0, data.length, true);
                return;
            }
            int from = Integer.parseInt(m.group(1));
            // The range end is inclusive, so +1 makes it exclusive: "bytes=0-33333" sends indices
            // 0 to 33333, which is 33334 bytes.
            int to = m.group(2).isEmpty() ? data.length : Integer.parseInt(m.group(2)) + 1;
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + data.length);
            send(exchange, 206, from, to, true);
        });
        // A nested folder that does not exist yet, so the manager must create it before writing.
        File dir = new File(temp.getRoot(), "KkkConsoleGame/download");

        download(server, dir);

        assertEquals(data.length, total);
        assertEquals(data.length, (int) progress.get(progress.size() - 1));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "Game.apk").toPath()));
        // The count must be exactly four: a single probe plus one request per thread.
        assertEquals("one probe and three parts", 4, requests.get());
    }

    @Test
    public void withoutRangesOrLengthOneStreamOverwritesTheFile() throws Exception {
        new Random(2).nextBytes(data);
        HttpServer server = Loopback.serve(exchange -> {
            requests.incrementAndGet();
            send(exchange, 200, 0, data.length, false);
        });
        File old = new File(temp.getRoot(), "Game.apk");
        // A longer file of 200000 zero bytes already sits there; the whole-file comparison below
        // fails if any of its tail is left behind.
        Files.write(old.toPath(), new byte[200000]);

        download(server, temp.getRoot());

        // With no Content-Length the listener is told -1 as the total size.
        assertEquals(-1, total);
        assertEquals(data.length, (int) progress.get(progress.size() - 1));
        assertArrayEquals(data, Files.readAllBytes(old.toPath()));
        assertEquals(1, requests.get());
    }
}
