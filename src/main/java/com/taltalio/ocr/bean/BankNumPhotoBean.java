/*
 * Holds three string fields, a message, a card number and a request id, each exposed through a
 * plain getter and setter with no checks or conversion.
 */
package com.taltalio.ocr.bean;

public class BankNumPhotoBean {
    private String msg;
    private String card_number;
    private String request_id;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCard_number() {
        return card_number;
    }

    public void setCard_number(String card_number) {
        this.card_number = card_number;
    }

    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }
}
