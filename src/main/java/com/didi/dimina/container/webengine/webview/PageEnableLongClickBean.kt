/*
 * Pairs a mini-program id with page paths where long-press stays enabled.
 */
package com.didi.dimina.container.webengine.webview

import java.io.Serializable

data class PageEnableLongClickBean(
    var jsAppId: String,
    var pageList: List<String>
) : Serializable
