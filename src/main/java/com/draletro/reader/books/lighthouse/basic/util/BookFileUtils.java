package com.draletro.reader.books.lighthouse.basic.util;

import android.text.TextUtils;

import java.io.File;

public class BookFileUtils {

    /**
     * 判断是否为epub书籍文件
     *
     * @param filePath 文件路径
     * @return 结果
     */
    public static boolean isEpub(String filePath) {
        if (TextUtils.isEmpty(filePath)) return false;
        if (filePath.toLowerCase().endsWith(".epub")) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否为pdf书籍文件
     *
     * @param filePath 文件路径
     * @return 结果
     */
    public static boolean isPdf(String filePath) {
        if (TextUtils.isEmpty(filePath)) return false;
        if (filePath.toLowerCase().endsWith(".pdf")) {
            return true;
        }
        return false;
    }

    /**
     * 获取文件大小,单位kb
     *
     * @param file 文件
     * @return 大小
     */
    public static float getSizeKb(File file) {
        return file.length() * 1.0f / 1024;
    }
}
