/*
 * A checked exception for app-level failures that carries a message to show the user.
 */
package com.mirelor.app;

import android.content.Context;

import com.mirelor.R;

/**
 * Checked error of the app's own work (a request, a file, a parse), so callers can tell it from
 * programming faults.
 */
public class AppException extends Exception {

    public AppException(String message) {
        super(message);
    }

    public AppException(Throwable cause) {
        super(cause);
    }

    /**
     * @return the text to show the user for this error
     */
    public String getExceptionDescprit(Context context) {
        String message = getMessage();
        // With the Throwable constructor the message is the cause's toString(), so only a null or
        // empty message gets the generic app_error text.
        return message == null || message.length() == 0 ? context.getString(R.string.app_error) : message;
    }
}
