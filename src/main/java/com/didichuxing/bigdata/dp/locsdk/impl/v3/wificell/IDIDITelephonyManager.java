package com.didichuxing.bigdata.dp.locsdk.impl.v3.wificell;

/**
 * The telephony calls that go through the caching proxy of {@link DIDITelephonyManager}.
 */
public interface IDIDITelephonyManager {
}
