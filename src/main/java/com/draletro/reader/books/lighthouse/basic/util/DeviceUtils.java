package com.draletro.reader.books.lighthouse.basic.util;

import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Facts about the device.
 */
public class DeviceUtils {

    /**
     * Font families every Android device has, as offered by the reader's font choice: key and
     * family name for Typeface.create.
     */
    public static final Map<String, String> fonts = new LinkedHashMap<>();

    static {
        fonts.put("sans-serif", "sans-serif");
        fonts.put("serif", "serif");
        fonts.put("monospace", "monospace");
        fonts.put("casual", "casual");
    }

    /**
     * The device's build signature: brand, model, device, product, hardware and board.
     */
    public static String getDeviceSignature() {
        return Build.BRAND + Build.MODEL + Build.DEVICE + Build.PRODUCT + Build.HARDWARE + Build.BOARD;
    }
}
