// Stand-in for the game-box request hook called in the splash's onStart, which can't be had.
package utils.gamebox.req;

import android.app.Activity;

/**
 * The hook sends nothing here.
 */
public class ProtocolBase {

    public static void postRequest(Activity activity) {
    }
}
