package com.mibetro.schedule.http.data;

/**
 * Enum class for summary server error codes
 */
public enum ErrorCode {

    /** error codes from server */
    HTTP_OK(200),
    HTTP_CREATED(201),
    HTTP_SUCCESS(202),
    /** custom errors codes */
    HTTP_TIMEOUT(100),
    HTTP_SERVER_ERROR(101),
    ;

    /**
     * constructor
     * @param code error code given by server
     */
    ErrorCode(int code) { }

    /**
     * Timeout exception for whole mService
     * @throws ExcHttpTimeout Throw an exception ExcHttpTimeout
     */
    public static void throwExcHttpTimeout() throws Exception {
        // The thrown type is private and declared only as Exception. Callers can catch it only as
        // Exception and tell it apart by toString.
        throw new ExcHttpTimeout();
    }

    /**
     * Http server error for whole mService
     * @throws ExcHttpServerError Throw an exception ExcHttpServerError
     */
    public static void throwExcHttpServerError() throws Exception {
        throw new ExcHttpServerError();
    }

    /**
     * Timeout exception for whole mService
     */
    private static class ExcHttpTimeout extends Exception {
        @Override
        public String toString() {
            return "Http timeout";
        }
    }

    /**
     * Server error from any purpose.
     */
    private static class ExcHttpServerError extends Exception {
        @Override
        public String toString() {
            return "Http srver error";
        }
    }

}
