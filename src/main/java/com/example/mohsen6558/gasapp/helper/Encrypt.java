/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding. The result is one string:
 * the Base64 ciphertext, a colon, then the Base64 IV. encrypt fits the key to 16 characters and
 * gets a fresh random IV from generateIv on each call, so the same input gives a different string
 * each time. decrypt splits at the colon to get both parts back. Both methods print the stack
 * trace and return null on any failure.
 */
package com.example.mohsen6558.gasapp.helper;

import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encrypt {

    private static int CIPHER_KEY_LEN = 16; //128 bits

    private static String CIPHER_NAME = "AES/CBC/PKCS5PADDING";


    public static String encrypt(String key, String plainText) {

        try {

            String keyStr = key;
            // Example: key "abc" gets thirteen "0" characters appended, and a 20-character key
            // keeps only its first 16.
            if(keyStr.length() < CIPHER_KEY_LEN) {
                int missingLength = CIPHER_KEY_LEN - keyStr.length();
                for(int i = 0; i < missingLength; i++) {
                    keyStr += "0";
                }
            } else if(keyStr.length() > CIPHER_KEY_LEN) {
                keyStr = key.substring(0,CIPHER_KEY_LEN);
            }

            IvParameterSpec ivSpec = generateIv();
            SecretKeySpec newKey = new SecretKeySpec(keyStr.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance(CIPHER_NAME);
            cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
            byte[] cipherText = cipher.doFinal(plainText.getBytes());


            return Base64.encodeToString(cipherText, Base64.DEFAULT) + ":" + Base64.encodeToString(ivSpec.getIV(), Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Uses the UTF-8 bytes of keyStr as given, without the padding or trimming that encrypt
     * applies.
     */
    public static String decrypt(String keyStr, String encryptedText) {

        try {

            String[] array = encryptedText.split(":");
            byte[] iv = Base64.decode(array[1], Base64.DEFAULT);

            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            SecretKeySpec key = new SecretKeySpec(keyStr.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance(CIPHER_NAME);
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

            byte[] plainText = cipher.doFinal(Base64.decode(array[0], Base64.DEFAULT));

            return new String(plainText);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * The IV is 16 bytes, the AES block size, which a CBC IV must match.
     */
    public static IvParameterSpec generateIv() {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        return new IvParameterSpec(iv);
    }
}
