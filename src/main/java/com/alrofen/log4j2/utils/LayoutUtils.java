package com.alrofen.log4j2.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.alrofen.log4j2.message.CustomLogMessage;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Extended Utility for CustomJsonLayout.java
 */
public class LayoutUtils {

    private static Gson GSON = new Gson();
    /**
     * Pattern output looks like 2024-01-31T13:05:09.123+0100.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    public static synchronized String getCurrentTimeStamp() {
        return dateFormat.format(new Date());
    }

    public static String getHostName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        // Reached only after UnknownHostException; callers get null.
        return null;
    }

    public static CustomLogMessage generateLogMessage(String message) {
        try{
            // Text that is not valid JSON returns null. A null message, one Gson reads as JSON
            // null, or an object with none of the fields (toJson leaves nulls out) also yields null.
            CustomLogMessage logMessage = getGson().fromJson(message, CustomLogMessage.class);
            return logMessage == null || "{}".equals(logMessage.toJson()) ? null : logMessage;
        } catch(JsonParseException ex) {
            return null;
        }
    }

    public static Gson getGson() {
        return GSON;
    }

}
