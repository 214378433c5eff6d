/*
 * Lists response status codes and offers helpers that throw private exception types for the two
 * failure codes. The int given to each constant is not kept, so only the constant itself carries
 * meaning.
 */
package com.mibetro.http.data;

public enum ErrorCode {
    HTTP_OK(200),
    HTTP_CREATED(201),
    HTTP_SUCCESS(202),

    HTTP_TIMEOUT(100),
    HTTP_SERVER_ERROR(101);

    ErrorCode(int i) {
    }

    public static void throwExcHttpTimeout() throws Exception {
        throw new ExcHttpTimeout();
    }

    public static void throwExcHttpServerError() throws Exception {
        throw new ExcHttpServerError();
    }


    /**
     * Outside this enum these can only be caught as Exception; toString supplies their text.
     */
    private static class ExcHttpTimeout extends Exception {
        @Override
        public String toString() {
            return "Http timeout";
        }
    }

    private static class ExcHttpServerError extends Exception{
        @Override
        public String toString() {
            return "Http srver error";
        }
    }
}
