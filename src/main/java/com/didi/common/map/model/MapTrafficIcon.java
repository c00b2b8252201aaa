package com.didi.common.map.model;

/**
 * 路况覆盖物
 */
public class MapTrafficIcon {
}
