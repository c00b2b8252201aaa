package com.didi.navi.core.model;

/**
 * ParallelRoadInfo of the navigation callbacks.
 */
public class ParallelRoadInfo {
}
