/*
 * Wraps one Interceptor and passes run, close and experiment calls through to it. It also holds
 * the callback given to each run and a Paser that turns a Message into bytes.
 */
package com.didi.aoe.core;

import com.didi.aoe.io.Paser;
import com.didi.aoe.model.Message;
import com.didi.aoe.model.ProcessResult;
import com.didi.aoe.service.IAoeCallback;

import java.util.Map;

public final class ProcessDelegate {

    private Interceptor interceptor;
    private IAoeCallback callback;
    private Paser paser;

    public ProcessDelegate(Interceptor interceptor) {
        this.interceptor = interceptor;
        paser = new Paser();
    }

    public byte[] parse(Message data) {
        return paser.parse(data);
    }

    public ProcessResult run(Object input) throws AoeRemoteException {
        interceptor.run(input,callback);
        return null;
    }

    public void release() throws AoeRemoteException {
        interceptor.close();
    }


    public void setExperiments(Map<String,Object> experiments){
        interceptor.setExperiments(experiments);
    }
    /**
     * The callback is null until this is called. run passes whatever value is stored at the moment
     * it is called.
     */
    public void setCallback(IAoeCallback callback) {
        this.callback = callback;
    }
}
