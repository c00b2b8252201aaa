/*
 * Holds an Int temperature reading, with its source path kept private.
 */
package com.didi.dimina.container.util

internal data class CpuTemperatureResult(private val filePath: String = "", val temp : Int = 0)
