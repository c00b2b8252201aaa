// Stand-in for the carrier one-key sign-in SDK (com.didi.thirdpartylogin.base.onekey): the masked
// number, the carrier and its agreement, as the carrier returned them.
package com.didi.thirdpartylogin.base.onekey;

public class OneKeyPhoneModel {
    private final String mPhoneNumber;
    private final String mVendor;
    private final String mProtocolName;
    private final String mProtocolUrl;

    public OneKeyPhoneModel(String phoneNumber, String vendor, String protocolName, String protocolUrl) {
        this.mPhoneNumber = phoneNumber;
        this.mVendor = vendor;
        this.mProtocolName = protocolName;
        this.mProtocolUrl = protocolUrl;
    }

    public String getmPhoneNumber() {
        return mPhoneNumber;
    }

    public String getmVendor() {
        return mVendor;
    }

    public String getmProtocolName() {
        return mProtocolName;
    }

    public String getmProtocolUrl() {
        return mProtocolUrl;
    }
}
