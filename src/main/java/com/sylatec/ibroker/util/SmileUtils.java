/*
 * Maps chat emoticon codes of the form "[ee_N]", for N from 1 to 35, to picture resources and
 * renders them inline. A static map, built once, pairs each code with its resource name.
 * getSmiledText scans the text with a regex, looks each match up in that map and places an
 * ImageSpan over the code when the resource exists in the app package. Codes with a number outside
 * the map, or with no matching resource, stay as plain text.
 */
package com.sylatec.ibroker.util;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat emoticons. Each field ee_N holds the text code of emoticon N, "[ee_N]", which the chat
 * sends; getSmiledText shows each known code as the picture named ee_N (a drawable, or else a
 * mipmap). The expression grid reads the field by its name (reflection on "ee_N").
 */
public class SmileUtils {

    /**
     * Each constant's text must equal a key that the static block builds, or getSmiledText will
     * not show it.
     */
    public static final String ee_1 = "[ee_1]";
    public static final String ee_2 = "[ee_2]";
    public static final String ee_3 = "[ee_3]";
    public static final String ee_4 = "[ee_4]";
    public static final String ee_5 = "[ee_5]";
    public static final String ee_6 = "[ee_6]";
    public static final String ee_7 = "[ee_7]";
    public static final String ee_8 = "[ee_8]";
    public static final String ee_9 = "[ee_9]";
    public static final String ee_10 = "[ee_10]";
    public static final String ee_11 = "[ee_11]";
    public static final String ee_12 = "[ee_12]";
    public static final String ee_13 = "[ee_13]";
    public static final String ee_14 = "[ee_14]";
    public static final String ee_15 = "[ee_15]";
    public static final String ee_16 = "[ee_16]";
    public static final String ee_17 = "[ee_17]";
    public static final String ee_18 = "[ee_18]";
    public static final String ee_19 = "[ee_19]";
    public static final String ee_20 = "[ee_20]";
    public static final String ee_21 = "[ee_21]";
    public static final String ee_22 = "[ee_22]";
    public static final String ee_23 = "[ee_23]";
    public static final String ee_24 = "[ee_24]";
    public static final String ee_25 = "[ee_25]";
    public static final String ee_26 = "[ee_26]";
    public static final String ee_27 = "[ee_27]";
    public static final String ee_28 = "[ee_28]";
    public static final String ee_29 = "[ee_29]";
    public static final String ee_30 = "[ee_30]";
    public static final String ee_31 = "[ee_31]";
    public static final String ee_32 = "[ee_32]";
    public static final String ee_33 = "[ee_33]";
    public static final String ee_34 = "[ee_34]";
    public static final String ee_35 = "[ee_35]";

    /**
     * Matches any number, so "[ee_99]" is found but then skipped because the map has no entry for
     * it.
     */
    private static final Pattern CODE = Pattern.compile("\\[ee_\\d+\\]");
    /**
     * LinkedHashMap keeps insertion order, from ee_1 through ee_35.
     */
    private static final Map<String, String> EMOTICONS = new LinkedHashMap<String, String>();

    static {
        // The bound 35 must match the number of ee_ fields above; adding an emoticon needs both a
        // new field and a larger bound.
        for (int i = 1; i <= 35; i++) {
            EMOTICONS.put("[ee_" + i + "]", "ee_" + i);
        }
    }

    /** Whether the text is one emoticon code. */
    public static boolean containsKey(String key) {
        return EMOTICONS.containsKey(key);
    }

    /** The text with each emoticon code shown as its picture. */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Null text is treated as empty, so the result is never null.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
        Matcher matcher = CODE.matcher(spannable);
        while (matcher.find()) {
            String name = EMOTICONS.get(matcher.group());
            // Codes already covered by an ImageSpan are skipped, so passing this method's own
            // output through it again does not stack spans.
            if (name == null || alreadySpanned(spannable, matcher.start(), matcher.end())) {
                continue;
            }
            // Resolved by name at run time; a missing picture gives 0 and the code stays as text
            // instead of failing.
            int resId = resourceId(context, name);
            if (resId != 0) {
                spannable.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * getSpans also returns spans that only overlap the range; only a span lying wholly inside
     * start..end counts as already shown.
     */
    private static boolean alreadySpanned(Spannable spannable, int start, int end) {
        for (ImageSpan span : spannable.getSpans(start, end, ImageSpan.class)) {
            if (spannable.getSpanStart(span) >= start && spannable.getSpanEnd(span) <= end) {
                return true;
            }
        }
        return false;
    }

    /**
     * getIdentifier searches the app's own package. The drawable type is tried first, so when both
     * exist the drawable wins.
     */
    private static int resourceId(Context context, String name) {
        String pkg = context.getPackageName();
        int id = context.getResources().getIdentifier(name, "drawable", pkg);
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "mipmap", pkg);
        }
        return id;
    }
}
