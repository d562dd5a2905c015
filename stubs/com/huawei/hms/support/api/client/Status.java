package com.huawei.hms.support.api.client;

/** Stand-in for the HMS call status: code 0 is success. */
public class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
