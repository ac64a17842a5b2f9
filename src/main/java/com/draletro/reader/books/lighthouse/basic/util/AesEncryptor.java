/*
 * Encrypts a string with a symmetric cipher and returns the result as text from CodecUtils.encode.
 * The transformation name, key, key algorithm, IV and fallback text all come from StringTable
 * entries. If any step throws an exception, the exception is printed and the fallback string is
 * returned in place of the result.
 */
package com.draletro.reader.books.lighthouse.basic.util;

import app.reader.lookup.StringTable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {

    /**
     * 对称加密
     * @param data      需要加密的内容
     * @return          加密并编码后的结果,失败时返回默认值
     */
    public static String encrypt(String data) {
        String key = StringTable.decodeString(-113684860616L);
        String IV = StringTable.decodeString(-221059043016L);
        try {
            byte[] encryptedBytes = null;
            String encoded = null;
            /**按某种方式加密内容**/
            Cipher mCipher = Cipher.getInstance(StringTable.decodeString(-2015710920L));
            SecretKeySpec mSecretKeySpec = new SecretKeySpec(CodecUtils.decode(key), StringTable.decodeString(-92210024136L));

            // Unlike the key, which goes through CodecUtils.decode, the IV bytes come straight
            // from the IV string's getBytes.
            IvParameterSpec mIvParameterSpec = new IvParameterSpec(IV.getBytes());
            mCipher.init(Cipher.ENCRYPT_MODE, mSecretKeySpec, mIvParameterSpec);
            encryptedBytes = mCipher.doFinal(data.getBytes());
            /**按某种方式编码内容**/
            encoded = CodecUtils.encode(encryptedBytes);
            return encoded;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line is reached only when a step above threw, because the try block returns on
        // success.
        return StringTable.decodeString(-109389893320L);
    }

    static {
        // 预先解码字符串表中的条目
        StringTable.decodeString(-294073487048L);
        StringTable.decodeString(-401447669448L);
    }
}
