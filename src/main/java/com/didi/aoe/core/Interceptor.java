/*
 * Contract for a pluggable model runner: init it with model options, read or set experiment
 * parameters, run one model input with a callback to get a ProcessResult, and close it to release
 * it.
 */
package com.didi.aoe.core;

import android.content.Context;

import com.didi.aoe.model.ModelOption;
import com.didi.aoe.model.ProcessResult;
import com.didi.aoe.service.IAoeCallback;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * The interface for custom Interceptor
 */
public interface Interceptor<Input, Output, ModelInput, ModelOutput> {
    boolean init(Context context, List<ModelOption> modelOptions) throws AoeRemoteException;

    void setExperiments(Map<String, Object> experiments);

    Map<String, String> getExperiments() throws AoeException;

    ProcessResult<ModelOutput> run(ModelInput modelInput,IAoeCallback callback)
            throws AoeRemoteException;

    void close() throws AoeRemoteException;
}
