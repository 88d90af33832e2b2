package app.base

/** Bus message: the remote app config came with experiments. */
data class ConfigEvent(val experiments: Any)
