/*
 * Reads and writes one private preferences file. put and get pick the typed SharedPreferences call
 * from the value's runtime type. putBean and getBean run Java serialization through a Base64
 * string stored with put.
 */
package cn.draritro.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The SDK's SharedPreferences: values keep the type they were put with; beans (Serializable) are
 * kept as Base64 text.
 */
public class SPUtils {

    private static final String FILE_NAME = "console_game_sdk";

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Only Boolean and Integer keep their types, and any other value, a Long or a Float too,
        // is stored as its String.valueOf text, so 5L is kept as "5".
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // SharedPreferences treats a null string as removing the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates memory at once and writes the file in the background, so a get right after
        // sees the value.
        editor.apply();
    }

    /**
     * Reads the value as the default's type (Boolean, Integer, else String); the default when the
     * key is absent.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // The default's type must match how the value was put, since SharedPreferences refuses to
        // read a stored String through getInt or getBoolean.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void putBean(Context context, String key, Object bean) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(bean);
            out.close();
            // NO_WRAP keeps the text on one line, and getBean decodes it with the same flag.
            put(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // A bean that can't be serialized is logged, and nothing is stored.
            LogUtils.e(e);
        }
    }

    /**
     * Returns null when nothing is stored under the key or the stored bean can't be read back.
     */
    public static Object getBean(Context context, String key) {
        String text = prefs(context).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            LogUtils.e(e);
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
