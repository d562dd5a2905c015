/*
 * A payment entry activity that declares nothing of its own and takes all behavior from
 * KkkBaseActivity.
 */
package com.telvolio.kkk.dyw.wxapi;

import com.veldeza.game.kkk.activity.KkkBaseActivity;

public class WXPayEntryActivity extends KkkBaseActivity {
}
