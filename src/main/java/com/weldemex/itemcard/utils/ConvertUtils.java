/*
 * Static conversion helpers used by the item-card views: html paragraph stripping, dp to pixels,
 * and partly coloured text.
 */
package com.weldemex.itemcard.utils;

import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class ConvertUtils {

    /**
     * 去掉段落标签，相邻段落之间换成换行，例如 "<p>a</p><p>b</p>" 得 "a<br/>b"。
     */
    public static String removePTag(String html) {
        // The boundary replacement must run first; stripping the tags first would lose the
        // boundaries and run "a" and "b" together.
        return html.replaceAll("</p>\\s*<p[^>]*>", "<br/>").replaceAll("</?p[^>]*>", "");
    }

    /**
     * Adding 0.5 before the int cast rounds to nearest: 1 dp at density 2.75 gives 3.25, which
     * becomes 3. This uses the system display metrics, not a given context.
     */
    public static int dp2px(float dpValue) {
        return (int) (dpValue * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * before 保持原色，after 用 color 着色，两段相连。
     */
    public static CharSequence getColorTextAfter(String before, String after, int color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(before).append(after);
        // The span runs from before.length() to the end, covering exactly the after part.
        ssb.setSpan(new ForegroundColorSpan(color), before.length(), ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }
}
