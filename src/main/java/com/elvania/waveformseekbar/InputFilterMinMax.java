/*
 * Builds the text the edit would produce by putting source[start, end) into dest in place of
 * [dstart, dend), parses it, and returns null to accept or "" to reject. With min 0 and max 59,
 * typing "7" after "5" gives "57" and is accepted, while typing it after "6" gives "67" and is
 * rejected.
 */
package com.elvania.waveformseekbar;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets an edit through only when the field's resulting text is a whole number in [min, max].
 * Deleting is always allowed, so a field can be cleared.
 */
public class InputFilterMinMax implements InputFilter {

    private final int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            int input = Integer.parseInt(result);
            if (input >= min && input <= max)
                return null;
        } catch (NumberFormatException e) {
        }
        // For a deletion the source is already empty, so returning "" still applies it; for an
        // insertion it drops the typed text.
        return "";
    }
}
