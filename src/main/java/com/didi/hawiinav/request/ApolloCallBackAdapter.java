/*
 * Bridges native toggle lookups to the Apollo SDK: a byte-array name is decoded, looked up, and
 * the toggle found is wrapped in an ApolloToggleAdapter.
 */
package com.didi.hawiinav.request;

import com.didi.hawiinav.swig.ApolloCallBack;
import com.didi.hawiinav.swig.ApolloToggle;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public class ApolloCallBackAdapter extends ApolloCallBack{
    @Override
    public ApolloToggle getToggle(byte[] name){
        if (null == name)
        {
            return null;
        }

        // Decoded with the platform default charset.
        String tmpName = new String(name);
        IToggle  tmpToggle = Apollo.getToggle(tmpName);

        return new ApolloToggleAdapter(tmpToggle);
    }

    public long getCPointer(){
        return ApolloCallBack.getCPtr(this);
    }
}
