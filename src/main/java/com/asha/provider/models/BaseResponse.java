package com.asha.provider.models;

/**
 * The server's envelope: message, status and isSuccessful, as Gson reads them from each response.
 */
public class BaseResponse {

    private String message;
    private String status;
    private boolean isSuccessful;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }
}
