package com.didi.unifylogin.config;

/**
 * The group of an experiment switch: TREATMENT turns the variant on.
 */
public enum ConfigType {
    /**
     * CONTROL keeps the default behaviour.
     */
    CONTROL,
    TREATMENT
}
