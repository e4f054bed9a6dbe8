/*
 * Encrypts text with DES and returns it as upper-case hex, and reverses that process. Both methods
 * build the key from the key string's bytes and use the provider's default DES mode and padding,
 * so both sides must run with the same provider.
 */
package com.evtevel.extend;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesCipher {
    public static String encrypt(String dataStr, String key) throws InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
        Cipher cipher = null;
        StringBuffer sb = new StringBuffer();

        DESKeySpec keySpec;
        SecretKeyFactory factory = null;

        // DESKeySpec reads the first 8 bytes of the key and throws InvalidKeyException when fewer
        // are given; the bytes come from the platform default charset.
        keySpec = new DESKeySpec(key.getBytes());

        try {
            factory = SecretKeyFactory.getInstance("DES");
            cipher = Cipher.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(keySpec));
        byte[] bytedata = cipher.doFinal(dataStr.getBytes());

        // upper-case hex encoding of the cipher text
        for (int i = 0; i < bytedata.length; i++) {
            // Masking with 0xFF turns a negative byte into the range 0–255, so -5 becomes fb; a
            // single digit such as a is padded to 0a.
            String hex = Integer.toHexString(0xFF & bytedata[i]);
            if (hex.length() == 1){
                sb.append("0"+hex);
            } else {
                sb.append(hex);
            }
        }
        return sb.toString().toUpperCase();
    }

    public static String decrypt(String dataStr, String key) throws InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException{
        Cipher cipher = null;
        DESKeySpec keySpec = new DESKeySpec(key.getBytes());
        SecretKeyFactory factory = null;

        try {
            factory = SecretKeyFactory.getInstance("DES");
            cipher = Cipher.getInstance("DES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(keySpec));
        // Each pair of hex digits becomes one byte, so 0AFB gives {10, -5}. An odd-length string
        // makes the last substring run past the end and throw.
        byte[] source = new byte[dataStr.length() / 2];
        int length = dataStr.length();
        for (int i = 0; i < length; i += 2) {
            source[i / 2] = (byte) Integer.parseInt(dataStr.substring(i, i + 2), 16);
        }

        byte[] bytedata = cipher.doFinal(source);
        return new String(bytedata);
    }
}
