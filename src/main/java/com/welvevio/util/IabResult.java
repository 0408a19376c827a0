/*
 * Stores the code and appends it to the message. For example, IabResult(3, "Billing service
 * unavailable on device.") has the message "Billing service unavailable on device. (response: 3)"
 * and isFailure() true.
 */
package com.welvevio.util;

/**
 * The outcome of an in-app billing operation: the store's response code (0 is success, negative
 * codes are the helper's own) and a message for the log.
 */
public class IabResult {
    int response;
    String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message + " (response: " + response + ")";
    }

    public String getMessage() { return message; }
    public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
    public String toString() { return "IabResult: " + getMessage(); }
}
