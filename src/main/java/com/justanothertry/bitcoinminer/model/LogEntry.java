package com.justanothertry.bitcoinminer.model;

import java.util.Date;

/**
 * One line of the mining log: the message and when it was added
 */
public final class LogEntry {
    private final String message;
    private final Date time;

    public LogEntry(String message, Date time) {
        this.message = message;
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public Date getTime() {
        return time;
    }
}
