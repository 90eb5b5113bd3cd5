/*
 * Builds a SpannableString with two spans, a relative size span and a foreground colour span, each
 * over its own Range.
 */
package com.solmelix.uitl;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/** Text with one part enlarged and one part coloured. */
public class TextSpanUtil {

    /** The characters from start (inclusive) to end (exclusive). */
    public static class Range {
        final int start;
        final int end;

        /**
         * Ranges are not checked here; setSpan checks them against the text.
         */
        Range(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    public static Range range(int start, int end) {
        return new Range(start, end);
    }

    /** text with the characters of sizeRange scaled by scale and those of colorRange in color. */
    public static CharSequence createSpannable(String text, float scale, Range sizeRange, int color, Range colorRange) {
        SpannableString spannable = new SpannableString(text);
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span. The two ranges
        // may overlap: range(0, 2) for both gives large, coloured first two characters.
        spannable.setSpan(new RelativeSizeSpan(scale), sizeRange.start, sizeRange.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), colorRange.start, colorRange.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
