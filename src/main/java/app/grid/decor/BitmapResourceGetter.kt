package app.grid.decor

/** Gives GridSpacingDecoration the bitmap it draws in the gap after item [index]. */
interface BitmapResourceGetter {
    fun getBitmapResId(index: Int): Int
}
