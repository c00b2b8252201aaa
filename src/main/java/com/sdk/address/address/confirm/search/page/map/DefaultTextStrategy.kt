/*
 * Splits an address name over two lines for display. Names longer than 14 chars keep the first six
 * and last six with ellipses. Names of 8 to 14 chars break near the middle, with an opening
 * bracket kept with the text after it and a closing bracket kept with the text before it. Shorter
 * names are returned unchanged.
 */
package com.sdk.address.address.confirm.search.page.map

class DefaultTextStrategy {

    private val preSymbols = charArrayOf('(', '[', '（')
    private val lastSymbols = charArrayOf(')', ']', '）')

    fun transform(text: String): String {
        return splitText(text)
    }

    private fun splitText(name: String): String {
        var addressName = name
        val length = addressName.length
        // Example: a 20-char name keeps indices 0–5 and 14–19, giving "abcdef...\n...opqrst".
        if (length > 14) {
            val part1 = addressName.substring(0, 6)
            val part2 = addressName.substring(length - 6, length)
            addressName = "$part1...\n...$part2"
        } else if (length >= 8) {
            // For 11 to 14 chars the default break is at 7. It moves to 6 when an opening bracket
            // sits there, and to 8 when a closing bracket sits at 7.
            if (length > 10) {
                addressName = when {
                    matchPreSymbol(addressName[6]) -> lineBreak(addressName, 6)
                    matchLastSymbol(addressName[7]) -> lineBreak(addressName, 8)
                    else -> lineBreak(addressName, 7)
                }
            } else {
                addressName =
                    if (matchPreSymbol(addressName[5])) { //(后不能换行，一2,3括号连着一起
                        if (matchLastSymbol(addressName[7])) {
                            // A length-8 name whose bracket closes at its last char stays on one
                            // line, since breaking at 8 would leave an empty second line.
                            if (length != 8) lineBreak(addressName, 8)
                            else addressName
                        } else {
                            lineBreak(addressName, 7)
                        }
                    } else {
                        when {
                            matchLastSymbol(addressName[6]) -> lineBreak(addressName, 7)
                            else -> lineBreak(addressName, 6)
                        }
                    }
            }
        }
        return addressName
    }

    private fun matchPreSymbol(c: Char): Boolean {
        return containsChar(preSymbols, c)
    }

    private fun matchLastSymbol(c: Char): Boolean {
        return containsChar(lastSymbols, c)
    }

    private fun containsChar(array: CharArray, c: Char): Boolean {
        for (i in array) {
            if (c == i) return true
        }
        return false
    }

    /**
     * breakIndex must lie in 0..length. Callers pass only 6 to 8, and only for names of at least 8
     * chars.
     */
    private fun lineBreak(addressName: String, breakIndex: Int): String {
        val part1 = addressName.substring(0, breakIndex)
        val part2 = addressName.substring(breakIndex, addressName.length)
        return "$part1" + "\n" + "$part2"
    }
}
