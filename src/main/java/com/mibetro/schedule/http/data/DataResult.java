package com.mibetro.schedule.http.data;

/**
 * Outcome of one DataHelper request: the error code and, on success, the response text.
 */
public class DataResult {

	private Object data;
	private ErrorCode errorCode;

	public Object getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}
}
