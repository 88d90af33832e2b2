package app.address.ui

/** The rows of the settings tab. */
enum class ItemType { ABOUT, VERSION, FEEDBACK }
