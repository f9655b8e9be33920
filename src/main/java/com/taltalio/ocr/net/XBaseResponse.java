package com.taltalio.ocr.net;

/**
 * A reply of the recognition service: its message for the user.
 */
public class XBaseResponse {
    private String message;

    public String getMessage() {
        return message;
    }
}
