// Stand-in for the WeChat OpenSDK, which can't be had: only the members the SDK calls.
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Login authorisation: the app asks for a scope; WeChat's answer carries the code the app trades
 * for an access token.
 */
public class SendAuth {

    public static class Req extends BaseReq {

        public String scope;
    }

    public static class Resp extends BaseResp {

        public String code;

        @Override
        public int getType() {
            return 1;
        }
    }
}
