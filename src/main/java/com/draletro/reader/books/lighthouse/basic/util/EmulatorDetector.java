/*
 * Guesses whether the app runs on an emulator from six Build fields. The result is set by BOARD
 * equal to unknown, BRAND or DEVICE equal to generic, MODEL or PRODUCT equal to sdk, or HARDWARE
 * equal to goldfish. Every check runs even after one matches.
 */
package com.draletro.reader.books.lighthouse.basic.util;

import android.os.Build;

public class EmulatorDetector {

    public static String[] qemuPipes = {"/dev/socket/qemud", "/dev/qemu_pipe"};
    public static String[] qemuFilePaths = {"/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props"};
    public static String[] genymotionPaths = {"/dev/socket/genyd", "/dev/socket/baseband_genyd"};

    /**
     * 判断设备是否为模拟器
     *
     * @return 是否为模拟器
     */
    public static boolean isEmulator() {
        boolean result = false;
        // compareTo equal to 0 means an exact, case-sensitive match, so a BRAND of Generic does
        // not count.
        if (Build.BOARD.compareTo("unknown") == 0) {
            result = true;
        }

        String info = Build.BRAND;
        if (info.compareTo("generic") == 0) {
            result = true;
        }

        info = Build.DEVICE;
        if (info.compareTo("generic") == 0) {
            result = true;
        }

        info = Build.MODEL;
        if (info.compareTo("sdk") == 0) {
            result = true;
        }

        info = Build.PRODUCT;
        if (info.compareTo("sdk") == 0) {
            result = true;
        }

        if (Build.HARDWARE.compareTo("goldfish") == 0) {
            result = true;
        }

        return result;
    }

}
