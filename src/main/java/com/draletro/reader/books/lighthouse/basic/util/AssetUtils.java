/*
 * Reads one asset file fully into a byte array, 8 KB at a time. A null context, resources or asset
 * manager gives null, and so does an open or read error or running out of memory while buffering.
 * None of these cases throws.
 */
package com.draletro.reader.books.lighthouse.basic.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * asset文件工具类
 */
public class AssetUtils {

    /**
     * 读取asset中的文件为byte数组
     *
     * @param context 上下文
     * @param name    文件名称
     * @return 文件内容
     */
    public static byte[] readAssetBytes(Context context, String name) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (null == context) {
            return null;
        }
        if (null == context.getResources()) {
            return null;
        }
        if (null == context.getResources().getAssets()) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getResources().getAssets().open(name);
            byte[] buffer = new byte[8192];
            int len;
            try {
                // Reading stops as soon as read returns 0 or less, not only on -1.
                while ((len = in.read(buffer)) > 0) {
                    baos.write(buffer, 0, len);
                }

            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                return null;
            }
            baos.flush();
            byte[] content = baos.toByteArray();
            in.close();
            baos.close();
            return content;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
