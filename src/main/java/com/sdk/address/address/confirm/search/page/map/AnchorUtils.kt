/*
 * Derives the anchor for a second view placed left of, right of or below a main view, from the
 * main view's anchor and both views' pixel sizes. Any main anchor component outside 0..1 returns
 * the default centre anchor instead.
 */
package com.sdk.address.address.confirm.search.page.map

class AnchorUtils {

    companion object {

        fun getLeftAnchor(mainAnchor: Anchor, mainWidth: Int, mainHeight: Int, curWidth: Int, curHeight: Int): Anchor {
            var anchor = Anchor()
            if (mainAnchor.anchorU > 1 || mainAnchor.anchorU < 0 || mainAnchor.anchorV > 1 || mainAnchor.anchorV < 0) return anchor

            anchor = Anchor().apply {
                // Example: main anchorU 0.5, mainWidth 100 and curWidth 50 give 1 + 50/50 = 2.
                anchorU = 1 + (mainAnchor.anchorU * mainWidth + 0f) / curWidth
                // Example: main anchorV 0.5, mainHeight 100 and curHeight 20 give 0.5 + (50 -
                // 20)/50 = 1.1.
                anchorV = mainAnchor.anchorV + (mainAnchor.anchorV * mainHeight - curHeight) / (mainAnchor.anchorV * mainHeight)
            }

            return anchor
        }

        fun getRightAnchor(mainAnchor: Anchor, mainWidth: Int, mainHeight: Int, curWidth: Int, curHeight: Int): Anchor {
            var anchor = Anchor()
            if (mainAnchor.anchorU > 1 || mainAnchor.anchorU < 0 || mainAnchor.anchorV > 1 || mainAnchor.anchorV < 0) return anchor

            anchor = Anchor().apply {
                // Example: main anchorU 0.5, mainWidth 100 and curWidth 50 give -(50/50) = -1, so
                // the view sits past the main view's right edge.
                anchorU = -((mainWidth - mainAnchor.anchorU * mainWidth + 0f) / curWidth)
                anchorV = mainAnchor.anchorV + (mainAnchor.anchorV * mainHeight - curHeight) / (mainAnchor.anchorV * mainHeight)
            }

            return anchor
        }

        fun getBottomAnchor(mainAnchor: Anchor, mainWidth: Int, mainHeight: Int, curWidth: Int, curHeight: Int): Anchor {
            var anchor = Anchor()
            if (mainAnchor.anchorU > 1 || mainAnchor.anchorU < 0 || mainAnchor.anchorV > 1 || mainAnchor.anchorV < 0) return anchor

            anchor = Anchor().apply {
                anchorU = mainAnchor.anchorU
                // Adds 4 pixels to the distance from the anchor to the main view's bottom.
                // Example: anchorV 1, mainHeight 100 and curHeight 20 give -(0 + 4)/20 = -0.2.
                anchorV = -((mainHeight - mainAnchor.anchorV * mainHeight + 4f) / curHeight)
            }

            return anchor
        }
    }

}
