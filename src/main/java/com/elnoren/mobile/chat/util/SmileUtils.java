/*
 * Builds a spannable copy of the text with a square image span over each occurrence of each known
 * bracketed code.
 */
package com.elnoren.mobile.chat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.elnoren.mobile.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns the smiley codes in a message into their pictures.
 */
public class SmileUtils {

    private static final Map<String, Integer> SMILES = new LinkedHashMap<>();

    static {
        SMILES.put("[微笑]", R.drawable.ee_smile);
        SMILES.put("[大哭]", R.drawable.ee_cry);
    }

    /**
     * @param size the pictures' size in pixels; 0 or less keeps their own size
     */
    public static Spannable getSmiledText(Context context, CharSequence text, int size) {
        SpannableString spannable = new SpannableString(text);
        String plain = text.toString();
        for (Map.Entry<String, Integer> smile : SMILES.entrySet()) {
            // Each code is searched separately and every occurrence gets its own span. The scan
            // resumes past the match, so a 4-character code found at 2 covers 2 to 6 and the next
            // search starts at 6.
            int start = plain.indexOf(smile.getKey());
            while (start >= 0) {
                // The drawable is loaded per occurrence and given square bounds of side size, or
                // its intrinsic width when size is 0 or less.
                Drawable drawable = context.getResources().getDrawable(smile.getValue());
                int side = size > 0 ? size : drawable.getIntrinsicWidth();
                drawable.setBounds(0, 0, side, side);
                spannable.setSpan(new ImageSpan(drawable), start, start + smile.getKey().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = plain.indexOf(smile.getKey(), start + smile.getKey().length());
            }
        }
        return spannable;
    }
}
