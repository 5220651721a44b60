package com.welrirel.fxc.account.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the VIP UUID of a single order (comma-separated fields) for the billing server, which
 * holds the same key: AES, Base64 without line breaks.
 */
public class EncryptUtils {
    private static final byte[] KEY = "fxc.vipuuid.2018".getBytes(StandardCharsets.UTF_8);

    public static String encryptUUID(String uuid) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.encodeToString(cipher.doFinal(uuid.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
