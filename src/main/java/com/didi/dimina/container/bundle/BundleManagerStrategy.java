package com.didi.dimina.container.bundle;

/**
 * Where a mini program's package comes from.
 */
public interface BundleManagerStrategy {
}
