package com.sdk.address.address;

/**
 * Checked error of the address facade: an address param that cannot start a page.
 */
public class AddressException extends Exception {

    /**
     * The message is the only detail; no cause is attached.
     */
    public AddressException(String message) {
        super(message);
    }
}
