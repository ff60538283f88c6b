package com.gartatra.utils;

import android.net.Uri;

/**
 * Content provider over the "events" table (events of the calendar) of the "Calendar" database.
 */
public class CalendarProvider extends CalendarDbProvider {

    private static final String AUTHORITY = "com.schedulemanagement.utils.CalendarProvider";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/events");

    public CalendarProvider() {
        super("events");
    }
}
