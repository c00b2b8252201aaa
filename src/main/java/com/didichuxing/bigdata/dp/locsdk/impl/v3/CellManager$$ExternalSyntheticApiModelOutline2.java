/*
 * Empty final class with no fields or methods; it holds no state and does no work.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

public final class CellManager$$ExternalSyntheticApiModelOutline2 {
}
