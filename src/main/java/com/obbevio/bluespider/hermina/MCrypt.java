package com.obbevio.bluespider.hermina;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher that the app and its web service share: AES/CBC over the UTF-8 text, padded with
 * spaces to whole blocks, written as lower-case hex. The padding stays on decrypt; callers trim.
 */
public class MCrypt {
    private static final String IV = "hrm1na.iv.mobile";
    private static final String SECRET_KEY = "hrm1na.key.serv!";

    private final IvParameterSpec ivSpec = new IvParameterSpec(IV.getBytes(StandardCharsets.US_ASCII));
    private final SecretKeySpec keySpec = new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.US_ASCII), "AES");

    public MCrypt() {
    }

    public String encrypt(String text) throws Exception {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] padded = new byte[(plain.length + 15) / 16 * 16];
        java.util.Arrays.fill(padded, (byte) ' ');
        System.arraycopy(plain, 0, padded, 0, plain.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] encrypted = cipher.doFinal(padded);
        StringBuilder hex = new StringBuilder();
        for (byte b : encrypted) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    public String decrypt(String code) throws Exception {
        byte[] encrypted = new byte[code.length() / 2];
        for (int i = 0; i < encrypted.length; i++) {
            encrypted[i] = (byte) Integer.parseInt(code.substring(2 * i, 2 * i + 2), 16);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
    }
}
