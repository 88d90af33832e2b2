package app.ad.track;

import app.codec.Codec;
import app.crypto.Cipher2;

public final class StringHelper {

    public static final Cipher2 decoder = new Cipher2();

    // Decodes both inputs, then decrypts the first using the second as key.
    public static String decode(String cipher, String key) {
        return decoder.decrypt(Codec.decode(cipher, 0), Codec.decode(key, 0));
    }
}
