/*
 * Decodes a stream into a Bitmap and closes the stream in every case. It also encodes a Bitmap to
 * JPEG bytes in memory.
 */
package cn.draritro.tools.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.draritro.tools.LogUtils;

/**
 * Bitmaps from streams and to bytes.
 */
public class BitmapUtils {

    /**
     * Decodes the stream and closes it; null when it holds no image.
     */
    public static Bitmap getBitmap(InputStream in) {
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            // This block runs even when decoding throws. A failing close is only logged, so the
            // caller still gets the bitmap or the decoding error.
            try {
                in.close();
            } catch (IOException e) {
                LogUtils.e(e);
            }
        }
    }

    /**
     * JPEG bytes: callers send them as a share thumbnail, which must stay small (WeChat takes at
     * most 32 KB), and a PNG of a photo is often larger.
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is 85 of 100. JPEG has no alpha, so transparent pixels come out opaque.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        return out.toByteArray();
    }
}
