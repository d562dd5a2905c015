/*
 * Drives SupplyOrderDialog's confirm and close buttons. An empty code makes confirm toast and keep
 * the dialog open, while a filled code goes to the PasswordListener and dismisses the dialog.
 * Without a listener, even a filled code only gets the same toast.
 */
package com.veldeza.game.common.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.veldeza.game.common.sdk.util.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the order-supplement password dialog. */
@RunWith(RobolectricTestRunner.class)
public class SupplyOrderDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Stays null until the listener's submit runs, so assertNull proves that nothing was
     * submitted.
     */
    private String submitted;

    @Test
    public void emptyCodeToastsAndCodeReachesListener() {
        SupplyOrderDialog dialog = new SupplyOrderDialog(activity);
        dialog.setListener(new SupplyOrderDialog.PasswordListener() {
            @Override
            public void submit(String password) {
                submitted = password;
            }
        });
        dialog.show();

        // The code field is still empty here, so confirm must toast, pass nothing on and stay
        // showing.
        dialog.findViewById(id("btn_confirm")).performClick();
        assertEquals("请输入正确的密令!", ShadowToast.getTextOfLatestToast());
        assertNull(submitted);
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(id("edit_serect_order"))).setText("A1B2");
        // The same button with a code entered now reaches the listener and closes the dialog.
        dialog.findViewById(id("btn_confirm")).performClick();
        assertEquals("A1B2", submitted);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void codeWithoutListenerToastsAndCloseDismisses() {
        SupplyOrderDialog dialog = new SupplyOrderDialog(activity);
        dialog.show();
        ((EditText) dialog.findViewById(id("edit_serect_order"))).setText("A1B2");
        // No listener was set, so a non-empty code is answered with the same toast as an empty
        // one.
        dialog.findViewById(id("btn_confirm")).performClick();
        assertEquals("请输入正确的密令!", ShadowToast.getTextOfLatestToast());

        // The close icon dismisses the dialog whatever its field holds.
        dialog.findViewById(id("iv_close")).performClick();
        assertFalse(dialog.isShowing());
    }

    private int id(String name) {
        return ResourceUtil.getIdentifier(activity, "id", name);
    }
}
