/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text, and offers plain Base64 helpers.
 */
package com.ixdaren.magicalar.utils;

import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class CipherUtil {
    /**
     * The key and IV are the raw bytes of the given strings, so the key must give 16, 24 or 32
     * bytes and the IV 16. Any failure, including a bad length, is swallowed and returns null.
     */
    public static String encrypt(String data, String key, String iv) {

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] raw = key.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivspec);
            byte[] encrypted = cipher.doFinal(data.getBytes("utf-8"));
            String base64str = new BASE64Encoder().encode(encrypted);
            // Removes the line breaks the encoder may put into long output, so the result is a
            // single line.
            String singleLine = base64str.replaceAll("[\\s*\t\n\r]", "");

            return singleLine;
        } catch (Exception e) {

        }
        return null;
    }

    // 解密：

    public static String decrypt(String data, String key, String iv) {

        try {
            // The key is read as ASCII here but with the default charset in encrypt, so the two
            // give the same key only for ASCII keys.
            byte[] raw = key.getBytes("ASCII");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(iv.getBytes()));
            byte[] original = cipher.doFinal(new BASE64Decoder().decodeBuffer(data));
            return new String(original, "utf-8");
        } catch (Exception ex) {

        }
        return null;
    }

    public static String encodeBase64(byte[] result) {
        return new BASE64Encoder().encode(result);
    }


    /**
     * Decodes Base64 text as UTF-8 and returns an empty string if decoding throws.
     */
    public static String decodeBase64(String base64Str) {
        String result = "";

        BASE64Decoder base64Decoder = new BASE64Decoder();
        // 解析然后使用此字格创建字符串数组buffer
        byte[] buffer = null;

        try {
            buffer = base64Decoder.decodeBuffer(base64Str);
            result = new String(buffer, "utf-8");

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

}
