/*
 * Answers native parameter queries from a wrapped Apollo experiment; each typed getParam overload
 * funnels into resolveParam, which decodes the byte-array name and falls back to the supplied
 * default.
 */
package com.didi.hawiinav.request;

import com.didi.hawiinav.swig.ApolloExperiment;
import com.didichuxing.apollo.sdk.IExperiment;

public class ApolloExperimentAdapter extends ApolloExperiment {
    private IExperiment experiment;
    public ApolloExperimentAdapter(IExperiment experiment){
        this.experiment = experiment;
    }

    @Override
    public int getParam(byte[] name, int defaultValue) {
        return resolveParam(name, defaultValue);
    }

    @Override
    public float getParam(byte[] name, float defaultValue) {
        return resolveParam(name, defaultValue);
    }

    @Override
    public String getParam(byte[] name, String defaultValue) {
        return resolveParam(name, defaultValue);
    }

    /**
     * Shared by the int, float and String overloads; T is fixed by the default's type, so
     * primitives are boxed here and unboxed by the caller.
     */
    public <T> T resolveParam(byte[] name, T defaultValue)
    {
        if (null != name && null != this.experiment)
        {
            String tmpName = new String(name);
            return this.experiment.getParam(tmpName, defaultValue);
        }
        // A null name or experiment gives defaultValue.
        return defaultValue;
    }
}
