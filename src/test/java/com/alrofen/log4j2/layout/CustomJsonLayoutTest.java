/*
 * Tests the JSON lines a layout writes under target/test-logs, logging through Log4j2 directly and
 * through CustomJsonMessageImpl. Each test logs, then parses the last CRLF-terminated line of
 * named.log or defaults.log with Gson, so every check assumes the newest event is the file's final
 * line. Together they pin key order, plain versus structured messages, exception fields,
 * level-name mapping, and the charset and missing application name of the defaults logger.
 */
package com.alrofen.log4j2.layout;

import com.alrofen.log4j2.message.CustomJsonMessageImpl;
import com.alrofen.log4j2.message.CustomLogMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Logs through Log4j2 and SLF4J with log4j2-test.xml and reads back the lines CustomJsonLayout wrote.
 */
class CustomJsonLayoutTest {
    private static final Logger log = LogManager.getLogger(CustomJsonLayoutTest.class);

    /**
     * Fails unless the file ends with CRLF; split drops the trailing empty piece, so the last
     * element is the final written line.
     */
    private static String lastLine(String file) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get("target/test-logs", file)), StandardCharsets.UTF_8);
        assertTrue(text.endsWith("\r\n"));
        String[] lines = text.split("\r\n");
        return lines[lines.length - 1];
    }

    private static JsonObject last() throws Exception {
        return JsonParser.parseString(lastLine("named.log")).getAsJsonObject();
    }

    @Test
    void layoutWritesPlainTextAsOneJsonLine() throws Exception {
        // Text that itself parses as JSON is still expected back unchanged under message.
        log.info("{\"user\":\"bob\"}");
        assertEquals("{\"user\":\"bob\"}", last().get("message").getAsString());
        log.info("plain text, not {JSON");
        JsonObject line = last();
        // Copying the key set into a list makes the check depend on key order as well as key
        // names.
        assertEquals(Arrays.asList("timeStamp", "applicationName", "level", "message"), new ArrayList<>(line.keySet()));
        assertEquals("test", line.get("applicationName").getAsString());
        assertEquals("INFO", line.get("level").getAsString());
        assertEquals("plain text, not {JSON", line.get("message").getAsString());
    }

    @Test
    void structuredMessageFieldsAreWrittenApartAndNullsLeftOut() throws Exception {
        log.warn(CustomLogMessage.builder().uniqueId("id-1").message("disk full").details("/var").build().toJson());
        JsonObject line = last();
        // reason and furtherAction were never set, so the expected keys show that null fields are
        // left out, and the rest follow the message class's field order.
        assertEquals(Arrays.asList("timeStamp", "applicationName", "level", "uniqueId", "message", "details"), new ArrayList<>(line.keySet()));
        assertEquals("id-1", line.get("uniqueId").getAsString());
        assertEquals("disk full", line.get("message").getAsString());
        assertEquals("/var", line.get("details").getAsString());
    }

    @Test
    void exceptionWritesClassCauseAndStacktrace() throws Exception {
        log.error("failed", new IllegalStateException("boom"));
        JsonObject line = last();
        assertEquals("java.lang.IllegalStateException", line.get("exception").getAsString());
        assertEquals("boom", line.get("cause").getAsString());
        assertTrue(line.get("stacktrace").getAsString().startsWith("java.lang.IllegalStateException: boom"));

        // With no exception message, cause is expected to be absent while stacktrace stays.
        log.error("failed", new IllegalStateException());
        line = last();
        assertFalse(line.has("cause"));
        assertTrue(line.has("stacktrace"));
    }

    @Test
    void logJsonMessageReachesTheLayoutThroughSlf4j() throws Exception {
        new CustomJsonMessageImpl().logJsonMessage("warn", "id-2", "late", "queue", "retry", "order 7");
        JsonObject line = last();
        assertEquals("WARN", line.get("level").getAsString());
        assertEquals("id-2", line.get("uniqueId").getAsString());
        assertEquals("late", line.get("message").getAsString());
        assertEquals("queue", line.get("reason").getAsString());
        assertEquals("retry", line.get("furtherAction").getAsString());
        assertEquals("order 7", line.get("details").getAsString());
    }

    @Test
    void levelNamesMapToLevelsAndAnythingElseToInfo() throws Exception {
        // Only lowercase names map to their level: uppercase "ERROR", "trace" and null all end up
        // as INFO; c[0] labels any failing case.
        String[][] cases = {{"debug", "DEBUG"}, {"warn", "WARN"}, {"error", "ERROR"}, {"ERROR", "INFO"}, {"trace", "INFO"}, {null, "INFO"}};
        for (String[] c : cases) {
            new CustomJsonMessageImpl().logJsonMessage(c[0], "id", "m", null, null, null);
            assertEquals(c[1], last().get("level").getAsString(), c[0]);
        }
    }

    @Test
    void defaultsLeaveOutApplicationNameAndWriteAscii() throws Exception {
        // The é is expected back as '?', so this logger's output is written as ASCII.
        LogManager.getLogger("defaults").info("caf\u00e9");
        JsonObject line = JsonParser.parseString(lastLine("defaults.log")).getAsJsonObject();
        assertFalse(line.has("applicationName"));
        assertEquals("caf?", line.get("message").getAsString());
    }
}
