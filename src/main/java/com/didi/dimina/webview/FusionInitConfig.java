/*
 * Immutable settings for the web view engine, built through Builder; only the business agent is
 * held, and it stays null if the builder was never given one.
 */
package com.didi.dimina.webview;

import com.didi.dimina.webview.dmwebview.DMBusinessAgent;

public class FusionInitConfig {
    private final DMBusinessAgent businessAgent;

    private FusionInitConfig(Builder builder) {
        this.businessAgent = builder.businessAgent;
    }

    public DMBusinessAgent getBusinessAgent() {
        return businessAgent;
    }

    public static class Builder {
        private DMBusinessAgent businessAgent;

        public Builder setBusinessAgent(DMBusinessAgent businessAgent) {
            this.businessAgent = businessAgent;
            // Returning the builder lets setter calls chain before build.
            return this;
        }

        public FusionInitConfig build() {
            return new FusionInitConfig(this);
        }
    }
}
