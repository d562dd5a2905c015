/*
 * Small static helpers over Context and the PackageManager, plus one that hands an apk file to the
 * system installer.
 */
package cn.draritro.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * The app's own name and package, and the system installer.
 */
public class AppUtils {

    public static String getAppName(Context context) {
        // Reads the label the package manager holds for this app and turns it into a String.
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public static String getPackgeName(Context context) {
        return context.getPackageName();
    }

    /**
     * Opens the system installer on the apk. The app targets SDK 23, so a file Uri may leave it.
     */
    public static void installPackage(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context, such as the Application, start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
