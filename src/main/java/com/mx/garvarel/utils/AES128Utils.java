/*
 * Encrypts or decrypts a whole byte array in a single doFinal call with javax.crypto. The caller
 * chooses the transformation string, and the AES key is made from the key string's bytes. An IV is
 * passed only when the iv string is non-null and non-empty; otherwise the cipher is initialised
 * with the key alone. Key and IV bytes come from String.getBytes in the platform default charset,
 * so their byte lengths must suit the cipher, such as 16, 24 or 32 key bytes for AES and 16 IV
 * bytes for CBC, or init throws.
 */
package com.mx.garvarel.utils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES128Utils {
    public static byte[] encrypt(String algorithm, String key, String iv, byte[] data)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
        Cipher cipher = Cipher.getInstance(algorithm);
        // A null or empty iv means key-only init, which suits modes such as ECB that take no IV.
        if (iv == null || iv.length() == 0) {
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
        } else {
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), ivSpec);
        }
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(String algorithm, String key, String iv, byte[] content)
            throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException,
            BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {

        Cipher cipher = Cipher.getInstance(algorithm);

        // Decryption must use the same transformation, key and IV that produced the ciphertext, or
        // doFinal fails or yields wrong bytes.
        if (iv == null || iv.length() == 0) {
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
        } else {
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"), ivSpec);
        }
        return cipher.doFinal(content);
    }
}
