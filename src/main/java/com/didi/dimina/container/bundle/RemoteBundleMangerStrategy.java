package com.didi.dimina.container.bundle;

/**
 * The package is fetched from the package server.
 */
public class RemoteBundleMangerStrategy implements BundleManagerStrategy {
}
