/*
 * Interface with no methods; the config's private constructor accepts one as an argument.
 */
package com.didi.sdk.map.common.base.model;

public interface IDriverInfoGetter {
}
