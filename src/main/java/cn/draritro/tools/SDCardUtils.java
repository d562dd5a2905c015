/*
 * Gives the external storage directory's absolute path with a separator appended.
 */
package cn.draritro.tools;

import android.os.Environment;

import java.io.File;

/**
 * The external storage root.
 */
public class SDCardUtils {

    /**
     * Ends with a separator, so callers append a relative path directly.
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
