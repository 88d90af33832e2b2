/*
 * Joins four strings in order; a null first throws, while null later arguments append "null".
 */
package app.fragments;

public final class StringConcatFour {
    public static String concatFour(String first, String second, String third, String fourth) {
        return new StringBuilder(first)
                .append(second)
                .append(third)
                .append(fourth)
                .toString();
    }
}
