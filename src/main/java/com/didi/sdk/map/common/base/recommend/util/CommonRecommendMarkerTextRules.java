/*
 * Splits recommended-point label text into at most two lines joined by "\n" and shortens a long
 * second line with "...". rule is the entry point: it passes non-empty text to the private
 * breakLine, which writes the resulting line count into the caller's one-element clipKey array.
 * The public breakLine(String) is a separate scheme built around 15 characters, and it returns its
 * result and a "y" marker in an array instead.
 */
package com.didi.sdk.map.common.base.recommend.util;

import com.didi.sdk.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐点文案的分行规则：breakLine主要是分行，第二行超出长度的时候加省略号
 */
public class CommonRecommendMarkerTextRules {

    /**
     * clipKey must have at least one slot. It receives 0 for empty input, 1 when the text stays on
     * one line, and 2 when a second line is produced.
     */
    public static String rule(String originText, int[] clipKey) {
        if (TextUtil.isEmpty(originText)) {
            clipKey[0] = 0;
            return originText;
        }
        String newText = breakLine(originText, clipKey);
        return newText;
    }

    private static String breakLine(String text, int[] clipKey) {
        if (TextUtil.isEmpty(text)) {
            return "";
        }
        String firstLine = ""; //默认第一行的换行内容
        String secondLine = ""; //默认第二行的换行内容
        int len = text.length(); // 总体内容
        // Texts of up to 9 characters stay on one line.
        if (len <= 9) {
            // 小于等于9的情况就显示全部字
            clipKey[0] = 1;
            return text;
        }
        // Since len is at least 10 here, both substrings below are non-empty. For example, 11
        // characters split 7 + 4 and 15 characters split 9 + 6.
        int breakPoint = 9; // 默认是9个分界
        if (10 <= len && len <= 12) {
            // 长度在10到12之间时，以7个字为分界
            breakPoint = 7;
        }
        List<String> textList = new ArrayList<>();
        textList.add(text.substring(0, breakPoint));
        textList.add(text.substring(breakPoint));
        firstLine = textList.get(0);
        StringBuilder stringBuilder = new StringBuilder();
        char subFirst = firstLine.charAt(firstLine.length() - 1);
        String subSecond = textList.get(1);
        // No bracket is left dangling at the break. An opening one at the end of line one moves
        // down, and a closing one at the start of line two moves up.
        if ('(' == subFirst) {
            // 第一行末尾的左括号移到第二行
            String newFirst = firstLine.substring(0, firstLine.length() - 1);
            String newSecond = "(" + subSecond;
            firstLine = newFirst;
            secondLine = newSecond;
        } else {
            char subSecondFirst = subSecond.charAt(0);
            if (')' == subSecondFirst) {
                String newFirst = firstLine + ")";
                String newSecond = "";
                // If ")" was the only remaining character, the second line becomes empty and the
                // result stays on one line.
                if (subSecond.length() > 1) {
                    newSecond = subSecond.substring(1, subSecond.length());
                }
                firstLine = newFirst;
                secondLine = newSecond;
            } else {
                secondLine = subSecond;
            }
        }
        stringBuilder.append(firstLine); // 第一行一定会有，直接拼接
        int secondTextLen = secondLine.length();
        if (secondTextLen > 0) { // 判断第二行是否有数据，如果第二行是空的，直接返回一行
            stringBuilder.append("\n");

            String finalSecondText = "";
            // A second line of 9 or more characters keeps at most 9 characters plus "...". The
            // exception is an 18-character text whose 10-character second line starts with "(" and
            // contains ")", which is shown whole. For example, 20 characters split 9 + 11 and show
            // 9 + "...".
            if ((secondTextLen >= 9) && !(len == 18 && secondTextLen == 10 && secondLine.startsWith("(") && secondLine.contains(")"))) {
                // 第二行最多显示9个字，后面加省略号
                if (len == 19 && secondTextLen == 9) {
                    // This case arises when 19 characters split 9 + 10 and a leading ")" moved up,
                    // leaving 9 characters; only 8 of them are kept.
                    finalSecondText = secondLine.substring(0, 8) + "...";
                } else {
                    finalSecondText = secondLine.substring(0, 9) + "...";
                }
            } else {
                // 如果长度小于9，或者长度等于18的时候，并且左边带括号并且是10个字的时候，不加...
                finalSecondText = secondLine;
            }
            stringBuilder.append(finalSecondText);
            clipKey[0] = 2;
        } else {
            clipKey[0] = 1;
        }
        return stringBuilder.toString();
    }


    /**
     * Returns null for empty input and a single-element array when the line is left unbroken. When
     * broken, it returns the two-line text plus "y".
     */
    public static String[] breakLine(String line) {
        if (TextUtil.isEmpty(line)) {
            return null;
        }
        if (line.length() <= 15) {
            return new String[]{line};
        }
        // A space anywhere in the first 15 characters keeps the whole line unbroken, however long
        // it is.
        if (line.substring(0, 15).contains(" ")) {
            return new String[]{line};
        }
        StringBuilder sb = new StringBuilder();
        // An opening bracket at index 14 breaks the line before it, so the bracket starts the
        // second line.
        if (line.substring(14, 15).contains("(")) {
            sb.append(line.substring(0, 14));
            sb.append("\n");
            String leftText = line.substring(14);
            if (leftText.length() <= 15) {
                sb.append(leftText);
                return new String[]{sb.toString(), "y"};
            }
            // A remainder longer than 15 keeps only its first 13 characters plus "...". For
            // example, 30 characters give 14, a newline, 13 and "...".
            sb.append(leftText, 0, 13).append("...");
            return new String[]{sb.toString(), "y"};
        }
        // A space at index 14 or 15 leaves the text unbroken, as a space in the first 15 does.
        if (line.substring(14, 16).contains(" ")) {
            return new String[]{line};
        }
        // For example, 40 characters without spaces become 15, a newline, 13 and "...".
        sb.append(line.substring(0, 15));
        sb.append("\n");
        String leftText = line.substring(15);
        if (leftText.length() <= 15) {
            sb.append(leftText);
            return new String[]{sb.toString(), "y"};
        }
        return new String[]{sb.append(leftText, 0, 13).append("...").toString(), "y"};
    }

}
