/*
 * Computes a file's MD5 digest by streaming it in 1 KB blocks and returns it as 32 lowercase hex
 * characters. Anything that is not a regular file gives null, and so does any error while reading.
 */
package com.draletro.reader.books.lighthouse.basic.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * 文件md5工具类
 */
public class FileMd5Utils {

    /**
     * 获取文件md5
     *
     * @param file 文件
     * @return md5值
     */
    public static String getFileMd5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        String md5 = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        byte[] bytes = digest.digest();
        StringBuilder sb = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF keeps negative bytes from sign-extending. A byte of 0x0A gives
                // just a, so a leading 0 is added to keep two digits per byte.
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            md5 = sb.toString();
        }

        return md5;
    }
}
