/*
 * Outcome codes that DataHelper stores in a DataResult, plus two helpers that throw private
 * exceptions whose toString gives the message; outside code can catch these only as Exception.
 */
package com.model.data;

public enum ErrorCode {

    HTTP_OK(200),
    HTTP_CREATED(201),
    HTTP_SUCCESS(202),
    HTTP_TIMEOUT(100),
    HTTP_SERVER_ERROR(101);


    ErrorCode(int code) {

    }

    public static void throwExcHttpTimeout() throws Exception {
        throw new ExcHttpTimeout();
    }

    public static void throwExcHttpServerError() throws Exception {
        throw new ExcHttpServerError();
    }

    private static class ExcHttpTimeout extends Exception {
        @Override
        public String toString() {
            return "Http timeout";
        }
    }

    private static class ExcHttpServerError extends Exception {
        @Override
        public String toString() {
            return "Http srver error";
        }
    }
}
