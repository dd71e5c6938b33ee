package com.draviren.smarttime.model;

/**
 * The HRM server's answer: status "success" or "error", and a message for the user.
 */
public class ServerResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
