/*
 * Public-field error holder; anything left unset keeps the Java defaults of null and 0.
 */
package com.weldemex.kuozhi.bean.app.http;

/**
 * Body of a non-2xx answer: {"error": {"code": 1, "message": "..."}}.
 */
public class ErrorResult {

    public Error error;

    public static class Error {
        public int code;
        public String message;
    }
}
