package com.alrofen.log4j2.message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Custom logging json message implementation
 */

public class CustomJsonMessageImpl implements CustomJsonMessage {
    private static final Logger log = LoggerFactory.getLogger(CustomJsonMessageImpl.class);

    /**
     * Logging message in standard json format
     * @param level - default is 'INFO'
     */
    @Override
    public void logJsonMessage(String level, String uniqueId, String message, String reason, String furtherAction, String details) {
        CustomLogMessage logMessage = CustomLogMessage.builder()
                .uniqueId(uniqueId)
                .message(message)
                .reason(reason)
                .furtherAction(furtherAction)
                .details(details)
                .build();

        // A null level is read as "null" and so logs at info.
        switch (String.valueOf(level)) {
            case "debug":
                log.debug(logMessage.toJson());
                break;
            case "warn":
                log.warn(logMessage.toJson());
                break;
            case "error":
                log.error(logMessage.toJson());
                break;
            default:
                log.info(logMessage.toJson());
        }
    }

}
