/*
 * multiparThreadDownload runs download on a new thread. download probes the server with a range
 * request, then either splits the body across threads in downloadParts or streams the probe's own
 * body through copy, and renames the part file last. Every copying thread calls progress, which
 * shares downloaded, reported and step under this object's lock, and the post methods queue
 * listener calls on the main-looper handler. download resets those counters when it starts, so one
 * instance should run one download at a time.
 */
package cn.draritro.tools.download;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.draritro.tools.LogUtils;

/**
 * Downloads url to dir/fileName, in threadCount ranged parts when the server gives the length and
 * takes ranges, else as one stream. The file is written beside the target and moved over it when
 * complete, so an earlier file of the same name stays readable until then. The listener (which may
 * be set at any time, or never) hears on the main thread; a failure is logged.
 */
public class DownloadManager {

    /**
     * This is an upper bound on parts, since min(threadCount, total) is used. A value of 1 or
     * less, such as 0, takes the single-stream path.
     */
    private final int threadCount;
    private final String dir;
    private final String fileName;
    private final String url;
    private final Handler handler;
    /**
     * volatile, so a listener set from any thread is seen by the main-thread runnables.
     */
    private volatile OnDownloadListener listener;

    private long downloaded;
    private long reported;
    private long step;

    public DownloadManager(Context context, int threadCount, String dir, String fileName, String url) {
        this.threadCount = threadCount;
        this.dir = dir;
        this.fileName = fileName;
        this.url = url;
        this.handler = new Handler(context.getMainLooper());
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.listener = listener;
    }

    public void multiparThreadDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
                } catch (Exception e) {
                    // Any failure ends with only this log entry, and downloadEnd is then never
                    // posted.
                    LogUtils.e(e);
                }
            }
        }).start();
    }

    private void download() throws Exception {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Can't create " + dir);
        }
        File target = new File(folder, fileName);
        File part = new File(folder, fileName + ".part");
        // Nothing resumes; a leftover part file is removed. RandomAccessFile opens without
        // truncating, so stale bytes past the new length would otherwise stay.
        part.delete();

        // Asking for the range from 0 tells whether the server takes ranges (206) and the length.
        HttpURLConnection probe = open("bytes=0-");
        int code = probe.getResponseCode();
        long total;
        if (code == HttpURLConnection.HTTP_PARTIAL) {
            String range = probe.getHeaderField("Content-Range");
            String size = range == null ? "*" : range.substring(range.lastIndexOf('/') + 1).trim();
            total = size.equals("*") ? -1 : Long.parseLong(size);
        } else if (code == HttpURLConnection.HTTP_OK) {
            total = probe.getContentLength();
        } else {
            probe.disconnect();
            throw new IOException("HTTP " + code + " from " + url);
        }
        synchronized (this) {
            downloaded = 0;
            reported = 0;
            // Example: 1000 bytes gives a step of 10 and 50 bytes gives 1. An unknown or zero
            // length posts about every 64 KB.
            step = total > 0 ? Math.max(total / 100, 1) : 64 * 1024;
        }
        postStart((int) total);

        // Example: threadCount 3 with total 2 gives 2 parts. A total of -1 gives -1, which falls
        // to the single stream.
        int parts = (int) Math.min(threadCount, total);
        if (code == HttpURLConnection.HTTP_PARTIAL && parts > 1) {
            // The probe's body is never read here; each part, the first included, fetches its own
            // range.
            probe.disconnect();
            downloadParts(part, total, parts);
        } else {
            RandomAccessFile out = new RandomAccessFile(part, "rw");
            try {
                // The probe's open body is the download, and Long.MAX_VALUE lets the loop run to
                // end of stream.
                long read = copy(probe, out, Long.MAX_VALUE);
                // With an unknown length (-1), any byte count is accepted.
                if (total >= 0 && read != total) {
                    throw new IOException("Got " + read + " of " + total + " bytes from " + url);
                }
            } finally {
                out.close();
            }
        }
        // This is reached only after every byte is written. A failure anywhere before it skips
        // both the rename and downloadEnd.
        if (!part.renameTo(target)) {
            throw new IOException("Can't move " + part + " to " + target);
        }
        postEnd();
    }

    private void downloadParts(final File part, long total, int parts) throws Exception {
        RandomAccessFile file = new RandomAccessFile(part, "rw");
        // Sizing the file first lets each thread seek to its own range and write in any order.
        file.setLength(total);
        file.close();
        final Exception[] failure = new Exception[1];
        Thread[] threads = new Thread[parts];
        long size = total / parts;
        for (int i = 0; i < parts; i++) {
            // Example: total 10 in 3 parts gives size 3 and ranges 0-2, 3-5 and 6-9, so the last
            // part takes the remainder.
            final long start = i * size;
            final long end = i == parts - 1 ? total - 1 : start + size - 1;
            threads[i] = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Each thread has its own connection and its own RandomAccessFile, so no
                        // file pointer is shared.
                        HttpURLConnection connection = open("bytes=" + start + "-" + end);
                        int code = connection.getResponseCode();
                        // A 200 would carry the whole body rather than this range, so it fails the
                        // part as well.
                        if (code != HttpURLConnection.HTTP_PARTIAL) {
                            connection.disconnect();
                            throw new IOException("HTTP " + code + " for a range of " + url);
                        }
                        RandomAccessFile out = new RandomAccessFile(part, "rw");
                        try {
                            out.seek(start);
                            long length = end - start + 1;
                            if (copy(connection, out, length) != length) {
                                throw new IOException("Short range " + start + "-" + end + " from " + url);
                            }
                        } finally {
                            out.close();
                        }
                    } catch (Exception e) {
                        synchronized (failure) {
                            failure[0] = e;
                        }
                    }
                }
            });
            threads[i].start();
        }
        for (Thread thread : threads) {
            // All threads are joined even after one fails, so no write is still running when a
            // failure is thrown or the file is renamed.
            thread.join();
        }
        synchronized (failure) {
            if (failure[0] != null) {
                // The part file stays on disk after a failure, and the next download deletes it
                // first.
                throw failure[0];
            }
        }
    }

    private HttpURLConnection open(String range) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        // The probe sends this header too. A server that ignores ranges answers 200 with the whole
        // body.
        connection.setRequestProperty("Range", range);
        // Lengths and ranges count the bytes as sent, so no transparent gzip.
        connection.setRequestProperty("Accept-Encoding", "identity");
        return connection;
    }

    /**
     * Copies at most limit bytes of the connection's body to out; returns how many came.
     */
    private long copy(HttpURLConnection connection, RandomAccessFile out, long limit) throws IOException {
        InputStream in = connection.getInputStream();
        long count = 0;
        try {
            byte[] buffer = new byte[16 * 1024];
            int n;
            // Each read is clipped to what remains, so a part never takes more than its range.
            // Example: a limit of 20000 reads 16384 and then 3616.
            while (count < limit
                    && (n = in.read(buffer, 0, (int) Math.min(buffer.length, limit - count))) != -1) {
                out.write(buffer, 0, n);
                count += n;
                progress(n);
            }
        } finally {
            in.close();
            connection.disconnect();
        }
        return count;
    }

    /**
     * Adds to the bytes written and reports the sum about every hundredth of the file. Posting under
     * the lock keeps the reported values rising.
     */
    private synchronized void progress(int bytes) {
        downloaded += bytes;
        // Example: with step 10, downloaded going 8, 16, 24 posts at 16. It then waits until 26 or
        // more, since 24 - 16 is only 8.
        if (downloaded - reported >= step) {
            reported = downloaded;
            postProgress((int) downloaded);
        }
    }

    private void postStart(final int total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read once, so a concurrent setOnDownloadListener cannot change
                // it between the null check and the call.
                OnDownloadListener l = listener;
                if (l != null) {
                    l.downloadStart(total);
                }
            }
        });
    }

    private void postProgress(final int size) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnDownloadListener l = listener;
                if (l != null) {
                    l.downloadProgress(size);
                }
            }
        });
    }

    /**
     * Reports the last bytes if the steps left them out, then the end.
     */
    private void postEnd() {
        synchronized (this) {
            // Example: an unknown-length 100 KB file read in full 16 KB chunks posts only at 64
            // KB, so 100 KB is posted here.
            if (reported != downloaded) {
                reported = downloaded;
                postProgress((int) downloaded);
            }
        }
        // This is posted after the final progress, and the handler runs posts in order, so
        // downloadEnd always follows the full size.
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnDownloadListener l = listener;
                if (l != null) {
                    l.downloadEnd();
                }
            }
        });
    }
}
