/*
 * loadImage tags the view with its URL and shows a memory hit at once. Otherwise a worker thread
 * reads the file from disk, downloading it first if it is absent, puts the bitmap in memory and
 * posts it to the main thread, where the tag decides whether the view still wants it. Downloads go
 * to a .part name and are renamed when complete, so the disk check only ever sees whole files.
 */
package cn.draritro.tools.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.draritro.tools.LogUtils;

/**
 * Loads images from URLs into ImageViews off the main thread, cached in memory and in the app's
 * cache folder. The caches are shared by all instances, since callers make one per list item.
 */
public class BitmapCacheManager {

    /**
     * Sized in bytes, because sizeOf counts each bitmap's byte count: a 256 MB heap allows 16 MB
     * of bitmaps.
     */
    private static final LruCache<String, Bitmap> MEMORY =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 16)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /**
     * At most three loads run at once across all instances, and further loads wait in the queue.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);

    private final File diskDir;
    private final Handler handler;

    public BitmapCacheManager(Context context) {
        this.diskDir = new File(context.getCacheDir(), "images");
        // Posts to the main looper, since an ImageView must be changed there.
        this.handler = new Handler(context.getMainLooper());
    }

    /**
     * A list may rebind the view to another URL while a load runs, so the view keeps the URL it
     * last asked for and an older result is dropped.
     */
    public void loadImage(final ImageView view, final String url) {
        view.setTag(url);
        Bitmap cached = MEMORY.get(url);
        // The tag was just set to this URL, so any older load that finishes later is ignored.
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                if (bitmap == null) {
                    return;
                }
                // Cached even if the view has moved on, so the next request for this URL is a
                // memory hit.
                MEMORY.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        // The name is the URL's hash code in hex plus its length: a hash of -1 and a length of 20
        // give "ffffffff_20".
        File file = new File(diskDir, Integer.toHexString(url.hashCode()) + "_" + url.length());
        try {
            if (!file.isFile()) {
                fetch(url, file);
            }
            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap == null) {
                // Not an image: fetch it again next time.
                file.delete();
            }
            return bitmap;
        } catch (IOException e) {
            LogUtils.e(e);
            return null;
        }
    }

    private void fetch(String url, File file) throws IOException {
        // The folder is made on the first download, and failing to make it ends the load with an
        // IOException.
        if (!diskDir.isDirectory() && !diskDir.mkdirs()) {
            throw new IOException("Can't create " + diskDir);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A connect or read wait longer than 15 seconds throws, and load catches it.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        File part = new File(diskDir, file.getName() + ".part");
        try {
            int code = connection.getResponseCode();
            // Any answer other than 200 throws, so error pages are never saved as images.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = connection.getInputStream();
            FileOutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        // Until this rename succeeds the final name is absent, so an interrupted download is
        // fetched again next time.
        if (!part.renameTo(file)) {
            throw new IOException("Can't move " + part + " to " + file);
        }
    }
}
