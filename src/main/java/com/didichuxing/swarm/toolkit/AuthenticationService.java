/*
 * Declares a public interface that has no members or behavior.
 */
package com.didichuxing.swarm.toolkit;

public interface AuthenticationService {}
