package com.didi.dimina.container.util

/**
 * The scheme prefixes the container builds its hosts' urls with.
 */
object DomainComplianceUtil {
    @JvmField
    val httpsColonDoubleSlash = "https://"

    @JvmField
    val wssColonDoubleSlash = "wss://"
}
