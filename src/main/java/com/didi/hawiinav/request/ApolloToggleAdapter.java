/*
 * Wraps an Apollo toggle for native code; a null toggle reads as not allowed, and an experiment
 * adapter is handed out only while the toggle allows it.
 */
package com.didi.hawiinav.request;

import com.didi.hawiinav.swig.ApolloExperiment;
import com.didi.hawiinav.swig.ApolloToggle;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

public class ApolloToggleAdapter extends ApolloToggle {
    private IToggle toggle;

    public ApolloToggleAdapter (IToggle toggle){
        this.toggle = toggle;
    }

    @Override
    public ApolloExperiment getExperiment() {
        // Checking allow() first means a disallowed toggle yields null rather than an adapter.
        if (null != this.toggle && this.toggle.allow())
        {
            IExperiment experiment = this.toggle.getExperiment();
            return new ApolloExperimentAdapter(experiment);
        }
        else
        {
            return null;
        }
    }

    @Override
    public boolean allow() {
        if (null != this.toggle)
        {
            return this.toggle.allow();
        }
        else
        {
            return false;
        }
    }
}
