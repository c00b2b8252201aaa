package com.torlaren.downup.trans;

public class TransStatus {

    /**
     * Returns whether the status is an error (i.e. 4xx or 5xx).
     */
    static public boolean isStatusError(int status) {
        // Range is 400 inclusive to 600 exclusive, so 599 counts as an error and 600 does not.
        return (status >= 400 && status < 600);
    }
}
