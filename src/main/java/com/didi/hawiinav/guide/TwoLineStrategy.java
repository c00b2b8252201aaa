/*
 * Splits a label into at most two lines by measured pixel width with a 13 dp fill paint, and ends
 * it with "..." once it would run past the second line.
 */
package com.didi.hawiinav.guide;

import android.content.Context;
import android.graphics.Paint;

import androidx.annotation.Keep;

@Keep
public final class TwoLineStrategy {

    private final Paint paint;

    private final int widthMax;
    private final int ellipsis;

    public TwoLineStrategy(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        int TEXT_SIZE = (int) (13 * context.getResources().getDisplayMetrics().density);
        paint.setTextSize(13 * context.getResources().getDisplayMetrics().density);

        // Each line is seven times the whole-pixel text size; for example, density 2 gives 26 px
        // text and a 182 px line.
        widthMax = TEXT_SIZE * 7;
        ellipsis = (int) paint.measureText("...");
    }

    public String cutLines(String text) {
        char[] chars = text.toCharArray();

        StringBuilder sb = new StringBuilder();
        int w = 0;
        boolean lineExists = false;

        for (char ch : chars) {
            w += (int) paint.measureText(String.valueOf(ch));

            // This test comes before the line break, so the character that would overflow is
            // dropped and the ellipsis replaces it. The newline goes in before the first character
            // that passes one line width.
            if (w > widthMax * 2 - ellipsis) {
                sb.append("...");
                break;
            }
            if (w > widthMax && !lineExists) {
                sb.append("\n");
                lineExists = true;
            }
            sb.append(ch);
        }

        return sb.toString();
    }
}
