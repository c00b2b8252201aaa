/*
 * Lookup contract that ApolloDelegate uses to fetch toggles by name.
 */
package com.fenrano.apollo;

import com.didichuxing.apollo.sdk.IToggle;

public interface IApolloDelegate {

    IToggle getToggle(String toggleName, boolean defaultVal);
}
