package com.bramerel.suit.collage.httpdata;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Signs the feed requests: the text is encrypted with the server's RSA public key
 * (RSA/ECB/PKCS1Padding, in blocks of key size − 11 bytes) and the joined blocks are Base64.
 */
public class OnlineRsaUtils {

    /**
     * base64Key is an X.509 (SubjectPublicKeyInfo) key in Base64; returns null when the key or the
     * text is unusable.
     */
    public static String encrypt(String text, String base64Key) {
        if (text == null || base64Key == null || base64Key.isEmpty()) {
            return null;
        }
        try {
            byte[] keyBytes = Base64.decode(base64Key, Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            int blockSize = ((RSAPublicKey) key).getModulus().bitLength() / 8 - 11;
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < data.length; off += blockSize) {
                out.write(cipher.doFinal(data, off, Math.min(blockSize, data.length - off)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
