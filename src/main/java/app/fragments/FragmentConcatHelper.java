/*
 * Builds one string from a prefix, a Fragment's toString() text and a suffix; a null before
 * throws, a null fragment or after appends "null".
 */
package app.fragments;

import androidx.fragment.app.Fragment;

public final class FragmentConcatHelper {
    public static String concatWithFragment(String before, Fragment fragment, String after) {
        return new StringBuilder(before)
            .append(fragment)
            .append(after)
            .toString();
    }
}
