/*
 * Reads the type-to-colour links through LinkColorProvider into a caller-supplied map, keyed by
 * type id as a string.
 */
package com.gartatra.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

/**
 * 类型颜色工具类
 */
public class ColorUtil {

    /**
     * Fills typeColorMap with link_color_type_id ("1" 工作, "2" 行程, "3" 生活) -> color_rgb from
     * LinkColorProvider, as FragmentMy.setTypeColor does.
     */
    public static void setTypeColor(HashMap typeColorMap, Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cur = contentResolver.query(LinkColorProvider.CONTENT_URI,
                new String[]{"link_color_id", "link_color_type_id", "color_rgb"},
                null,
                null,
                null);

        // A null cursor leaves the map unchanged.
        if (cur != null) {
            while (cur.moveToNext()) {
                // Column 1 becomes a String key and column 2 an Integer value. A repeated type id
                // overwrites the earlier colour.
                typeColorMap.put(String.valueOf(cur.getInt(1)), cur.getInt(2));
            }
            cur.close();
        }
    }
}
