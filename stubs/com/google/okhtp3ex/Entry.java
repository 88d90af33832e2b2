// Stand-in for the native request signer com.google.okhtp3ex.Entry, written from the app's calls; not the library.
package com.google.okhtp3ex;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The native library kept the signing key and signed request parameters. The stand-in keeps a fixed local key
 * (16 ASCII characters, an AES-128 key) and signs with HMAC-SHA256 over "k1=v1&k2=v2..." in the map's order,
 * as lowercase hex (64 characters). The server stand-in must use the same key.
 */
public final class Entry {
    public static final String KEY = "sdkstub-sign-key";

    private Entry() {
    }

    /** The shared key (the app decrypts server content with it). */
    public static String decode() {
        return KEY;
    }

    /** The signature of the (sorted) request parameters. */
    public static String HeartBeat(Context context, Map<String, ?> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, ?> e : params.entrySet()) {
            if (text.length() > 0) text.append('&');
            text.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
