/*
 * Loads a JSON file from assets into a static object, then answers text lookups from it and falls
 * back to the key itself. readConfig must run before read is useful, because read only looks at
 * the object that readConfig last stored. Every readConfig call reads the file again and replaces
 * that object, even with an empty one when reading fails.
 */
package com.veldeza.game.common.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import cn.draritro.tools.LogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 读取打包在 assets 中的配置文件 console_game_config.json。
 */
public class ConfigReader {

    private static final String CONFIG_FILE = "console_game_config.json";
    /** 最近一次读到的配置，供 {@link #read(String)} 查找 */
    private static JSONObject config;

    /**
     * @return 配置内容；文件缺失或无法解析时为空对象，从不为null
     */
    public static JSONObject readConfig(Context context) {
        JSONObject result = new JSONObject();
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Collects every chunk before decoding, so a multi-byte UTF-8 character split across
            // two 1024-byte reads still decodes correctly.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            result = new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            LogUtils.e(e);
        }
        config = result;
        return result;
    }

    /**
     * 以 key 在已读取的配置中查找文案；配置未读取或没有该项时原样返回 key。
     */
    public static String read(String key) {
        if (config == null || TextUtils.isEmpty(key)) {
            return key;
        }
        String value = config.optString(key);
        // Absent keys and keys mapped to empty text both fall back, so read("title") gives "title"
        // unless the config maps it to non-empty text.
        return TextUtils.isEmpty(value) ? key : value;
    }
}
