/*
 * String helpers. isEmpty treats null and "" alike; listToStr adds no spaces, and a one-element
 * list gives that element alone.
 */
package com.weldemex.itemcard.utils;

import android.text.TextUtils;

import java.util.List;

public class StringUtils {

    /**
     * 用逗号连接，例如 ["A", "C"] 得 "A,C"。
     */
    public static String listToStr(List<String> list) {
        return TextUtils.join(",", list);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
