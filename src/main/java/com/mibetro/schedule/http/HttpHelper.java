package com.mibetro.schedule.http;

import com.mibetro.schedule.http.data.DataResult;
import com.mibetro.schedule.http.data.ErrorCode;

/**
 * Class for handling http errors
 */
public class HttpHelper {

    /**
     * Checks the result's error code and throws the matching exception
     * @param result data result for performing error handling
     * @throws Exception thrown appropriate exception based on thrown new Exception
     *                   associated with error summary code
     */
    public void checkResponse(DataResult result) throws Exception {
        // Only the two custom codes throw. Every other code, including the success codes, returns
        // normally. A null error code makes the switch throw NullPointerException.
        switch (result.getErrorCode()){
            case HTTP_TIMEOUT: ErrorCode.throwExcHttpTimeout(); break;
            case HTTP_SERVER_ERROR: ErrorCode.throwExcHttpServerError(); break;
        }
    }
}
