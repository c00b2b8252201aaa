/*
 * Holds whether a position was attached, plus the related navigation event and attach result.
 */
package com.didi.hawiinav.outer.navigation;

import com.didi.navi.outer.navigation.NavigationAttachResult;
import com.didi.navi.outer.navigation.NavigationEventDescriptor;

public class NavigationPositionDescriptor {
    boolean attached;
    NavigationEventDescriptor eventDescriptor;
    NavigationAttachResult attachResult;
}
