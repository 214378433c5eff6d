/*
 * Turns a DataResult's error code into an exception: the timeout and server-error codes throw, and
 * every other code returns normally.
 */
package com.mibetro.http;

import com.mibetro.http.data.DataResult;
import com.mibetro.http.data.ErrorCode;

public class HttpHelper {

    public void checkResponse(DataResult response) throws Exception {
        switch (response.getErrorCode()){
            case HTTP_TIMEOUT:
                ErrorCode.throwExcHttpTimeout();
                break;
            case HTTP_SERVER_ERROR:
                ErrorCode.throwExcHttpServerError();
                break;
        }
    }
}
