/*
 * Turns each Log4j event into one line of JSON holding a timestamp, the optional application name,
 * the level, the message fields and any exception details. The factory builds the layout from
 * configuration, and toSerializable then runs once per event. It relies on LayoutUtils to stamp
 * the time and to parse the formatted message. When that text parses as a CustomLogMessage JSON
 * object, its fields become separate keys; otherwise the raw text goes under "message".
 */
package com.alrofen.log4j2.layout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.alrofen.log4j2.message.CustomLogMessage;
import com.alrofen.log4j2.utils.LayoutUtils;

import java.nio.charset.Charset;

import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginConfiguration;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;
import org.apache.logging.log4j.core.impl.ThrowableProxy;
import org.apache.logging.log4j.core.layout.AbstractStringLayout;

/**
 * Custom logging JSON Layout.
 * Creates logging output in JSON format.
 */
@Plugin(name="CustomJsonLayout", category = "Core", elementType = "layout")
public class CustomJsonLayout extends AbstractStringLayout {
    private final Gson gson = new Gson();
    private final String applicationName;

    /**
     * The factory passes null for the header and footer serializers; applicationName is kept
     * unchanged and written for every event.
     */
    public CustomJsonLayout(Configuration config, Charset aCharset, Serializer headerSerializer, Serializer footerSerializer, String applicationName) {
        super(config, aCharset, headerSerializer, footerSerializer);
        this.applicationName = applicationName;
    }

    /**
     * Log4j calls this for a CustomJsonLayout element; charset defaults to US-ASCII, and an
     * omitted applicationName arrives as null, so it is not written.
     */
    @PluginFactory
    public static CustomJsonLayout createLayout(@PluginConfiguration Configuration config,
                                                @PluginAttribute(value = "charset", defaultString = "US-ASCII") Charset charset,
                                                @PluginAttribute(value = "applicationName", defaultString = "") String applicationName) {
        return new CustomJsonLayout(config, charset, null, null, applicationName);
    }

    @Override
    public String toSerializable(LogEvent event) {
        // The timestamp comes from LayoutUtils when the event is formatted, not from the event
        // itself, so it reflects when the line is written.
        JsonObject jsonObject = new JsonObject();

        // Add timeStamp
        jsonObject.addProperty("timeStamp", LayoutUtils.getCurrentTimeStamp());

        // Add applicationName
        if (null != applicationName) {
            jsonObject.addProperty("applicationName", applicationName);
        }

        // Add logging level
        jsonObject.addProperty("level", event.getLevel().name());

        // Format logging message and add to json object
        CustomLogMessage logMessage = LayoutUtils.generateLogMessage(event.getMessage().getFormattedMessage());
        // A non-null result means the formatted text was a JSON object with at least one known
        // field. Any of the five fields it lacks stay null, and Gson's default settings leave null
        // properties out of the output.
        if (logMessage != null) {
            jsonObject.addProperty("uniqueId", logMessage.getUniqueId());
            jsonObject.addProperty("message", logMessage.getMessage());
            jsonObject.addProperty("reason", logMessage.getReason());
            jsonObject.addProperty("furtherAction", logMessage.getFurtherAction());
            jsonObject.addProperty("details", logMessage.getDetails());
        } else {
            // This covers plain text, invalid JSON and JSON objects with no known fields alike.
            jsonObject.addProperty("message", event.getMessage().getFormattedMessage());
        }

        // Add exception, cause and stacktrace in json object, if exist
        if (event.getThrownProxy() != null) {
            ThrowableProxy thrownProxy = event.getThrownProxy();
            Throwable throwable = thrownProxy.getThrowable();

            // Add exception type
            String exceptionsClass = throwable.getClass().getCanonicalName();
            // getCanonicalName returns null for anonymous and local classes, so those exceptions
            // get no "exception" key.
            if (exceptionsClass != null) {
                jsonObject.addProperty("exception", exceptionsClass);
            }

            // Add exception cause
            String exceptionsMessage = throwable.getMessage();
            if (exceptionsMessage != null) {
                jsonObject.addProperty("cause", exceptionsMessage);
            }

            // Add exception stacktrace
            String stackTrace = thrownProxy.getExtendedStackTraceAsString("");
            if (stackTrace != null) {
                jsonObject.addProperty("stacktrace", stackTrace);
            }
        }

        // Gson escapes line breaks inside string values, so a multi-line stack trace still
        // produces a single JSON line ending in CRLF.
        return gson.toJson(jsonObject).concat("\r\n");
    }

}
