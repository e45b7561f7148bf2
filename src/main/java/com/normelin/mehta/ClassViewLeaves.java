/*
 * Holds one leave record as four strings fixed by the constructor with no checks, so null or any
 * text reaches the getters unchanged.
 */
package com.normelin.mehta;

/**
 * One leave record (from, to, reason, status), one row of AdapterLeaves.
 */
public class ClassViewLeaves {

    /**
     * Free text: the tests pass day-month strings such as "01-12", and nothing here parses or
     * orders them.
     */
    private String from;
    private String to;
    private String reason;
    private String status;

    public ClassViewLeaves(String from, String to, String reason, String status) {
        this.from = from;
        this.to = to;
        this.reason = reason;
        this.status = status;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }
}
