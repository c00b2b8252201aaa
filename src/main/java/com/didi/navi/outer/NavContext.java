package com.didi.navi.outer;

/**
 * The host's context of a passenger navigation, handed to the route overlay.
 */
public interface NavContext {
}
