package com.alrofen.log4j2.message;

import com.alrofen.log4j2.utils.LayoutUtils;

import lombok.Builder;
import lombok.Getter;

/**
 * Structured logging message; its field names are the JSON keys CustomJsonLayout reads back.
 */
@Builder
@Getter
public class CustomLogMessage {
    /**
     * Field declaration order sets JSON key order; unset builder fields write no key.
     */
    private String uniqueId;
    private String message;
    private String reason;
    private String furtherAction;
    private String details;

    public String toJson() {
        return LayoutUtils.getGson().toJson(this);
    }
}
