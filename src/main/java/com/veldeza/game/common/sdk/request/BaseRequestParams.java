/*
 * Subclasses add their own keys through put. request then fills timestamp and aesKey from the
 * clock and the manifest, gets the form from makeParams (which calls buildParams), and posts that
 * form on a new thread. buildParams merges the common params with the stored values, encrypts the
 * JSON and returns the four form fields. The answer is parsed off the main thread and handed to
 * the callback through a main-looper Handler, so the callback never runs on the worker thread.
 */
package com.veldeza.game.common.sdk.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.draritro.tools.LogUtils;
import cn.draritro.tools.encryption.AesUtils;

import com.veldeza.game.common.sdk.callback.RequestCallback;
import com.veldeza.game.common.sdk.util.ChannelUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the SDK's server: a form POST to the manifest's CONSOLE_GAME_SERVER_URL with ct,
 * ac and ts in clear and p, the request's JSON (common params plus its own snake_case keys)
 * AES-encrypted with the manifest's CONSOLE_GAME_SERVER_KEY. The answer
 * {"code","message","data"} comes back on the main thread: code "200" gives
 * onSuccess(code, data as JSON text), any other code onFail(code, message), an I/O error
 * onFail("-1", reason).
 */
public abstract class BaseRequestParams {

    /**
     * Sent as sdk_version in every request's JSON.
     */
    private static final String SDK_VERSION = "2.7.14";
    private static final String SUCCESS_CODE = "200";

    /**
     * timestamp and aesKey stay null until request sets them, so makeParams and buildParams depend
     * on running inside request.
     */
    protected String timestamp;
    protected String aesKey;
    /** The request's own keys, put by the setters. */
    private final JSONObject values = new JSONObject();

    /**
     * The form to post; null when building or encrypting fails.
     */
    protected abstract Map<String, String> makeParams(Context context);

    protected JSONObject buildCommonParams(Context context) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("channel_sdk", ChannelUtil.getMetaData(context, "CONSOLE_GAME_CHANNEL_SDK"));
        jsonObject.put("channel_name", ChannelUtil.getMetaData(context, "CONSOLE_GAME_CHANNEL_NAME"));
        jsonObject.put("package_name", context.getPackageName());
        jsonObject.put("sdk_version", SDK_VERSION);
        return jsonObject;
    }

    /**
     * The form for ct/ac with the common params and the setters' values in p; null on failure.
     */
    protected Map<String, String> buildParams(Context context, String ct, String ac) {
        try {
            JSONObject jsonObject = buildCommonParams(context);
            // Setter values are copied after the common params, so a setter using the same key,
            // such as sdk_version, overwrites the common value.
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                jsonObject.put(key, values.get(key));
            }
            String jsonStr = jsonObject.toString();
            LogUtils.d("请求参数:" + jsonStr);
            Map<String, String> params = new HashMap<>();
            params.put("ct", ct);
            params.put("ac", ac);
            params.put("ts", timestamp);
            params.put("p", AesUtils.encrypt(jsonStr, aesKey));
            return params;
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return null;
    }

    /**
     * Keeps a value for p; a null value leaves the key out.
     */
    protected void put(String key, Object value) {
        // A value that JSONObject rejects, such as NaN, is logged and dropped rather than thrown.
        try {
            values.put(key, value);
        } catch (JSONException e) {
            LogUtils.e(e);
        }
    }

    /**
     * A bean's fields as a JSON object under snake_case keys; null for a null bean.
     */
    protected static JSONObject toJson(Object bean) {
        if (bean == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        // getDeclaredFields covers only the bean's own class, so superclass fields are not
        // included; static and synthetic fields are skipped so constants stay out.
        for (Field field : bean.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            try {
                field.setAccessible(true);
                // Each capital gets an underscore before it and the result is lower-cased with
                // Locale.US, so cpSceneId becomes cp_scene_id whatever the device language; a null
                // field value leaves its key out.
                String key = field.getName().replaceAll("([A-Z])", "_$1").toLowerCase(Locale.US);
                jsonObject.put(key, field.get(bean));
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        return jsonObject;
    }

    public void request(Context context, final RequestCallback callback) {
        // Every callback, including the parameter-error one, goes through this main-looper
        // Handler, so the callback always runs later on the main thread and never inside this
        // call.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Whole seconds since the epoch as text: 12345678 ms gives "12345".
        timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        aesKey = ChannelUtil.getMetaData(context, "CONSOLE_GAME_SERVER_KEY");
        final String url = ChannelUtil.getMetaData(context, "CONSOLE_GAME_SERVER_URL");
        // Must come after timestamp and aesKey are set, since buildParams reads both.
        final Map<String, String> params = makeParams(context);
        if (params == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFail("-1", "请求参数错误");
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as "-1" so that any failure before the code is read reports -1.
                String code = "-1";
                String message;
                try {
                    JSONObject answer = new JSONObject(post(url, params));
                    // getString also turns a numeric code into text, so {"code":200} counts as
                    // success; a missing code throws and lands in the catch.
                    code = answer.getString("code");
                    if (SUCCESS_CODE.equals(code)) {
                        JSONObject data = answer.optJSONObject("data");
                        // Data that is missing, null or not an object, such as an array, yields
                        // "{}".
                        message = data == null ? "{}" : data.toString();
                    } else {
                        // optString gives an empty string when message is absent.
                        message = answer.optString("message");
                    }
                } catch (Exception e) {
                    LogUtils.e(e);
                    code = "-1";
                    // String.valueOf turns a null exception message into the text "null".
                    message = String.valueOf(e.getMessage());
                }
                final String resultCode = code;
                final String resultMessage = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (SUCCESS_CODE.equals(resultCode)) {
                            callback.onSuccess(resultCode, resultMessage);
                        } else {
                            callback.onFail(resultCode, resultMessage);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Form-encodes every pair as UTF-8 and returns the whole response body. HashMap gives no fixed
     * order, so the server must not rely on parameter order.
     */
    private static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // String.valueOf makes a null value, such as an unset ts, into the text "null".
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds to connect and fifteen to read; either timeout throws an IOException,
            // which request reports as onFail("-1", reason).
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws for an HTTP error status such as 500, so such answers never
            // reach JSON parsing and become a -1 failure.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            // Runs whether posting or reading succeeded or failed.
            connection.disconnect();
        }
    }
}
