/*
 * Holds a single on or off flag, fixed at construction.
 */
package app.service

class ToggleState(val isOn: Boolean)
