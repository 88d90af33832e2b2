/*
 * Holds one nullable string that is fixed at construction and exposed read-only.
 */
package app.service

class DataHolderB(val dataString: String?)
