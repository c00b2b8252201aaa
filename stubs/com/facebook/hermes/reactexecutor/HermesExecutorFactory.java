// Stand-in for the Hermes JS engine factory (com.facebook.hermes, native only): makes no engine.
package com.facebook.hermes.reactexecutor;

import com.facebook.react.bridge.JavaScriptExecutorFactory;

/** Would create a Hermes executor. */
public class HermesExecutorFactory implements JavaScriptExecutorFactory {
    @Override
    public String toString() {
        return "JSIExecutor+HermesRuntime";
    }
}
