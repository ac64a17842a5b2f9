package com.draletro.reader.books.lighthouse.basic.util;

import com.draletro.reader.books.lighthouse.basic.LightHouseApp;

import java.io.File;

/**
 * Paths of the files that keep the device's identity.
 */
public class DeviceFileUtils {

    /**
     * The file that holds a saved device uuid, in the app's files folder.
     */
    public static String getUuidFilePath() {
        return new File(LightHouseApp.instance.getFilesDir(), "uuid").getAbsolutePath();
    }
}
