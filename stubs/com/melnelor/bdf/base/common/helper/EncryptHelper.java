// Stand-in for the framework's EncryptHelper: AES/ECB/PKCS5Padding with its own key, see README.
package com.melnelor.bdf.base.common.helper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptHelper {

    private static final byte[] KEY = "dasc-legacy-key!".getBytes(StandardCharsets.UTF_8);

    public static String decrypt(String cipherText) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
    }
}
