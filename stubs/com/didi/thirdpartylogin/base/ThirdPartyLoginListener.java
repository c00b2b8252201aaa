// Stand-in for the third-party sign-in SDK (com.didi.thirdpartylogin.base): the answer of a
// provider, an auth token of its channel or a failure.
package com.didi.thirdpartylogin.base;

public interface ThirdPartyLoginListener {
    void onSucess(AbsThirdPartyLoginBase loginBase, String authToken);

    void onFailure(Exception e);
}
