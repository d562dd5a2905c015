// Stand-in for the 360 game SDK (com.qihoo.gamecenter.sdk), which can't be had: written from the callers.
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

/**
 * The 360 SDK's page for login, pay, exit and real name. The game only names it in the intents it
 * hands to {@link com.qihoo.gamecenter.sdk.matrix.Matrix}, which answers for the page.
 */
public class ContainerActivity extends Activity {
}
