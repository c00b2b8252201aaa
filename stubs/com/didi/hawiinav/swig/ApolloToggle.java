// Stand-in for the native navigation engine's SWIG director class of a remote toggle. Owner: navigation.
package com.didi.hawiinav.swig;

public class ApolloToggle {
    public boolean allow() {
        return false;
    }

    public ApolloExperiment getExperiment() {
        return null;
    }
}
