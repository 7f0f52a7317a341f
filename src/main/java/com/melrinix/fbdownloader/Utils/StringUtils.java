package com.melrinix.fbdownloader.Utils;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers for the links taken from a video page.
 */
public class StringUtils {
    private static final Pattern NUMERIC_ENTITY = Pattern.compile("&#(x?)([0-9a-fA-F]+);");

    /**
     * The text before the first separator, or all of it when there is none.
     */
    public static String substringBefore(String str, String separator) {
        int index = str.indexOf(separator);
        return index == -1 ? str : str.substring(0, index);
    }

    /**
     * The text after the last separator, or "" when there is none.
     */
    public static String substringAfterLast(String str, String separator) {
        int index = str.lastIndexOf(separator);
        return index == -1 ? "" : str.substring(index + separator.length());
    }

    /**
     * Turns a percent-encoded src value that may hold HTML entities back into a plain URL, e.g.
     * "https%3A%2F%2Fa.b%2Fv.mp4%3Fx%3D1&amp;y=2" gives "https://a.b/v.mp4?x=1&y=2".
     */
    public static String replaceHtmlCodes(String str) {
        Matcher matcher = NUMERIC_ENTITY.matcher(str);
        StringBuffer decoded = new StringBuffer();
        while (matcher.find()) {
            int code = Integer.parseInt(matcher.group(2), matcher.group(1).isEmpty() ? 10 : 16);
            matcher.appendReplacement(decoded, Matcher.quoteReplacement(String.valueOf((char) code)));
        }
        matcher.appendTail(decoded);
        String text = decoded.toString()
                .replace("&quot;", "\"")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&amp;", "&");
        return Uri.decode(text);
    }
}
