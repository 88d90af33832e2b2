package app.address.ui

/** One name being typed on the plan editor. */
class NameItem(var name: String)
