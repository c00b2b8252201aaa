/*
 * Holds one process-wide OSGi Framework, which SwarmFactory creates with an empty configuration
 * map when the class loads; callers reach it through getInstance().getFramework().
 */
package com.didichuxing.swarm.launcher;

import com.didichuxing.swarm.runtime.SwarmFactory;

import java.util.HashMap;

import org.osgi.framework.launch.Framework;

public final class SwarmLauncher {

    private static final SwarmLauncher sInstance = new SwarmLauncher();

    private Framework mFramework;

    public static SwarmLauncher getInstance() {
        return sInstance;
    }

    private SwarmLauncher() {
        mFramework = new SwarmFactory().newFramework(new HashMap<>());
    }

    public Framework getFramework() {
        return mFramework;
    }
}
