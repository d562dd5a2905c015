// Stand-in for WeChat's web API of logins (api.weixin.qq.com), which can't be had: written from
// the callers (the app's WeChat entry activity).
package com.tencent.mm.opensdk.openapi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the HTTPS requests for api.weixin.qq.com in-process, as WeChat's server would for the one
 * stand-in WeChat player: /sns/oauth2/access_token trades a login code that WeChat issued (once)
 * for an access token and the player's openid (per app id) and unionid; /sns/userinfo gives the
 * nickname and unionid for a token it issued. Errors come as {errcode, errmsg}. Every other
 * address goes to the JDK's own handler.
 */
final class WXWebApi {

    private static final String HOST = "api.weixin.qq.com";
    private static final String UNION_ID = "wxunion_standin_player";
    private static final Map<String, Boolean> codes = new HashMap<>();
    /** access token to openid. */
    private static final Map<String, String> tokens = new HashMap<>();
    private static boolean installed;

    private WXWebApi() {
    }

    static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        try {
            // A URL made now keeps the JDK's https handler, for every other host.
            final URL plain = new URL("https://" + HOST + "/");
            // The JVM takes one factory at most, so this swaps HTTPS handling for the whole
            // process; a second attempt throws an Error, which the catch below swallows.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return HOST.equals(url.getHost()) ? new Answer(url) : new URL(plain, url.toExternalForm()).openConnection();
                }
            });
        } catch (Error | IOException e) {
            // this JVM has a factory already (another Robolectric sandbox installed this one)
        }
    }

    static synchronized String issueCode() {
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, true);
        return code;
    }

    static synchronized String answer(URL url) throws JSONException, IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(url.getQuery()).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String appId = query.getOrDefault("appid", "");
        // Only these two paths are served; WeChat's refresh_token call and every other path answer
        // errcode 40066 here.
        switch (url.getPath()) {
            case "/sns/oauth2/access_token":
                if (appId.isEmpty() || query.getOrDefault("secret", "").isEmpty()) {
                    return error(40013, "invalid appid");
                }
                if (codes.remove(query.getOrDefault("code", "")) == null) {
                    return error(40029, "invalid code");
                }
                String token = UUID.randomUUID().toString().replace("-", "");
                String openId = "o" + Integer.toHexString((appId + UNION_ID).hashCode());
                tokens.put(token, openId);
                // expires_in says 7200 seconds, but nothing ever removes the token from tokens, so
                // here it stays valid as long as the JVM runs.
                return new JSONObject().put("access_token", token).put("expires_in", 7200)
                        .put("refresh_token", "r" + token).put("openid", openId).put("scope", "snsapi_userinfo")
                        .put("unionid", UNION_ID).toString();
            case "/sns/userinfo":
                String owner = tokens.get(query.getOrDefault("access_token", ""));
                if (owner == null || !owner.equals(query.get("openid"))) {
                    return error(40014, "invalid access_token");
                }
                return new JSONObject().put("openid", owner).put("nickname", "微信玩家").put("sex", 0)
                        .put("unionid", UNION_ID).toString();
            default:
                return error(40066, "invalid url");
        }
    }

    private static String error(int code, String message) throws JSONException {
        return new JSONObject().put("errcode", code).put("errmsg", message).toString();
    }

    /** One request: answered when its body is read. */
    private static final class Answer extends HttpURLConnection {

        Answer(URL url) {
            super(url);
        }

        @Override
        public void connect() {
            connected = true;
        }

        @Override
        public int getResponseCode() {
            return HTTP_OK;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            try {
                return new ByteArrayInputStream(answer(url).getBytes(StandardCharsets.UTF_8));
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}
