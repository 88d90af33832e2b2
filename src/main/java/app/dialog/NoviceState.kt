/*
 * Immutable holder for a single flag marking the novice state.
 */
package app.dialog

class NoviceState(val isNovice: Boolean)
