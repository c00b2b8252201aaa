// Stand-in for the carrier one-key sign-in SDK (com.didi.thirdpartylogin.base.onekey): the answer of
// a number prefetch.
package com.didi.thirdpartylogin.base.onekey;

public interface OnGetPhoneListener {
    void onSuccess(OneKeyPhoneModel model);

    void onFail(String error);
}
