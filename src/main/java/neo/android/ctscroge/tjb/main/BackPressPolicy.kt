package neo.android.ctscroge.tjb.main

/** Whether the back key is first offered to the page of a tab (its own back stack) before the main screen goes to the first tab. */
object BackPressPolicy {
    fun isAllowed(packageName: String, tab: Int): Boolean = packageName.isNotEmpty() && tab > 0
}
