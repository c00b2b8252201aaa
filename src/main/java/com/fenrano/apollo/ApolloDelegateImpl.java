/*
 * Forwards each toggle lookup directly to the static Apollo.getToggle call.
 */
package com.fenrano.apollo;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public class ApolloDelegateImpl implements IApolloDelegate {
    @Override
    public IToggle getToggle(String s, boolean b) {
        return Apollo.getToggle(s, b);
    }
}
