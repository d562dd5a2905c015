/*
 * Checks SPUtils against Robolectric's application context. Stored values come back typed like the
 * default passed to get, and keys never written return that default. A Serializable bean
 * round-trips through putBean and getBean, and reads as null before it is written.
 */
package cn.draritro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.Serializable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    /**
     * Serializable so putBean can store it; the object getBean returns is cast back to Bean and
     * its two fields are compared.
     */
    static class Bean implements Serializable {
        String roleId;
        int level;
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void valuesComeBackWithTheDefaultsType() {
        SPUtils.put(context, "common_user_id_key", "u42");
        SPUtils.put(context, "wechat_sdk_inside_share", true);
        SPUtils.put(context, "wxentryactivity_result_type", 2);

        assertEquals("u42", (String) SPUtils.get(context, "common_user_id_key", "0"));
        assertEquals(true, (boolean) SPUtils.get(context, "wechat_sdk_inside_share", false));
        assertEquals(2, (int) SPUtils.get(context, "wxentryactivity_result_type", 0));
        // This key is never written in this test, so get returns the default "0" itself.
        assertEquals("0", SPUtils.get(context, "channel_user_id_key", "0"));
        assertEquals(false, SPUtils.get(context, "3k_protocol_key", false));
    }

    @Test
    public void beansRoundTripAndAreNullWhenAbsent() {
        // Read before any write, so the absent bean key must yield null rather than throw.
        assertNull(SPUtils.getBean(context, "role_bean_key"));
        Bean bean = new Bean();
        bean.roleId = "r1";
        bean.level = 7;
        SPUtils.putBean(context, "role_bean_key", bean);

        Bean back = (Bean) SPUtils.getBean(context, "role_bean_key");
        assertEquals("r1", back.roleId);
        assertEquals(7, back.level);
    }
}
