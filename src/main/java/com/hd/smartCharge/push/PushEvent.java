/*
 * EventBus payload of a numeric push code and optional string data; data stays null when the
 * one-argument constructor is used.
 */
package com.hd.smartCharge.push;

public class PushEvent {
    private int code;
    private String data;

    public PushEvent(int code) {
        this.code = code;
    }

    public PushEvent(int code, String data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

}
