/*
 * Pins down the StringUtils helpers on sample video addresses.
 */
package com.melrinix.fbdownloader.Utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void replaceHtmlCodesGivesThePlainUrl() {
        // Percent codes and HTML entities are both undone. %3A becomes a colon, %2F a slash and
        // %2B a literal plus, while &amp; becomes an ampersand and &#x3D; an equals sign.
        assertEquals("https://video.example/v/clip_1_n.mp4?oh=a+b&oe=5",
                StringUtils.replaceHtmlCodes("https%3A%2F%2Fvideo.example%2Fv%2Fclip_1_n.mp4%3Foh%3Da%2Bb&amp;oe&#x3D;5"));
        assertEquals("https://video.example/a.mp4?x=\"1\"", StringUtils.replaceHtmlCodes("https://video.example/a.mp4?x=&quot;1&#34;"));
    }

    @Test
    public void substringsKeepAllOrNothingWhenTheSeparatorIsMissing() {
        // Cuts at the first .mp4, so the second one in the query is dropped as well.
        assertEquals("https://v.example/a/clip", StringUtils.substringBefore("https://v.example/a/clip.mp4?x=.mp4", ".mp4"));
        assertEquals("no separator", StringUtils.substringBefore("no separator", ".mp4"));
        assertEquals("clip", StringUtils.substringAfterLast("https://v.example/a/clip", "/"));
        assertEquals("", StringUtils.substringAfterLast("clip", "/"));
    }
}
