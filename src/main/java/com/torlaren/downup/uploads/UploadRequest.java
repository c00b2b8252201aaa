/*
 * TransRequest subtype; UploadThread.handleStatus casts its request to this type.
 */
package com.torlaren.downup.uploads;

import com.torlaren.downup.trans.TransRequest;

public class UploadRequest extends TransRequest {

    protected UploadRequest() {
        super(null, null, 0);
    }
}
