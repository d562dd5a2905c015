/*
 * Shows RealNameTipsDialog in a Robolectric activity with a given type and records what reaches
 * its AdCallback as one comma-joined string, so each test can assert the exact callback arguments
 * or that none came. Cancel under type 1 reports an unverified player, confirm hands over to
 * RealNameDialog without a callback, and types other than 0 and 1 hide the cancel button.
 */
package com.veldeza.game.common.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.veldeza.game.common.sdk.callback.AdCallback;
import com.veldeza.game.common.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RealNameTipsDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Starts empty so a test can tell that no callback fired at all.
     */
    private String result = "";
    private final AdCallback callback = new AdCallback() {
        @Override
        public void onSuccess(int indulgence, int realNameStatus, String realName, String idCard) {
            result = indulgence + "," + realNameStatus + "," + realName + "," + idCard;
        }

        @Override
        public void onFail(String message) {
            result = "fail " + message;
        }
    };

    private RealNameTipsDialog show(int type) {
        // The last constructor argument is the type that selects the buttons' behaviour.
        RealNameTipsDialog dialog = new RealNameTipsDialog(activity, "实名认证", "请实名", "去认证", "稍后", type);
        dialog.setCallback(callback);
        dialog.show();
        return dialog;
    }

    @Test
    public void cancelReportsUnverifiedUnderAntiAddiction() {
        RealNameTipsDialog dialog = show(1);
        dialog.findViewById(id("btn_cancel")).performClick();
        assertFalse(dialog.isShowing());
        // "1,0,," means indulgence 1, real-name status 0, and empty strings for name and ID
        // number.
        assertEquals("1,0,,", result);
    }

    @Test
    public void confirmOpensRealNameForm() {
        RealNameTipsDialog dialog = show(0);
        dialog.findViewById(id("btn_confirm")).performClick();
        assertFalse(dialog.isShowing());
        // Confirm dismisses this dialog and shows a RealNameDialog, which is now the latest
        // dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RealNameDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", result);
    }

    @Test
    public void otherTypesHaveNoCancel() {
        assertEquals(View.GONE, show(2).findViewById(id("btn_cancel")).getVisibility());
    }

    /**
     * View ids are resolved by name at runtime through ResourceUtil rather than through a
     * generated R class.
     */
    private int id(String name) {
        return ResourceUtil.getIdentifier(activity, "id", name);
    }
}
