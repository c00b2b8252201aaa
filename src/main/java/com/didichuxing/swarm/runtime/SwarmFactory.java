/*
 * A FrameworkFactory that builds a new Swarm framework from the given configuration map on each
 * call.
 */
package com.didichuxing.swarm.runtime;

import java.util.Map;

import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * 构造 Swarm 框架。
 */
public class SwarmFactory implements FrameworkFactory {

    @Override
    public Framework newFramework(Map<String, String> configuration) {
        return new Swarm(configuration);
    }
}
