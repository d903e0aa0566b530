package com.appspot.jugamosajedrez.Controller.endpoints;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the password as the login and signup requests send it: AES with the key below, as
 * Base64 text. The server keeps and compares that text; nothing here decrypts it.
 */
public class AESCipher {
    private static final byte[] KEY = "jugamosajedrez16".getBytes();

    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
