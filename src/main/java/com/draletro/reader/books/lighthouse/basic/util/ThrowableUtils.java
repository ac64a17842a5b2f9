package com.draletro.reader.books.lighthouse.basic.util;

/**
 * 异常处理统一
 */
public class ThrowableUtils {

    /**
     * 统一方式打印异常
     *
     * @param e 异常
     */
    public static void printThrowable(Throwable e) {
        e.printStackTrace();
    }
}
