/*
 * Removes every char whose Unicode category is surrogate or other symbol, checking one UTF-16 unit
 * at a time. Null or empty input is returned unchanged.
 */
package com.draletro.reader.books.lighthouse.basic.util;

import android.text.TextUtils;

public class StringUtils {
    /**
     * 移除代理字符及其他符号类字符
     *
     * @param str 输入字符
     * @return 移除这些字符后的内容
     */
    public static String removeFormatChars(String str) {
        if (TextUtils.isEmpty(str)) return str;
        char[] strChars = str.toCharArray();
        StringBuilder filterStrBuilder = new StringBuilder();
        for (char strChar : strChars) {
            // 跳过代理字符和其他符号类字符
            int charType = Character.getType(strChar);
            // Dropping both halves of a surrogate pair removes characters outside the basic plane,
            // and symbols such as © are dropped as other symbols.
            if (charType == Character.SURROGATE || charType == Character.OTHER_SYMBOL) {
                continue;
            }
            filterStrBuilder.append(strChar);
        }
        return filterStrBuilder.toString();
    }


}
