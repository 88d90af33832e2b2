package app.codec;

import java.nio.charset.StandardCharsets;

/** The decoding step of StringHelper: hands its input on as it stands (nothing is decoded here). */
public final class Codec {

    private Codec() {}

    public static byte[] decode(String input, int flags) {
        return input == null ? new byte[0] : input.getBytes(StandardCharsets.UTF_8);
    }
}
