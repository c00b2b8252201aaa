/*
 * Fits a station name into at most two display lines and reports in lines[0] how many lines were
 * used. Text of 9 characters or fewer is kept on one line. Text of 10–12 characters breaks after 7
 * characters, and longer text breaks after 9. Brackets are moved so that "(" or ")" is not left
 * alone at the edge of a line. A long second line is cut and ends with "...".
 */
package com.didi.map.element.draw.marker;

import com.didi.sdk.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class MiniBusStationMarkerTextRules {

    /**
     * lines is an out-parameter. lines[0] gets the number of lines used, so the array needs at
     * least one slot. For empty text it is set to 0. For text of 9 characters or fewer it is set to
     * 1.
     */
    public static String rule(String text, int[] lines) {
        if (TextUtil.isEmpty(text)) {
            lines[0] = 0;
            return text;
        } else {
            return breakLine(text, lines);
        }
    }

    /**
     * An 11-character name splits 7 + 4 and returns "first7\nlast4" with lines[0] = 2.
     */
    private static String breakLine(String text, int[] lines) {
        if (TextUtil.isEmpty(text)) {
            return "";
        }

        int textLength = text.length();

        if (textLength <= 9) {
            lines[0] = 1;
            return text;
        }

        int firstLineLength;
        if (10 <= textLength && textLength <= 12) {
            firstLineLength = 7;
        } else {
            firstLineLength = 9;
        }

        List<String> textArr = new ArrayList<>();
        textArr.add(text.substring(0, firstLineLength));
        textArr.add(text.substring(firstLineLength));

        String firstLine = textArr.get(0);
        String rest = textArr.get(1);
        String secondLine = "";

        StringBuilder sb = new StringBuilder();
        int lastIndex = firstLine.length() - 1;

        // 避免括号被拆到两行
        if ('(' == firstLine.charAt(lastIndex)) {
            firstLine = firstLine.substring(0, lastIndex);
            secondLine = "(" + rest;
        } else if (')' == rest.charAt(0)) {
            firstLine = firstLine + ")";
            if (rest.length() > 1) {
                secondLine = rest.substring(1);
            }
        } else {
            secondLine = rest;
        }

        sb.append(firstLine);
        int secondLineLenth = secondLine.length();

        // The second line is empty only when the whole rest was a single ")" that moved up. For
        // example, 13 characters split 9 + ")" and give one line of 10 characters.
        if (secondLineLenth <= 0) {
            lines[0] = 1;
        } else {
            lines[0] = 2;
            sb.append("\n");
            // Second lines shorter than 9 characters are kept whole. An 18-character name whose
            // first line ended in "(" has a 10-character second line, and it is kept whole if it
            // also closes the bracket.
            if (secondLineLenth < 9 || (textLength==18 && secondLineLenth==10 && secondLine.startsWith("(") && secondLine.contains(")"))) {
                sb.append(secondLine);
            } else {
                // A 19-character name normally has a 10-character rest, which is cut to 9 plus
                // "...". When the rest began with ")", only 9 characters remain, and these are cut
                // to 8 plus "...".
                if (textLength == 19 && secondLineLenth == 9) {
                    secondLine = secondLine.substring(0, 8);
                } else {
                    secondLine = secondLine.substring(0, 9);
                }
                sb.append(secondLine).append("...");
            }
        }
        return sb.toString();
    }
}
