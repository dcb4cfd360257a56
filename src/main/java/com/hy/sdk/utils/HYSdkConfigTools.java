package com.hy.sdk.utils;

import android.util.Base64;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HYSdkConfigTools {

    private static byte[] DESIV = {};

    private static AlgorithmParameterSpec iv = null;
    private static byte[] DESkey;
    private static Key mKey;
    static {
        try {

            DESkey = "".getBytes("UTF-8");
            DESKeySpec keySpec = new DESKeySpec(DESkey);
            iv = new IvParameterSpec(DESIV);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            mKey = keyFactory.generateSecret(keySpec);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypts a string with DES and encodes the result as Base64.
     *
     * @param mystring plain text
     * @return Base64 of the DES cipher text, or an empty string on failure
     */
    public static String getEncString(String mystring) {
        String jiami = "";
        try {
            jiami = new String(Base64.encode(
                    getEncCode(mystring.getBytes("UTF8")), 0));
        } catch (Exception e) {
        }
        return jiami;
    }

    /**
     * Decodes a Base64 string and decrypts it with DES.
     *
     * @param mystring Base64 encoded cipher text
     * @return the plain text, or the input unchanged on failure
     */
    public static String getDecString(String mystring) {
        String decrypt = mystring;
        try {
            decrypt = new String(getDesCode(Base64.decode(mystring.getBytes(), 0)), "UTF8");
        } catch (Exception e) {
        }
        return decrypt;
    }

    /**
     * Encrypts a byte array with DES/CBC.
     *
     * @param encrytpByte plain bytes
     * @return the encrypted bytes, or null on failure
     */
    private static byte[] getEncCode(byte[] encrytpByte) {
        byte[] byteFina = null;
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, mKey, iv);
            byteFina = cipher.doFinal(encrytpByte);
        } catch (Exception e) {
        }
        return byteFina;
    }

    /**
     * Decrypts a byte array with DES/CBC.
     *
     * @param decrytpByte encrypted bytes
     * @return the decrypted bytes, or null on failure
     */
    private static byte[] getDesCode(byte[] decrytpByte) {
        Cipher cipher;
        byte[] byteFina = null;
        try {
            cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, mKey, iv);
            byteFina = cipher.doFinal(decrytpByte);
        } catch (Exception e) {
        }
        return byteFina;
    }
}
