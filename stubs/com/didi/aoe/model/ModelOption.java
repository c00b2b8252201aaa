// Stand-in for the on-device inference engine AOE (an outside SDK, not served by any registry): it runs no model.
// A model's description as the model loader found it.
package com.didi.aoe.model;

public class ModelOption {

    private final String tag;
    private final String source;
    private final boolean contained;

    public ModelOption(String tag, String source, boolean contained) {
        this.tag = tag;
        this.source = source;
        this.contained = contained;
    }

    public String getTag() {
        return tag;
    }

    public String getSource() {
        return source;
    }

    public boolean isContained() {
        return contained;
    }
}
