package com.didichuxing.bigdata.dp.locsdk.common

import androidx.annotation.Keep

/**
 * ESKF/VDR 融合结果随 [DLocation] 带出的扩展信息（由 native 填写）
 */
@Keep
data class DLocationExtraVDRInfo(
    var longitude: Double = 0.0,
    var latitude: Double = 0.0,
    var altitude: Double = 0.0,
    var horizontalAccuracy: Float = 0F,
    var verticalAccuracy: Float = 0F,
    var vdrBearing: Float = 0F,
    var pitch: Float = 0F,
    var roll: Float = 0F,
    var vdrBearingConfidence: Float = 0F,
    var pitchConfidence: Float = 0F,
    var rollConfidence: Float = 0F,
    var vdrBearingSrc: Int = 0,
    var pitchSrc: Int = 0,
    var rollSrc: Int = 0,
    var horizontalSrc: Int = 0,
    var verticalSrc: Int = 0,
    var speed: Float = 0F,
    var speedConfidence: Float = 0F,
    var speedSrc: Int = 0,
    var timeGap: Long = 0L,
    var timestampMs: Long = 0L,
    var vdrSource4Statistics: Int = 0,
    var eskfSrc: Int = 0,
    var staticStatus: Int = 0,
    var vdrAngleDiff: Float = 0F,
    var vdrRecallState: Int = 0,
    var vdrAllSceneConfidence4Use: Float = 0F,
    var vdrErrorCode: Int = 0,
    var fusionStatus: Int = 0
) : DLocationExtra
