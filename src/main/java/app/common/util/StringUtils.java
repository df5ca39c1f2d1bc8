/*
 * Static helpers for strings. highlight changes the SpannableString it is given in place and
 * returns that same object.
 */
package app.common.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Checks on text, and the marking of a keyword in it.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Two nulls are equal. */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** The text with each place that holds the keyword in the colour. */
    public static SpannableString highlight(SpannableString text, String keyword, int color) {
        // An empty keyword is skipped because indexOf("", i) returns i, and the loop would never
        // move forward.
        if (!isEmpty(keyword)) {
            String s = text.toString();
            // The search restarts at the end of each match, so matches never overlap: "aa" in
            // "aaaa" marks 0–2 and 2–4, not 1–3.
            for (int i = s.indexOf(keyword); i >= 0; i = s.indexOf(keyword, i + keyword.length())) {
                text.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    /** Empty, or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }
}
