package ad.sdk.core;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encoding of the ad request parameters: AES/CBC with a random IV written ahead of the cipher
 * text, as URL-safe Base64 without padding, so it goes into a query as it is. The key is the
 * setting (system property) "ad.banner.aes.key", 16, 24 or 32 characters, which the ad server
 * shares; isDebug uses the same key.
 */
public class AesCrypto {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    private static SecretKeySpec key() {
        String key = System.getProperty("ad.banner.aes.key");
        if (key == null) {
            throw new IllegalStateException("setting ad.banner.aes.key is not set");
        }
        return new SecretKeySpec(key.getBytes(UTF_8), "AES");
    }

    public static String AES_Encode(String plain, boolean isDebug) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] body = cipher.doFinal(plain.getBytes(UTF_8));
        byte[] out = new byte[iv.length + body.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(body, 0, out, iv.length, body.length);
        return Base64.encodeToString(out, FLAGS);
    }

    public static String AES_Decode(String enc, boolean isDebug) throws Exception {
        byte[] in = Base64.decode(enc, FLAGS);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), UTF_8);
    }
}
