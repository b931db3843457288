/*
 * Number formatting; toPlainString keeps 100.0 as "100" rather than "1E+2" once the trailing zeros
 * are stripped.
 */
package com.weldemex.itemcard.utils;

import java.math.BigDecimal;

public class DigitalUtils {

    /**
     * 去掉小数末尾的 0，例如 5.0 得 "5"，2.50 得 "2.5"。
     */
    public static String removeZero(double value) {
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }
}
