/*
 * Checks that MapElementCommonUtil.highlight removes the braces from a text and colours the part
 * they enclosed, and that empty or null input gives an empty text.
 */
package com.didi.map.element.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the braces of a card text mark the coloured part. */
@RunWith(RobolectricTestRunner.class)
public class TextHighlightTest {

    @Test
    public void highlightDropsTheBracesAndColoursWhatTheyHeld() {
        // For "a{bc}" the result must be "abc", with one span covering "bc", from index 1 up to 3.
        CharSequence text = MapElementCommonUtil.highlight("a{bc}");

        assertEquals("abc", text.toString());
        Spanned spanned = (Spanned) text;
        ForegroundColorSpan[] spans = spanned.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(1, spanned.getSpanStart(spans[0]));
        assertEquals(3, spanned.getSpanEnd(spans[0]));
        // The span's colour must equal the parsed colour #FC9153.
        assertEquals(Color.parseColor("#FC9153"), spans[0].getForegroundColor());
    }

    @Test
    public void emptyTextGivesEmptyText() {
        // Both "" and null must give an empty result, not an exception.
        assertEquals("", MapElementCommonUtil.highlight("").toString());
        assertEquals("", MapElementCommonUtil.highlight(null).toString());
    }
}
