/*
 * Stores and reads single values in the private share_date preferences file. The runtime type of
 * the value chooses the typed put method, and the runtime type of the default chooses the typed
 * get method.
 */
package com.gartatra.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存设置的工具类: one preferences file, values stored and read by the type of the value or
 * the default.
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "share_date";

    /**
     * 保存数据，按value的类型选择保存方法
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Only Integer, Boolean, Float and Long get typed storage. Any other object, such as a
        // Double, falls to the string branch.
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Null is stored as a null string, which removes nothing typed under the same key.
            editor.putString(key, object == null ? null : object.toString());
        }
        // commit writes synchronously and blocks the calling thread until the file is saved.
        editor.commit();
    }

    /**
     * 得到保存的数据，按默认值的类型选择读取方法
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);

        // The default must have the same type that was stored. Reading an int key with a String
        // default makes SharedPreferences throw ClassCastException.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Any default that is not one of the four typed cases is cast to String, so the default
        // must be a String or null here.
        return sp.getString(key, (String) defaultObject);
    }
}
