package com.ralsadex.sevencommon.utils;

/**
 * The outcome of HTTPUtils.httpGetStringWithStatusCode: 0 with the body, 1 for a non-200 status
 * or an expired token, 3 for a failure or an empty body.
 */
public class HttpReturn {

    private int statusCode;

    private String result;

    public HttpReturn(int statusCode, String result) {
        this.statusCode = statusCode;
        this.result = result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

}
