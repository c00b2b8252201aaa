// Stand-in for the native navigation engine's SWIG director class of a toggle's experiment:
// answers the default values. Owner: navigation.
package com.didi.hawiinav.swig;

public class ApolloExperiment {
    public int getParam(byte[] name, int defaultValue) {
        return defaultValue;
    }

    public float getParam(byte[] name, float defaultValue) {
        return defaultValue;
    }

    public String getParam(byte[] name, String defaultValue) {
        return defaultValue;
    }
}
