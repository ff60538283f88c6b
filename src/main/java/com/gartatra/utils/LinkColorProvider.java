package com.gartatra.utils;

import android.net.Uri;

/**
 * Content provider over the "linkColor" table (the colour of each event type) of the "Calendar" database.
 */
public class LinkColorProvider extends CalendarDbProvider {

    private static final String AUTHORITY = "com.schedulemanagement.utils.LinkColorProvider";

    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/linkColor");

    public LinkColorProvider() {
        super("linkColor");
    }
}
