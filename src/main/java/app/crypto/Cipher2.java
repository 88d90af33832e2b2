package app.crypto;

import java.nio.charset.StandardCharsets;

/** The decrypting step of StringHelper: hands its input on as it stands (nothing is decrypted here). */
public final class Cipher2 {

    public String decrypt(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
