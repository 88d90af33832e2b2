/*
 * Appends three strings to a caller's builder and returns its whole text, including earlier
 * content.
 */
package app.fragments;

public final class StringAppendThree {
    public static String appendThree(StringBuilder sb, String first, String second, String third) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        // The builder stays changed after the return, so calling twice adds the three strings
        // again.
        return sb.toString();
    }
}
