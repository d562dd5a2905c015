/*
 * Lets a test change what the SDK reads from the app's manifest meta-data, get at the channel
 * object the facade holds, and read the server replacement's per-channel config files. setMetaData
 * edits Robolectric's package info in place, so it must run before the SDK reads the key.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.veldeza.game.common.sdk.core.CommonSDKManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Changes the app's manifest meta-data for one test, e.g. the channel class the facade creates, and
 * reads the server replacement's channel configs.
 */
public final class Host {

    private Host() {
    }

    public static void setMetaData(String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the package info Robolectric keeps for this app, so later meta-data reads through
        // the package manager see the new value.
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        metaData.putString(key, value);
    }

    public static void useChannel(Class<?> channelClass) {
        // The key from which the facade takes the channel class name; use this before the facade
        // is created.
        setMetaData("CONSOLE_GAME_CHANNEL_SDK", channelClass.getName());
    }

    /** The channel instance the facade drives (for the calls it doesn't forward: pay, role, exit...). */
    @SuppressWarnings("unchecked")
    public static <T> T channel() {
        try {
            // Reads the private field channel of the object returned by
            // CommonSDKManager.newInstance(), through reflection.
            java.lang.reflect.Field field = CommonSDKManager.class.getDeclaredField("channel");
            field.setAccessible(true);
            // The cast is unchecked: asking for the wrong type fails only where the caller uses
            // the result, with a ClassCastException.
            return (T) field.get(CommonSDKManager.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The server replacement's config file of a channel (class simple name), for a test to change. */
    public static JSONObject config(String channel) throws IOException, JSONException {
        // The path is relative to the working directory. The returned object is parsed fresh each
        // call, so changing it does not change the file.
        return new JSONObject(new String(Files.readAllBytes(
                Paths.get("stubs/server/config/" + channel + ".json")), StandardCharsets.UTF_8));
    }
}
