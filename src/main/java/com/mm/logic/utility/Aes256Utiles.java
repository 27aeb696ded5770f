/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding. The key is the SHA-256 of
 * the key text, so key text of any length gives a 256-bit key. encrypt puts a fresh random 16-byte
 * IV in front of the cipher text and Base64-encodes both, and decrypt splits the same layout
 * apart.
 */
package com.mm.logic.utility;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 (CBC) of text under a text key (its SHA-256): the result is the random IV and the cipher
 * text, in Base64.
 */
public class Aes256Utiles {
    public static String encrypt(String key, String plain) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        byte[] text = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // Copying the IV into a longer array leaves room for the cipher text after byte 16. For
        // example, 5 bytes of plain text pad to 16, so out is 32 bytes.
        byte[] out = Arrays.copyOf(iv, 16 + text.length);
        System.arraycopy(text, 0, out, 16, text.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String key, String encrypted) throws Exception {
        byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
        // The first 16 decoded bytes are the IV, and the rest is the cipher text.
        return new String(cipher(Cipher.DECRYPT_MODE, key, Arrays.copyOf(in, 16)).doFinal(in, 16, in.length - 16),
                StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
