package com.sdk.poibase.spi;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

/**
 * MapSDK外部公共数据Provider
 * 使用SPI机制，由外部的工程来注入数据
 */
@ServiceProviderInterface
public interface MapCommonDataProvider {
}
