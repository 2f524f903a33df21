/*
 * Input filter that rejects any edit which would leave more than the given number of digits after
 * the first decimal point.
 */
package com.sylalin.dessert.common;

import android.text.InputFilter;
import android.text.Spanned;

// 限制小数点后的位数
public class PrecisionInputFilter implements InputFilter {
    private final int decimals;

    public PrecisionInputFilter(int decimals) {
        this.decimals = decimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the full text as it would read after the edit, so both typing and pasting are
        // checked the same way.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        // Example with decimals 2: typing "4" at the end of "1.23" gives "1.234", three digits
        // after the dot, so the edit is rejected by returning the replaced span unchanged;
        // returning null accepts the input.
        if (dot >= 0 && result.length() - dot - 1 > decimals) {
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
