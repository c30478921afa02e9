/*
 * Encrypts and decrypts strings with the DESede cipher, exchanging ciphertext as Base64 text. Both
 * directions derive the same 24-byte key from a string through build3DesKey, so the same key
 * string must be used on both sides. Both directions also swallow errors and return a fallback
 * value instead of throwing.
 */
package com.dranorex.finwork.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class SecretUtils {
    /**
     * 定义加密算法,有DES、DESede(即3DES)、Blowfish
     */
    private static final String Algorithm = "DESede";

    /**
     * 加密数据
     *
     * @param key 加密密钥
     * @param src 待加密的数据
     * @return 加密后的数据(Base64)
     */
    public static String encryptMode(String key, byte[] src) {

        try {
            SecretKeySpec secretKey = new SecretKeySpec(build3DesKey(key), Algorithm);
            Cipher cipher = Cipher.getInstance(Algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encrypted = cipher.doFinal(src);
            // Base64.DEFAULT inserts line breaks into long output, so carriage returns and
            // newlines are stripped to give one unbroken line. Any failure returns an empty
            // string.
            return android.util
                    .Base64
                    .encodeToString(encrypted, android.util.Base64.DEFAULT)
                    .replaceAll("\r", "")
                    .replaceAll("\n", "");
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        } catch (NoSuchPaddingException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 解密数据
     *
     * @param key      加密密钥
     * @param mydecryp 密文(Base64)
     * @return 明文，失败时返回原密文
     */
    public static String decryptMode(String key, String mydecryp) {
        try {
            // Empty input returns null. Any other failure, including text that is not valid
            // ciphertext for this key, returns the input unchanged, so callers cannot tell a
            // failed decryption from plain text.
            if (TextUtils.isEmpty(mydecryp)) {
                return null;
            }
            byte[] src = android.util.Base64.decode(mydecryp.getBytes("UTF-8"), android.util.Base64.DEFAULT);
            SecretKeySpec secretKey = new SecretKeySpec(build3DesKey(key), Algorithm);
            Cipher cipher = Cipher.getInstance(Algorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            byte[] decrypted = cipher.doFinal(src);
            // The plaintext bytes are decoded with the platform default charset, not the UTF-8
            // used for the Base64 text.
            return new String(decrypted);
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        } catch (NoSuchPaddingException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mydecryp;
    }

    // 将密钥字符串补零或截断为 24 字节
    public static byte[] build3DesKey(String keyStr) throws UnsupportedEncodingException {
        byte[] key = new byte[24];
        // Length is counted in UTF-8 bytes, so a key with multi-byte characters reaches 24 bytes
        // sooner and truncation can split a character. A null key throws.
        byte[] temp = keyStr.getBytes("UTF-8");
        if (24 > temp.length) {
            System.arraycopy(temp, 0, key, 0, temp.length);
        } else {
            System.arraycopy(temp, 0, key, 0, 24);
        }
        return key;
    }
}
