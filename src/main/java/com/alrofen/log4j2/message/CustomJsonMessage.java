package com.alrofen.log4j2.message;

/**
 * Custom logging message interface.  For automatic formatting, implementation expects
 * 'json' format are received in logging message
 */
public interface CustomJsonMessage {
    /**
     * Level is matched against lowercase names; any other value, including "info", logs at info.
     */
    void logJsonMessage(String level, String uniqueId, String message, String reason, String furtherAction, String details);
}
