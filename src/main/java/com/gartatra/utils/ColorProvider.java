package com.gartatra.utils;

import android.net.Uri;

/**
 * Content provider over the "color" table (the colour palette) of the "Calendar" database.
 */
public class ColorProvider extends CalendarDbProvider {

    private static final String AUTHORITY = "com.schedulemanagement.utils.ColorProvider";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/color");

    public ColorProvider() {
        super("color");
    }
}
