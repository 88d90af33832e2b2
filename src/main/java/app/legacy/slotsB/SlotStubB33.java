/*
 * Appends a boolean then a char to a caller's builder, returning all its text.
 */
package app.legacy.slotsB;

public final class SlotStubB33 {
    public static String appendBoolAndChar(StringBuilder sb, boolean b, char c) {
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }
}
