package com.didi.map.hawaii.slidingdowngrade.model;

import java.util.ArrayList;

/**
 * The drivers of one render.
 */
public class DriverCollection extends ArrayList<Driver> {
}
