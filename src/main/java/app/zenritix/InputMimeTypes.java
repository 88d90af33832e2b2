/*
 * Copies a mime-type array reference onto an EditorInfo's contentMimeTypes field.
 */
package app.zenritix;

import android.view.inputmethod.EditorInfo;

public final class InputMimeTypes {

    public static void setContentMimeTypes(EditorInfo info, String[] mimeTypes) {
        info.contentMimeTypes = mimeTypes;
    }
}
