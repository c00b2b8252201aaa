/*
 * Declares an empty final class with no fields or methods.
 */
package com.didi.vdr;

public final class VDRSensorTraceManager$$ExternalSyntheticApiModelOutline2 {
}
